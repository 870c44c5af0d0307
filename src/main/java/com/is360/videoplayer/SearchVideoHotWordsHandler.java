/*
 * Receives the hot-words JSON from the fetcher. For message 2001 it parses the data as an array of
 * strings, rebuilds hotWords and installs a new StringListAdapter on hotWordsView.
 */
package com.is360.videoplayer;

import android.os.Handler;
import android.os.Message;

import com.is360.videoplayer.adapter.StringListAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

class SearchVideoHotWordsHandler extends Handler {
    final SearchVideoActivity activity;

    SearchVideoHotWordsHandler(SearchVideoActivity activity) {
        this.activity = activity;
    }


    @Override
    public void dispatchMessage(Message msg) {
        // Overriding dispatchMessage rather than handleMessage sends every message straight here,
        // skipping any callback or Runnable it carries.
        switch(msg.what) {
            case 2001:
                String data = msg.getData().getString("data");
                if(data != null) {
                    try {
                        if(!data.equals("")) {
                            JSONArray json = new JSONArray(data);
                            this.activity.hotWords = new ArrayList<String>();
                            for(int i = 0; i < json.length(); i++) {
                                String word = (String) json.get(i);
                                // Each word is inserted at index 0, which reverses the order: [a,
                                // b, c] becomes [c, b, a].
                                this.activity.hotWords.add(0, word);
                            }

                            this.activity.hotWordsAdapter = new StringListAdapter(this.activity, this.activity.hotWords);
                            this.activity.hotWordsView.setAdapter(this.activity.hotWordsAdapter);
                        }
                    } catch (Exception e) {
                        // A malformed array or a non-string element is only logged, and the
                        // adapter on hotWordsView is then left unchanged.
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

}
