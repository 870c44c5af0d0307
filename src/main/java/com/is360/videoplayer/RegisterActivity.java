/*
 * Runs a phone-number sign-up screen that checks input only when the send-SMS or next control is
 * tapped. A valid send-SMS tap resets the shared countdown field and schedules the countdown task
 * on the main-thread handler, and onDestroy cancels it. Next checks, in a fixed order, for an
 * empty phone, a bad phone format, an empty SMS code and no network. It shows a toast for the
 * first check that fails, or a submit message if all pass. Touching a field's right-hand icon
 * clears that field.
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

import com.is360.videoplayer.utils.UiMessages;

public class RegisterActivity extends Activity implements OnClickListener, OnTouchListener{
	/**
	 * Fields without private are reachable from same-package classes, such as the watchers and
	 * countdown task that receive this activity.
	 */
	EditText					usernameEdit;
	EditText					smsCaptchaEdit;
	
	TextView					sendSmsText;
	TextView					nextText;
	
	private ImageView			backImage;
	private RelativeLayout		agreementLayout;
	
	Drawable 					closeIcon;
	
	Handler 					handler	= new Handler();
	
	/**
	 * Built once per activity, so removeCallbacks with this same instance can cancel whatever
	 * postDelayed queued.
	 */
	Runnable					countdownRunnable	=  new RegisterCountdownTask(this);
	
	/**
	 * Set to 60 on each valid send-SMS tap; no other code in this class writes it.
	 */
	int 						countdown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registeractivity);
		
		// Keeps the soft keyboard hidden when the screen's window gets focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		initViews();
	}

	private void initViews(){
		backImage		= (ImageView) findViewById(R.id.register_iv_back);
		
		usernameEdit	= (EditText) findViewById(R.id.register_et_username);
		smsCaptchaEdit	= (EditText) findViewById(R.id.register_et_smscaptcha);
		
		sendSmsText		= (TextView) findViewById(R.id.register_tv_sendsms);
		nextText		= (TextView) findViewById(R.id.register_tv_next);
		
		agreementLayout	= (RelativeLayout) findViewById(R.id.register_rl_agreement);
		
		closeIcon		= getResources().getDrawable(R.drawable.login_account_close);
		
		float 			density= getResources().getDisplayMetrics().density;
		
		DisplayMetrics	outMetrics = new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	    // The 1100-pixel height test picks between two icon sizes in dp, rounded by adding 0.5 and
	    // casting; the cast truncates toward zero, so at density 2.0 the taller case gives left
	    // (int)(-9.5) = -9, right 26, bottom 36.
	    if(outMetrics.heightPixels > 1100){
	    	closeIcon.setBounds((int)(-5*density + 0.5f),0,(int)(13*density + 0.5f),(int)(18*density + 0.5f));
	    }else{
	    	closeIcon.setBounds((int)(-4*density + 0.5f),0,(int)(12*density + 0.5f),(int)(16*density + 0.5f));
	    }
		
		usernameEdit.setOnTouchListener(this);
		smsCaptchaEdit.setOnTouchListener(this);
		
		usernameEdit.addTextChangedListener(new RegisterUsernameWatcher(this));
		smsCaptchaEdit.addTextChangedListener(new RegisterSmsCaptchaWatcher(this));
		
		backImage.setOnClickListener(this);
		sendSmsText.setOnClickListener(this);
		nextText.setOnClickListener(this);
		agreementLayout.setOnClickListener(this);
	}

	private boolean isNetworkAvailable(){
		ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		// A null active network counts as offline; otherwise the result is whether that network is
		// connected.
		if (mNetworkInfo != null){
			return mNetworkInfo.isConnected();
		}
		
		return false;
	}
	
	private boolean isValidPhone(String str){
		// matches() needs the whole string to fit: a 1 then exactly ten digits, 11 in all, so
		// 12345678901 passes while a leading + or an inner space fails.
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}
	
	@Override
	public void finish() {
		// Runs on every finish, including the default back-press path, so each exit uses the zoom
		// animation.
		super.finish();
		overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
	}
	
	@Override
	protected void onDestroy() {
		// Drops a pending countdown run so it cannot fire after the activity is destroyed.
		handler.removeCallbacks(countdownRunnable);
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		// Read and trimmed once before the switch, so every branch sees the same value.
		String username = usernameEdit.getText().toString().trim();
		switch(view.getId()){
		case R.id.register_iv_back:
			this.onBackPressed();
			break;
		case R.id.register_tv_sendsms:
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
		case R.id.register_tv_next:
			String smsCaptcha = smsCaptchaEdit.getText().toString().trim();
			
			// Checks stop at the first failure, so each tap shows exactly one toast.
			if(username.equals("")){
				Toast.makeText(this, UiMessages.PHONE_EMPTY, Toast.LENGTH_SHORT).show();
			}else if(!isValidPhone(username)){
				Toast.makeText(this, UiMessages.PHONE_INVALID, Toast.LENGTH_SHORT).show();
			}else if(smsCaptcha.equals("")){
				Toast.makeText(this, UiMessages.SMS_CAPTCHA_EMPTY, Toast.LENGTH_SHORT).show();
			}else if(isNetworkAvailable()){
				Toast.makeText(this, UiMessages.SUBMIT_MESSAGE, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, UiMessages.NETWORK_UNAVAILABLE, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.register_rl_agreement:
			Intent openAgreement = new Intent(this,UserAgreementActivity.class);
			startActivity(openAgreement);
			// Set right after startActivity so opening the agreement uses the same zoom pair that
			// finish uses on closing.
			overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
			break;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// A tap released on the trailing icon clears the field
		Drawable drawable= null;
		switch(view.getId()){
		case R.id.register_et_username:
			// Index 2 of getCompoundDrawables is the right-hand drawable; null means the field
			// shows no icon and the touch is ignored.
			drawable = usernameEdit.getCompoundDrawables()[2];
			if(drawable != null){
				if(event.getAction() == MotionEvent.ACTION_UP){
					// Hit test on release only: with width 600, right padding 20 and a 40-wide
					// icon, only x above 540 counts.
					if(event.getX()>usernameEdit.getWidth()-usernameEdit.getPaddingRight()-drawable.getIntrinsicWidth()){
						// Whitespace-only text trims to length 0 and is left as it is.
						if(usernameEdit.getText().toString().trim().length() > 0){
							usernameEdit.setText("");
						}
					}
				}
			}
			break;
		case R.id.register_et_smscaptcha:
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
		}
		// Returning false lets the EditText handle the touch as usual, so focus and cursor
		// placement still work after a clear.
		return false;
	}
}
