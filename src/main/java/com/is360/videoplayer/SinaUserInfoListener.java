/*
 * Data listener built by SinaAuthListener for the umeng social SDK's user data request; it borrows
 * the parent's activity as the toast context and passes nothing back to the parent.
 */
package com.is360.videoplayer;

import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;
import java.util.Set;

/**
 * 获取指定授权平台用户数据的Listener
 * 
 */
class SinaUserInfoListener implements SocializeListeners.UMDataListener {

    final SinaAuthListener parent;
    
    SinaUserInfoListener(SinaAuthListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void onStart() {
        Toast.makeText(parent.activity, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Results are only logged under TestData, never shown. With status 200 and a map, each entry
     * gives one line, e.g. uid=123 then name=abc, each ending in CRLF.
     */
    @Override
    public void onComplete(int status, Map<String, Object> info) {
        String logText = "";
        // A null map with status 200 also takes the else branch, logging the error text followed
        // by 200.
        if(status == 200 && info != null) {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = info.keySet();
            // Lines come in the key set's iteration order, which the map's own type decides.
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
