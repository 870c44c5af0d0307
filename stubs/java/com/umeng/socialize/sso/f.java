// Stand-in of the social sign-in/share SDK: a QQ-family handler built with the app's id and key.
package com.umeng.socialize.sso;

import android.app.Activity;

public class f extends UMSsoHandler {

	final String appId;
	final String appKey;

	public f(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}
}
