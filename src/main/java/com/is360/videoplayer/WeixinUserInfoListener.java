/*
 * Data listener that WeixinAuthListener creates for the umeng social SDK's user data request; its
 * toast uses the owner's activity as context and its result goes only to the log.
 */
package com.is360.videoplayer;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;
import java.util.Set;

/**
 * 用于获取授权平台数据的listener
 * 
 */
class WeixinUserInfoListener implements SocializeListeners.UMDataListener {

    final WeixinAuthListener owner;

    WeixinUserInfoListener(WeixinAuthListener owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
        Toast.makeText(owner.activity, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only logs under the tag TestData and shows nothing. With status 200 and a map, each entry
     * becomes one key=value line ending in CRLF. Any other status logs just the code.
     */
    @Override
    public void onComplete(int status, Map<String, Object> info) {
        String logText = "";
        // Status 200 with a null map falls to the else branch too, logging the error text followed
        // by 200.
        if(status == 200 && info != null) {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = info.keySet();
            // Entry order is whatever the map's key set iteration gives, so lines may differ in
            // order between calls.
            for(String key : keys) {
                sb.append(key + "=" + info.get(key).toString() + "\r\n");
            }
            logText = sb.toString();
            Log.d("TestData", logText);
        }else{
            Log.d("TestData", "发生错误：" + status);
        }
    }

}
