/*
 * Runs off the main thread to download the item JSON and overwrite the "qita_items" cache entry.
 * It then hands the text to OtherFragment's dataHandler as a what 2001 message, the same shape
 * loadData posts from the cache. Any failure is only logged, so whatever list is already on screen
 * stays there.
 */
package com.is360.videoplayer.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class QitaLoadRunnable implements Runnable {
    final OtherFragment fragment;

    QitaLoadRunnable(OtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            URL url = new URL("http://www.videoportal.example/androidFiles/jsons/qitaitems.json");

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setRequestMethod("GET");

            InputStream is = conn.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int temp = 0;
            // Reads in 1024-byte chunks until read returns -1; toString then decodes the bytes
            // with the platform default charset.
            while (-1 != (temp = is.read(buffer))) {
                baos.write(buffer, 0, temp);
            }

            String data = baos.toString();
            is.close();
            conn.disconnect();

            // 同时保存最新数据
            Context appCtx = fragment.getAppContext();

            SharedPreferences sps = appCtx.getSharedPreferences("sps_items",
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = sps.edit();

            editor.putString("qita_items", data);

            // commit writes synchronously, which is acceptable on this background thread. The
            // cache is saved before the message is sent, so a later loadData sees the same text.
            editor.commit();

            Message msg = Message.obtain();
            msg.what = 2001;

            Bundle b = new Bundle();
            b.putString("data", data);
            msg.setData(b);

            fragment.dataHandler.sendMessage(msg);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
