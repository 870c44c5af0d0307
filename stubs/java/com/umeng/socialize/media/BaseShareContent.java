// Stand-in of the social sign-in/share SDK: the content shared to one platform; setters only store.
package com.umeng.socialize.media;

public class BaseShareContent {

	public String text;
	public String title;
	public String targetUrl;
	public z image;

	/** Text of the post. */
	public void e(String text) {
		this.text = text;
	}

	public void b(String title) {
		this.title = title;
	}

	public void c(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void a(z image) {
		this.image = image;
	}
}
