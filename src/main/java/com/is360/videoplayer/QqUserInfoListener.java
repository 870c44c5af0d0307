/*
 * Receives the QQ profile after authorization. On status 200 with data, it stores the login state
 * in the private "sps_login" preferences and closes the login screen with a zoom transition; any
 * other status is only logged.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class QqUserInfoListener implements SocializeListeners.UMDataListener {
	
	final QqAuthListener authListener;
	
	QqUserInfoListener(QqAuthListener authListener) {
		
		this.authListener = authListener;
	}
	
	@Override
	public void onStart() {

	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		
		if(status == 200 && info != null){
			
            // Both values are cast to String, so a non-string entry throws ClassCastException,
            // while a missing key gives null.
            String screen_name = (String) info.get("screen_name");
            String profile_image_url = (String) info.get("profile_image_url");
            
            SharedPreferences sps = authListener.activity.getSharedPreferences("sps_login", Activity.MODE_PRIVATE);  
			SharedPreferences.Editor editor = sps.edit();
			editor.putBoolean("loginstatus", true);
			editor.putString("loginplatform", "qq");
			editor.putString("username", screen_name);
			editor.putString("imgurl", profile_image_url);
			// commit() writes synchronously, so the stored login is saved before the activity
			// finishes.
			editor.commit();
			
			authListener.activity.finish();
			authListener.activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

        } else{
        	
            Log.d("TestData", "发生错误："+status);
        }
	}
}
