package com.is360.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.is360.videoplayer.utils.UiMessages;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Login screen: account and password input, plus QQ, WeChat and Sina Weibo
 * login.
 */
public class LoginActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener {

	// User interface views
	EditText etUsername, etPassword;
	TextView tvLogin;
	private ImageView ivBack, ivQq, ivWechat, ivSina, ivEye;
	private TextView tvForgetPwd, tvRegister;

	/**
	 * Sized once in initViews; its bounds come from screen density and screen height, not from the
	 * image's own size.
	 */
	Drawable clearIcon;// draw delete the username button
	/**
	 * Tracks which transformation etPassword currently has; the eye button flips it and swaps the
	 * eye icon to match.
	 */
	private boolean passwordVisible = false;// record password is visible or not

	// the UMSocialService object for umeng login
	UMSocialService loginService = UMServiceFactory.getUMSocialService("com.umeng.login");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginactivity);
		// keep the soft keyboard hidden
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initViews();
	}

	/**
	 * Initial the views in the LoginActivity.
	 */
	private void initViews() {

		ivBack = (ImageView) findViewById(R.id.login_iv_back);
		ivQq = (ImageView) findViewById(R.id.login_iv_qq);
		ivWechat = (ImageView) findViewById(R.id.login_iv_wechat);
		ivSina = (ImageView) findViewById(R.id.login_iv_sina);
		ivEye = (ImageView) findViewById(R.id.login_iv_eye);
		etUsername = (EditText) findViewById(R.id.login_et_username);
		etPassword = (EditText) findViewById(R.id.login_et_password);
		tvLogin = (TextView) findViewById(R.id.login_tv_login);
		tvForgetPwd = (TextView) findViewById(R.id.login_tv_forgetpwd);
		tvRegister = (TextView) findViewById(R.id.login_tv_register);
		// initial the drawable picture
		clearIcon = this.getResources().getDrawable(
				R.drawable.login_account_close);
		// get the density of the screen, set the size of the picture according
		// to the density
		float density = this.getResources().getDisplayMetrics().density;
		// set the clearIcon size
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screens taller than 1100 px get the larger icon. At density 2.0 the bounds become (-9,
		// 0, 26, 36): the +0.5f rounds the positive edges, while (int) truncates -9.5 toward zero
		// to -9.
		if (dm.heightPixels > 1100) {
			clearIcon.setBounds((int) (-5 * density + 0.5f), 0,
					(int) (13 * density + 0.5f), (int) (18 * density + 0.5f));
		} else {
			clearIcon.setBounds((int) (-4 * density + 0.5f), 0,
					(int) (12 * density + 0.5f), (int) (16 * density + 0.5f));
		}

		// The touch listeners run the hit test for the right-hand clear icon in onTouch.
		etUsername.setOnTouchListener(this);
		etPassword.setOnTouchListener(this);
		etUsername.addTextChangedListener(new AccountWatcher(this));// listen on
		// change
		etPassword.addTextChangedListener(new PasswordWatcher(this));

		ivBack.setOnClickListener(this);
		ivQq.setOnClickListener(this);
		ivWechat.setOnClickListener(this);
		ivSina.setOnClickListener(this);
		ivEye.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		tvForgetPwd.setOnClickListener(this);
		tvRegister.setOnClickListener(this);

		// configure the third-party login handlers
		loginService.c().a(new com.umeng.socialize.sso.o());
		new com.umeng.socialize.sso.v(this,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
				.d();
		com.umeng.socialize.aa.a.a_2 wxHandler = new com.umeng.socialize.aa.a.a_2(
				this, "YOUR_WECHAT_APP_ID",
				"YOUR_WECHAT_APP_SECRET");
		wxHandler.d();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is passed to the handler returned for this request code. When none is
		// returned, the result is dropped and that third-party login gets no callback.
		UMSsoHandler ssoHandler = loginService.c().a(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * check the network is connected or not.
	 * 
	 * @return The network is connected or not
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no active network the result is null, which counts as not connected.
		return ni != null && ni.isConnected();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation only applies when it is set right after finish(), so it stays after
		// the super call.
		this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_iv_back:// click the back button
			onBackPressed();
			break;
		case R.id.login_iv_eye:// the show password button
			if (passwordVisible == false) {
				ivEye.setImageResource(R.drawable.login_eye_open);
				// open the show password function
				etPassword
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
				// set the visible state true
				passwordVisible = true;
			} else {
				ivEye.setImageResource(R.drawable.login_eye_close);
				// close the show password function
				etPassword
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
				passwordVisible = false;
			}
			// move the cursor to the end of the password
			CharSequence text = etPassword.getText();
			// A selection can only be set on Spannable text; any other text leaves the cursor
			// where it is.
			if (text instanceof Spannable) {
				Spannable spanText = (Spannable) text;
				Selection.setSelection(spanText, text.length());
			}
			break;
		case R.id.login_tv_login:// click the login button
			// Both fields are trimmed, so input made only of spaces counts as empty. The password
			// also loses its leading and trailing spaces.
			String username = etUsername.getText().toString().trim();
			String password = etPassword.getText().toString().trim();
			if (username.equals("")) {
				Toast.makeText(this,
						UiMessages.USERNAME_EMPTY, Toast.LENGTH_SHORT)
						.show();
			} else if (password.equals("")) {
				Toast.makeText(this,
						UiMessages.PASSWORD_EMPTY, Toast.LENGTH_SHORT)
						.show();
			} else if (isNetworkConnected()) {
				// The network check runs only after both fields are non-empty, so an empty field
				// is reported even when offline.
				Toast.makeText(this,
						UiMessages.LOGIN_RESPONSE,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this,
						UiMessages.NETWORK_UNAVAILABLE,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.login_tv_forgetpwd:// click the forget password button
			Intent intent = new Intent(this,
					ResetPwdActivity.class);
			startActivity(intent);
			// activity change animation
			this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.login_tv_register:// click the register button
			intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// activity change animation
			this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.login_iv_qq:// login by qq
			loginService.a(this, SHARE_MEDIA.QQ,
					new QqAuthListener(this));
			break;

		case R.id.login_iv_wechat:// login by wechat
			loginService.a(this, SHARE_MEDIA.WEIXIN,
					new WeixinAuthListener(this));
			break;
		case R.id.login_iv_sina:// login by sina weibo
			loginService.a(this, SHARE_MEDIA.SINA,
					new SinaAuthListener(this));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (v.getId()) {
		case R.id.login_et_username: {
			// Index 2 of the compound drawables is the right-hand one. It is null while no clear
			// icon is shown, and then no hit test is done.
			Drawable drawable = etUsername.getCompoundDrawables()[2];
			// check the drawable is need to show or not
			if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
				// A release counts as a tap on the icon only to the right of its left edge. For
				// example, with width 600, right padding 20 and icon width 36, x must exceed 544.
				if (event.getX() > etUsername.getWidth()
						- etUsername.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					// set the et empty when touched the delete button
					if (etUsername.getText().toString().trim().length() > 0) {
						// This is reached only when the trimmed text is non-empty, so text of
						// spaces alone is not cleared.
						etUsername.setText("");
					}
				}
			}
		}
			break;
		case R.id.login_et_password: {
			Drawable drawable = etPassword.getCompoundDrawables()[2];
			// check the drawable is need to show or not
			if (drawable != null && event.getAction() == MotionEvent.ACTION_UP) {
				if (event.getX() > etPassword.getWidth()
						- etPassword.getPaddingRight()
						- drawable.getIntrinsicWidth()) {
					// set the et empty when touched the delete button
					if (etPassword.getText().toString().trim().length() > 0) {
						etPassword.setText("");
					}
				}
			}
		}
			break;

		default:
			break;
		}
		// Returning false lets the EditText still handle the touch itself, for focus and cursor
		// placement.
		return false;
	}
}
