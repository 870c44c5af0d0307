/*
 * Runs off the UI thread. It fetches a JSON file of hot search words over HTTP GET and reads the
 * whole body into a string. It posts the text to the activity's uiHandler as message 2001 under
 * the key "data", where HotSearchHandler parses it. Any exception is printed and no message is
 * sent.
 */
package com.is360.videoplayer;

import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 用于去服务器端抓取热门搜索关键字的任务
 * 
 */
class HotSearchFetcher implements Runnable {

    final MainActivity activity;

    HotSearchFetcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 在这里调用服务端的接口
        try {
            // 热门搜索接口地址
            String hotSearchApi = "http://www.panoview.example/androidFiles/jsons/hotsearch.json";
            URL url = new URL(hotSearchApi);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Limits each read to 5000 ms.
            conn.setReadTimeout(5000);
            InputStream in = conn.getInputStream();
            // 从WEB服务器读取热门搜索词列表
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream; each chunk of up to 1024 bytes is appended in
            // order.
            while ((len = in.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            in.close();
            conn.disconnect();
            // Bytes are decoded with the platform's default charset.
            String info = baos.toString();
            // 返回展现结果
            Message msg = Message.obtain();
            msg.what = 2001;
            Bundle bundle = new Bundle();
            bundle.putString("data", info);
            msg.setData(bundle);
            activity.uiHandler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
