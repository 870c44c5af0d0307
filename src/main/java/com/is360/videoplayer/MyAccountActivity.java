/*
 * Shows the account screen. On creation it reads the saved user name and avatar URL from the
 * "sps_login" preferences, hands the avatar URL to AvatarLoadTask with Universal Image Loader
 * display options, and routes the back button, every row and the logout text to one click handler.
 * It also registers SSO handlers on the Umeng login service, and onActivityResult uses that same
 * service to send authorization results to the handler matching the request code. Logout writes
 * loginstatus false to the preferences, and only a stored platform of "qq" goes on to call the
 * login service.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

public class MyAccountActivity extends Activity implements View.OnClickListener {
	private ImageView								backButton;
	ImageView										avatarImage;

	private TextView								usernameText;
	private RelativeLayout							accountInfoLayout, integralLayout, vipOpenLayout, vipInfoLayout,
		bindPhoneLayout, bindPlatformLayout, loginTvLayout;
	private TextView								loginOutText;
	/**
	 * Built once per activity under the "com.umeng.login" descriptor; initViews, onActivityResult
	 * and the logout branch all reach the SSO setup through this one field.
	 */
	UMSocialService									loginService																			= UMServiceFactory
																																				.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount_activity);
		this.initViews();
	}

	/**
	 * Has to run after setContentView, because every lookup below resolves against
	 * myaccount_activity, and a null view would fail at its setOnClickListener call.
	 */
	private void initViews() {

		this.backButton = (ImageView) this.findViewById(R.id.myaccount_iv_back);
		this.avatarImage = (ImageView) this
				.findViewById(R.id.myaccount_iv_img);
		this.usernameText = (TextView) this
				.findViewById(R.id.myaccount_tv_username);

		this.accountInfoLayout = (RelativeLayout) this
				.findViewById(R.id.myaccount_rl_accountinfo);
		this.integralLayout = (RelativeLayout) this
				.findViewById(R.id.myaccount_rl_integral);
		this.vipOpenLayout = (RelativeLayout) this
				.findViewById(R.id.myaccount_rl_vipopen);
		this.vipInfoLayout = (RelativeLayout) this
				.findViewById(R.id.myaccount_rl_vipinfo);
		this.bindPhoneLayout = (RelativeLayout) this
				.findViewById(R.id.myaccount_rl_bindingphone);
		this.bindPlatformLayout = (RelativeLayout) this
				.findViewById(R.id.myaccount_rl_bindingplatform);
		this.loginTvLayout = (RelativeLayout) this
				.findViewById(R.id.myaccount_rl_logintv);

		this.loginOutText = (TextView) this
				.findViewById(R.id.myaccount_tv_loginout);

		// "sps_login" is the same file that logout writes to. A missing
		// key yields "", so a user who never logged in gets an empty name and an empty avatar URL.
		SharedPreferences preferences = this.getSharedPreferences(
				"sps_login",
				Context.MODE_PRIVATE);
		String username = preferences
				.getString("username",
						"");
		String imgUrl = preferences.getString(
				"imgurl",
				"");

		com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// An empty URI and a failed load both fall back to the application_user drawable, so the
		// "" default read above still shows an avatar; images are cached in memory and on disk and
		// decoded as RGB_565.
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.application_user)
				.showImageOnFail(R.drawable.application_user).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The loader and options go to AvatarLoadTask together with this activity, and imgUrl is
		// the only argument passed to execute.
		new AvatarLoadTask(this, imageLoader, options).execute(imgUrl);

		this.usernameText.setText(username);

		// All nine controls share this listener; onClick tells them apart by view id.
		this.backButton.setOnClickListener(this);
		this.accountInfoLayout.setOnClickListener(this);
		this.integralLayout.setOnClickListener(this);
		this.vipOpenLayout.setOnClickListener(this);
		this.vipInfoLayout.setOnClickListener(this);
		this.bindPhoneLayout.setOnClickListener(this);
		this.bindPlatformLayout.setOnClickListener(this);
		this.loginTvLayout.setOnClickListener(this);
		this.loginOutText.setOnClickListener(this);

		// 注册 SSO 授权处理器
		this.loginService.c().a(new com.umeng.socialize.sso.o());
		com.umeng.socialize.sso.v qZoneSsoHandler;
		qZoneSsoHandler = new com.umeng.socialize.sso.v(this, "YOUR_APP_ID",
				"YOUR_APP_KEY");
		qZoneSsoHandler.d();
		com.umeng.socialize.aa.a.a_2 wxHandler = new com.umeng.socialize.aa.a.a_2(this,
				"YOUR_SECOND_APP_ID",
				"YOUR_SECOND_APP_SECRET");
		wxHandler.d();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// When the request-code lookup yields no handler, the result gets only the default
		// handling from super.
		super.onActivityResult(requestCode, resultCode, intent);

		// 将授权结果交给对应的 SSO 处理器
		com.umeng.socialize.sso.UMSsoHandler ssoHandler = this.loginService.c()
				.a(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode,
					intent);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// The transition is set right after super.finish so that closing, including through the
		// back button, plays the zoomin and zoomout animations.
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	public void onClick(View v) {
		// Every row except logout only shows a short toast with its own label; back goes through
		// onBackPressed, which ends in finish and its animation.
		switch (v.getId()) {
		case R.id.myaccount_iv_back:// 返回按钮
			this.onBackPressed();
			break;
		case R.id.myaccount_rl_accountinfo:
			Toast.makeText(this, "我的资料", Toast.LENGTH_SHORT).show();
			break;

		case R.id.myaccount_rl_integral:
			Toast.makeText(this, "我的积分", Toast.LENGTH_SHORT).show();
			break;

		case R.id.myaccount_rl_vipopen:
			Toast.makeText(this, "开通VIP", Toast.LENGTH_SHORT).show();
			break;

		case R.id.myaccount_rl_vipinfo:
			Toast.makeText(this, "VIP信息", Toast.LENGTH_SHORT).show();
			break;

		case R.id.myaccount_rl_bindingphone:
			Toast.makeText(this, "绑定手机", Toast.LENGTH_SHORT).show();
			break;

		case R.id.myaccount_rl_bindingplatform:
			Toast.makeText(this, "绑定平台", Toast.LENGTH_SHORT).show();
			break;

		case R.id.myaccount_rl_logintv:
			Toast.makeText(this, "登录到TV", Toast.LENGTH_SHORT).show();
			break;
		case R.id.myaccount_tv_loginout:
			SharedPreferences preferences = this.getSharedPreferences(
					"sps_login",
					Context.MODE_PRIVATE);
			// The flag is committed at once, before the platform is read, so it is cleared
			// whatever the QQ call does afterwards; username, imgurl and loginplatform are left
			// stored.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(
					"loginstatus",
					false);
			editor.commit();

			String loginPlatform = preferences.getString("loginplatform",
					"");

			// Only the exact value "qq" calls the service; any other value, including the ""
			// default, stops after clearing the flag, and the screen stays open.
			if (loginPlatform.equals("qq")) {
				this.loginService.a(this,
						com.umeng.socialize.bean.SHARE_MEDIA.QQ,
						new DeleteAccountListener(this));
			}

			break;
		default:
			break;
		}

	}
}
