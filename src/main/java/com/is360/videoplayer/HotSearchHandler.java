/*
 * Turns message 2001 into the search box hint. The "data" text is parsed as a JSON array of
 * strings and kept in reverse order. A null or empty text does nothing. A parse error or a
 * non-string element is printed and leaves the hint unchanged.
 */
package com.is360.videoplayer;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

/**
 * 热门搜索值获取到之后进行界面更新处理的handler
 * 
 */
class HotSearchHandler extends Handler {

    final MainActivity activity;

    HotSearchHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
        case 2001:
            // 搜索取得结果
            String info = msg.getData().getString("data");
            if (info != null && !info.equals("")) {
                try {
                    JSONArray array = new JSONArray(info);
                    // 把取得的数据反转存放
                    List<String> hotWords = new ArrayList<String>();
                    for (int i = 0; i < array.length(); i++) {
                        // Inserting at index 0 reverses the order: ["a","b","c"] becomes [c, b,
                        // a].
                        hotWords.add(0, (String) array.get(i));
                    }
                    // 随机选取显示的搜索词
                    if (hotWords.size() > 4) {
                        // nextInt(4) gives 0 to 3. With six words w0 to w5 the list is [w5, w4,
                        // w3, w2, w1, w0], so only w5 to w2 can be picked.
                        int index = new Random().nextInt(4);
                        activity.tvSearch.setHint(hotWords.get(index).trim());
                    } else {
                        // Exactly four words or fewer fall back to this fixed hint.
                        activity.tvSearch.setHint("全景东京");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        }
    }
}
