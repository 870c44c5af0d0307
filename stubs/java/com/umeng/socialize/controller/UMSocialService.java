// Stand-in of the social sign-in/share SDK (sign-in and share through QQ, WeChat, Sina ...). No
// platform is reachable here: a platform has a signed-in account only when a caller (a test) sets
// one with setAccount; without one, sign-in fails, the profile and revoke answer NOT_SIGNED_IN
// and a share is refused the same way. Every callback is posted to the main thread.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {

	public static final int OK = 200;
	public static final int NOT_SIGNED_IN = 401;

	private static final Map<SHARE_MEDIA, Map<String, Object>> accounts =
			new EnumMap<SHARE_MEDIA, Map<String, Object>>(SHARE_MEDIA.class);

	/**
	 * Signs a user in on a platform (null signs out). The profile is what getPlatformInfo answers:
	 * "uid", "screen_name", "profile_image_url".
	 */
	public static synchronized void setAccount(SHARE_MEDIA platform, String uid, String screenName,
			String imageUrl) {
		if (uid == null) {
			accounts.remove(platform);
			return;
		}
		Map<String, Object> profile = new HashMap<String, Object>();
		profile.put("uid", uid);
		profile.put("screen_name", screenName);
		profile.put("profile_image_url", imageUrl);
		accounts.put(platform, profile);
	}

	private static synchronized Map<String, Object> account(SHARE_MEDIA platform) {
		Map<String, Object> profile = accounts.get(platform);
		return profile == null ? null : new HashMap<String, Object>(profile);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final SocializeEntity entity;
	private final SocializeConfig config = new SocializeConfig();
	public final List<BaseShareContent> contents = new ArrayList<BaseShareContent>();

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig c() {
		return config;
	}

	/** Sets the content shared to the platform the content type stands for. */
	public void a(BaseShareContent content) {
		contents.add(content);
	}

	/** Sign-in. */
	public void a(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		final Map<String, Object> profile = account(platform);
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onStart(platform);
				if (profile == null) {
					listener.onError(new SocializeException("not signed in on " + platform), platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", (String) profile.get("uid"));
				listener.onComplete(value, platform);
			}
		});
	}

	/** Revokes the app's authorisation on the platform. */
	public void a(Context context, SHARE_MEDIA platform,
			final SocializeListeners.SocializeClientListener listener) {
		final int status = account(platform) == null ? NOT_SIGNED_IN : OK;
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(status, entity);
			}
		});
	}

	/** Shares the stored content to the platform. */
	public void a(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		final int status = account(platform) == null ? NOT_SIGNED_IN : OK;
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(platform, status, entity);
			}
		});
	}

	/** The signed-in user's profile. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		final Map<String, Object> profile = account(platform);
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onStart();
				listener.onComplete(profile == null ? NOT_SIGNED_IN : OK, profile);
			}
		});
	}
}
