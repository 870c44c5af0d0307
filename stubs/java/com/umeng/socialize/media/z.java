// Stand-in of the social sign-in/share SDK: the image of a share, a drawable resource or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class z {

	public final int resId;
	public final String url;

	public z(Context context, int resId) {
		this.resId = resId;
		this.url = null;
	}

	public z(Context context, String url) {
		this.resId = 0;
		this.url = url;
	}
}
