// Stand-in of the social sign-in/share SDK: the WeChat handler built with the app's id and secret.
package com.umeng.socialize.aa.a;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class a_2 extends UMSsoHandler {

	final String appId;
	final String appSecret;
	/** true: the handler serves WeChat moments instead of chats. */
	boolean circle;

	public a_2(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void d(boolean circle) {
		this.circle = circle;
	}
}
