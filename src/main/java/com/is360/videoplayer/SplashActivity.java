/*
 * Launch screen: it shows a splash image and the installed version name, and starts background
 * work. onCreate binds the views, and when a network is connected initViews starts a
 * VersionCheckTask thread. reloadVideoList empties the stored video list through AllVideoDao and,
 * if a network is connected, starts a VideoListFetchTask thread to fetch it again. A
 * SplashFirstRunTask is then posted to run after 1500 ms. Pressing back finishes the activity and
 * removes that pending task. The MSG_VERSION_* and update codes are the message values for
 * splashHandler, which receives this activity.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import com.is360.videoplayer.dao.AllVideoDao;

public class SplashActivity extends Activity {
	
	/**开机动画图片*/
	private ImageView splashImage ;
	
	private TextView versionText ;
	String updateVersionName ;
	String updateVersionCode ;
	String updateDescription ;
	String updatePath ;
	
	/**
	 * This plain Handler only schedules delayedStartTask. Message traffic goes through
	 * splashHandler instead.
	 */
	private Handler handler = new Handler() ;
	
	private Runnable delayedStartTask ;
	
	Handler splashHandler = new SplashMessageHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashactivity);
		initViews();
		reloadVideoList();
		delayedStartTask = new SplashFirstRunTask(this);
		// The delayed task runs 1500 ms after onCreate unless onKeyDown removes it first.
		handler.postDelayed(delayedStartTask, 1500);
		
	}
	
	private void reloadVideoList(){
		AllVideoDao allVideoDao = new AllVideoDao(this) ;
		// The stored list is cleared before any fetch starts. When there is no network it stays
		// empty.
		allVideoDao.clearVideos() ;
		if(isNetworkConnected()){
			new Thread(new VideoListFetchTask(this)).start() ;
		}
	}

	private void initViews(){
		splashImage = (ImageView) findViewById(R.id.splashactivity_iv_bg);
		versionText = (TextView) findViewById(R.id.splashactivity_tv_version);
		BitmapFactory.Options bitmapOpts = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 bytes of ARGB_8888, so the full-screen
		// splash bitmap takes half the memory.
		bitmapOpts.inPreferredConfig = Bitmap.Config.RGB_565 ;
		bitmapOpts.inPurgeable = true;  
		bitmapOpts.inInputShareable = true; 
		InputStream splashStream = getResources().openRawResource(R.raw.splashactivity);
		Bitmap bgImage = BitmapFactory.decodeStream
				(splashStream, null, bitmapOpts);
		try {
			// The stream is closed once decoding has finished. A failure to close is only printed
			// and does not stop the image from being shown.
			splashStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		splashImage.setImageBitmap(bgImage);
		versionText.setText("V " + getVersionName());
		SpannableString  styledText = new SpannableString(versionText.getText().toString());
		//设置样式  参一：表示效果样式；参二：表示从第几个字符开始；参三：表示到第几个字符结束；参四：常数
		styledText.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		//设置文字样式
		versionText.setText(styledText);
		if(isNetworkConnected()){
			startVersionCheck();
		}
	}
	
	/**
	 * 判断网络连接状态
	 * @return 是否连接
	 */
	private boolean isNetworkConnected(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	

	
	protected static final int MSG_VERSION_HTTP_ERROR = 2006;
	protected static final int MSG_VERSION_URL_ERROR = 2007;
	protected static final int MSG_VERSION_NETWORK_ERROR = 2008;
	protected static final int MSG_VERSION_JSON_ERROR = 2009;
	protected static final int MSG_UPDATE_AVAILABLE = 2010;
	protected static final int MSG_UP_TO_DATE = 2011;
	
	private void startVersionCheck(){
		new Thread(new VersionCheckTask(this)).start();
	}
	
	/**
	 * 获取当前版本名字
	 * @return 版本名字
	 */
	final String getVersionName(){
		String versionName = "";
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 获取当前版本编号
	 */
	final int getVersionCode(){
		int versionCode = 0;
		PackageManager packageManager = getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishing alone would leave the delayed task queued. Removing it stops the task from
		// running after the user has left. The key event is still passed to super.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			if(delayedStartTask != null){
				handler.removeCallbacks(delayedStartTask);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
