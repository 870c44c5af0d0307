/*
 * Background job that fetches the hot-search JSON with an HTTP GET and reads the whole body into
 * memory. It passes the body as the data string in message 2001 to the activity's hotWordsHandler,
 * which parses it on that handler's thread.
 */
package com.is360.videoplayer;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class SearchVideoHotWordsFetcher implements Runnable {
    final SearchVideoActivity activity;

    SearchVideoHotWordsFetcher(SearchVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            URL url = new URL("http://www.acmeplayer.example/androidFiles/jsons/hotsearch.json");
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setRequestMethod("GET");//设置发送方法
            connection.setReadTimeout(5 * 1000);//设置超时时间
            InputStream inStream = connection.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = -1;

            // Reads in 1 KB chunks until read returns -1 at the end of the stream.
            while((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            inStream.close();
            connection.disconnect();

            // The collected bytes are decoded with the platform default charset.
            String data = outStream.toString();
            Message msg = Message.obtain();
            msg.what = 2001;
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            msg.setData(bundle);
            this.activity.hotWordsHandler.sendMessage(msg);
        } catch (Exception e) {
            // Any failure, including a read timeout, is only logged; no message is sent, so the
            // hot-words view keeps what it had.
            e.printStackTrace();
        }
    }
}
