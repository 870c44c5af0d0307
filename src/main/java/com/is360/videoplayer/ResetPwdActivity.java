/*
 * Runs a password-reset screen that checks a phone number, an SMS code and an image captcha before
 * submitting. initViews shows the current image from the CaptchaManager singleton and registers
 * this activity as click and touch listener. A valid send-SMS tap resets the shared countdown and
 * reposts the countdown task on the handler, and onDestroy cancels it. Next checks phone, SMS
 * code, typed captcha and network in that order and shows one toast for the first failure; a wrong
 * captcha also reloads the image. Tapping the right-hand icon of any of the three fields clears
 * it.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.is360.videoplayer.utils.CaptchaManager;
import com.is360.videoplayer.utils.UiMessages;

public class ResetPwdActivity extends Activity implements OnClickListener, OnTouchListener{
	/**
	 * Package-private fields, unlike the private ones, are reachable from same-package helpers
	 * such as the watchers and countdown task built with this activity.
	 */
	EditText					usernameEdit;
	EditText					smsCaptchaEdit;
	EditText					inCaptchaEdit;
	
	TextView					sendSmsText;
	TextView					nextText;
	Drawable 					closeIcon;
	
	private ImageView			backImage;
	private ImageView			refreshCaptchaImage;
	private ImageView			captchaImage;
	private RelativeLayout		agreementLayout;
	
	private CaptchaManager		captchaManager;
	
	Handler 					handler	= new Handler();
	
	/**
	 * One instance for the activity's life, so removeCallbacks can match what postDelayed queued.
	 */
	Runnable					countdownRunnable	=  new ResetPwdCountdownTask(this);
	
	/**
	 * Only the send-SMS branch here writes it, always to 60.
	 */
	int 						countdown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpwdactivity);
		
		// The soft keyboard stays hidden when the window first gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initViews();
	}

	private void initViews(){
		backImage		= (ImageView) findViewById(R.id.resetpwd_iv_back);
		
		captchaImage	= (ImageView) findViewById(R.id.resetpwd_iv_captchaimg);
		refreshCaptchaImage	= (ImageView) findViewById(R.id.resetpwd_iv_captcharefresh);
		
		usernameEdit	= (EditText) findViewById(R.id.resetpwd_et_username);
		smsCaptchaEdit	= (EditText) findViewById(R.id.resetpwd_et_smscaptcha);
		inCaptchaEdit	= (EditText) findViewById(R.id.resetpwd_et_incaptcha);
		
		sendSmsText		= (TextView) findViewById(R.id.resetpwd_tv_sendsms);
		nextText		= (TextView) findViewById(R.id.resetpwd_tv_next);
		
		agreementLayout	= (RelativeLayout) findViewById(R.id.resetpwd_rl_agreement);
		
		// Shows the singleton's bitmap at once; the refresh control and a wrong captcha replace it
		// later.
		captchaImage.setImageBitmap(CaptchaManager.getInstance().getBitmap());
		
		closeIcon		= getResources().getDrawable(R.drawable.login_account_close);
		
		float 			density= getResources().getDisplayMetrics().density;
		
		DisplayMetrics	outMetrics = new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	    // Screens over 1100 px tall get an 18 by 18 dp box starting 5 dp left of the origin,
	    // others a 16 by 16 dp box starting 4 dp left; at density 1.5 the small case gives left
	    // (int)(-5.5) = -5, right 18, bottom 24.
	    if(outMetrics.heightPixels > 1100){
	    	closeIcon.setBounds((int)(-5*density + 0.5f),0,(int)(13*density + 0.5f),(int)(18*density + 0.5f));
	    }else{
	    	closeIcon.setBounds((int)(-4*density + 0.5f),0,(int)(12*density + 0.5f),(int)(16*density + 0.5f));
	    }
		
		usernameEdit.setOnTouchListener(this);
		smsCaptchaEdit.setOnTouchListener(this);
		inCaptchaEdit.setOnTouchListener(this);
		
		usernameEdit.addTextChangedListener(new ResetPwdUsernameWatcher(this));
		smsCaptchaEdit.addTextChangedListener(new ResetPwdSmsCaptchaWatcher(this));
		inCaptchaEdit.addTextChangedListener(new ResetPwdCaptchaWatcher(this));
		
		backImage.setOnClickListener(this);
		refreshCaptchaImage.setOnClickListener(this);
		sendSmsText.setOnClickListener(this);
		nextText.setOnClickListener(this);
		agreementLayout.setOnClickListener(this);
	}
	
	private boolean isNetworkAvailable(){
		ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// With no active network the method reports false rather than reading a null.
		if (mNetworkInfo != null){
			return mNetworkInfo.isConnected();
		}
		
		return false;
	}
	
	private boolean isValidPhone(String str){
		// Whole-string match of a 1 followed by ten digits, so 11 characters; a ten-digit
		// 1234567890 fails.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	@Override
	public void finish() {
		// Every finish, including the one reached through back, plays the zoom pair.
		super.finish();
		overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
	}
	
	@Override
	protected void onDestroy() {
		// Cancels a queued countdown run before the activity goes away.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		// Trimmed once up front; both the send-SMS and next branches read it.
		String username = usernameEdit.getText().toString().trim();
		switch(view.getId()){
		case R.id.resetpwd_iv_back:
			this.onBackPressed();
			break;
		case R.id.resetpwd_tv_sendsms:
			if(username.equals("")){
				Toast.makeText(this, UiMessages.PHONE_EMPTY, Toast.LENGTH_SHORT).show();
			}else if(!isValidPhone(username)){
				Toast.makeText(this, UiMessages.PHONE_INVALID, Toast.LENGTH_SHORT).show();
			}else{
				// Reset to 60 on every valid tap, before the countdown task is posted half a
				// second later; a pending run is dropped first, so only one countdown runs.
				countdown 	= 60;
				
				handler.removeCallbacks(countdownRunnable);
				handler.postDelayed(countdownRunnable, 500);
			}
			break;
		case R.id.resetpwd_iv_captcharefresh:
			// Replaces the image only; the typed captcha stays in its field.
			captchaImage.setImageBitmap(CaptchaManager.getInstance().getBitmap());
			break;
		case R.id.resetpwd_tv_next:
			String smsCaptcha = smsCaptchaEdit.getText().toString().trim();
			String inCaptcha = inCaptchaEdit.getText().toString().trim();
			// Read before the checks, so the mismatch branch compares against the code from before
			// its own getBitmap call.
			String resetCaptcha = CaptchaManager.getInstance().getCode();
			
			if(username.equals("")){
				Toast.makeText(this, UiMessages.PHONE_EMPTY, Toast.LENGTH_SHORT).show();
			}else if(!isValidPhone(username)){
				Toast.makeText(this, UiMessages.PHONE_INVALID, Toast.LENGTH_SHORT).show();
			}else if(smsCaptcha.equals("")){
				Toast.makeText(this, UiMessages.SMS_CAPTCHA_EMPTY, Toast.LENGTH_SHORT).show();
			}else if(inCaptcha.equals("")){
				Toast.makeText(this, UiMessages.CAPTCHA_EMPTY, Toast.LENGTH_SHORT).show();
			}else if(!inCaptcha.equalsIgnoreCase(resetCaptcha)){
				// On mismatch the image is fetched again before the toast, while the typed text
				// stays.
				captchaImage.setImageBitmap(CaptchaManager.getInstance().getBitmap());
				Toast.makeText(this, UiMessages.CAPTCHA_MISMATCH, Toast.LENGTH_SHORT).show();
			}else if(isNetworkAvailable()){
				Toast.makeText(this, UiMessages.SUBMIT_MESSAGE, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, UiMessages.NETWORK_UNAVAILABLE, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.resetpwd_rl_agreement:
			Intent openAgreement = new Intent(this,UserAgreementActivity.class);
			startActivity(openAgreement);
			// Opening the agreement plays the same zoom pair that finish plays on closing.
			overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A tap released on the trailing icon clears the field
		Drawable drawable= null;
		switch(view.getId()){
		case R.id.resetpwd_et_username:
			// getCompoundDrawables()[2] is the right-hand drawable; without one, the touch passes
			// through with no action.
			drawable = usernameEdit.getCompoundDrawables()[2];
			if(drawable != null){
				if(event.getAction() == MotionEvent.ACTION_UP){
					// Counts only a release over the strip at the right edge: width 500, padding
					// 16 and an icon 36 wide mean x above 448.
					if(event.getX()>usernameEdit.getWidth()-usernameEdit.getPaddingRight()-drawable.getIntrinsicWidth()){
						if(usernameEdit.getText().toString().trim().length() > 0){
							usernameEdit.setText("");
						}
					}
				}
			}
			break;
		case R.id.resetpwd_et_smscaptcha:
			drawable = smsCaptchaEdit.getCompoundDrawables()[2];
			if(drawable != null){
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(event.getX()>smsCaptchaEdit.getWidth()-smsCaptchaEdit.getPaddingRight()-drawable.getIntrinsicWidth()){
						if(smsCaptchaEdit.getText().toString().trim().length() > 0){
							smsCaptchaEdit.setText("");
						}
					}
				}
			}
			break;
		case R.id.resetpwd_et_incaptcha:
			drawable = inCaptchaEdit.getCompoundDrawables()[2];
			if(drawable != null){
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(event.getX()>inCaptchaEdit.getWidth()-inCaptchaEdit.getPaddingRight()-drawable.getIntrinsicWidth()){
						// Skipped when the trimmed text is empty, so a field holding only
						// whitespace is not cleared.
						if(inCaptchaEdit.getText().toString().trim().length() > 0){
							inCaptchaEdit.setText("");
						}
					}
				}
			}
			break;
		}
		// False keeps the EditText's own touch handling, so the field still gains focus and moves
		// its cursor.
		return false;
	}
}
