/*
 * Settings screen that lists app options, shows how much space the app's cached data takes, and
 * reports whether a newer version is known. onCreate binds the views and fills in the cache size.
 * It then compares the installed version code with version data stored in the "updateversion"
 * preferences and queues one of two message codes to updateHandler. Every tap arrives in the
 * single onClick switch, which opens other screens, opens the store page, toggles a Wi-Fi flag
 * kept in the "wifisave" preferences, or builds confirmation and update dialogs. Those dialogs'
 * buttons are handled by separate listener classes that receive this activity and the dialog. The
 * version name, description and path that checkUpdate stores in fields are read later by
 * showUpdateDialog.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.f.c_2;

import com.is360.videoplayer.utils.FileUtils;
import com.is360.videoplayer.utils.UiMessages;

import java.io.File;

public class SettingActivity extends Activity implements OnClickListener {

	private ImageView backButton ;
	private ImageView wifiSetButton ;
	private RelativeLayout updateVersionLayout ;
	private RelativeLayout introduceLayout ;
	private RelativeLayout aboutUsLayout ;
	private RelativeLayout joinUsLayout ;
	private RelativeLayout clearCacheLayout ;
	private RelativeLayout rateLayout ;
	private RelativeLayout barCodeLayout ;
	private RelativeLayout feedbackLayout ;
	ImageView versionLogo ;
	TextView versionText ;
	TextView cacheText ;
	private boolean wifiSetState ;
	/**最新版本名字*/
	String latestVersionName ;
	/**最新版本编号*/
	private String latestVersionCode ;
	/**更新描述*/
	private String updateDescription ;
	/**最新版本下载地址*/
	String updatePath ;
	
	c_2 downloadHandle = null ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Android framework only accepts requestWindowFeature before content is set, so this
		// call must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settingactivity);
		initViews();
		// Runs after initViews so the view fields already exist. It also fills the version fields
		// that showUpdateDialog reads when the user taps the update row.
		checkUpdate();
		
	}

	private void initViews(){
		updateVersionLayout = (RelativeLayout) findViewById(R.id.setting_rl_updateversion);
		introduceLayout = (RelativeLayout) findViewById(R.id.setting_rl_introduce) ;
		aboutUsLayout = (RelativeLayout) findViewById(R.id.setting_rl_aboutus);
		joinUsLayout = (RelativeLayout) findViewById(R.id.setting_rl_joinus);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.setting_rl_clearcache);
		rateLayout = (RelativeLayout) findViewById(R.id.setting_rl_pingfen);
		barCodeLayout = (RelativeLayout) findViewById(R.id.setting_rl_2barcode);
		feedbackLayout = (RelativeLayout) findViewById(R.id.setting_rl_feedback);
		backButton = (ImageView) findViewById(R.id.setting_iv_back);
		wifiSetButton =(ImageView) findViewById(R.id.setting_iv_wifiset);
		versionLogo = (ImageView) findViewById(R.id.setting_iv_versionupdatelogo);
		versionText = (TextView) findViewById(R.id.setting_tv_versionshow);
		cacheText = (TextView) findViewById(R.id.setting_tv_cacheshow) ;
		// The size is computed once, on the UI thread, while the views are being set up.
		cacheText.setText(calculateCacheSize()) ;
		updateVersionLayout.setOnClickListener(this);
		introduceLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		joinUsLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		wifiSetButton.setOnClickListener(this);
		clearCacheLayout.setOnClickListener(this);
		rateLayout.setOnClickListener(this);
		barCodeLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The preference is read on every resume rather than once in onCreate, so the icon matches
		// the stored value each time the screen comes back into view.
		SharedPreferences wifiSave = getSharedPreferences("wifisave", Context.MODE_PRIVATE);
		// When the key has never been written, the default of true makes the Wi-Fi option start
		// out switched on.
		wifiSetState = wifiSave.getBoolean("iswifisetopen", true);
		if(wifiSetState){
			wifiSetButton.setImageResource(R.drawable.settingactivity_wifi_on);
		}else{
			wifiSetButton.setImageResource(R.drawable.settingactivity_wifi_off);
		}
	}
	
	/**
	 * 计算缓存大小
	 */
	final String calculateCacheSize() {
		// Starts at 0 and is only added to after every folder has been measured, so a failure part
		// way through reports 0 instead of a partial sum.
		long dirSize = 0;
		try {
			// The image-loader cache, internal cache, files and shared_prefs folders are measured
			// unconditionally. The app and images folders below are measured only when they exist
			// as directories; otherwise they count as 0.
			File imgLoaderCache = new File(Environment.getExternalStorageDirectory().toString() + "/is360/imageloader/Cache");
			long imgLoaderSize = FileUtils.getFolderSize(imgLoaderCache);
			File cacheDir = new File(getApplicationContext().getCacheDir().toString());
			long cacheSize = FileUtils.getFolderSize(cacheDir);
			File filesDir = new File(getApplicationContext().getFilesDir().toString());
			long filesSize = FileUtils.getFolderSize(filesDir);
			File sharePrefsDir = new File("/data/data/"+getPackageName()+"/shared_prefs");
			long sharePrefsSize = FileUtils.getFolderSize(sharePrefsDir);
			File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/is360/app");
			long appSize = 0;
			if(appDir.exists() && appDir.isDirectory()){
				appSize = FileUtils.getFolderSize(new File(Environment.getExternalStorageDirectory().toString() + "/is360/app"));
			}
			File imagesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/is360/images");
			if(imagesDir.exists() && imagesDir.isDirectory()){
				// The images folder size is assigned directly to dirSize, and the other five sizes
				// are added to it on the next step. For example, images 3 MB plus cache 1 MB and
				// nothing else gives 4 MB.
				dirSize = FileUtils.getFolderSize(new File(Environment.getExternalStorageDirectory().toString() + "/is360/images"));
			}
			// 全部大小统计完成后才累加，出错时结果为0
			dirSize += appSize + (imgLoaderSize + cacheSize + filesSize + sharePrefsSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return FileUtils.formatMegabytes(dirSize);
	}
	
	/**
	 * 清理缓存
	 */
	final void clearCache() {
		// Clears the same six locations that calculateCacheSize measures, so a size computed after
		// clearing reflects what remains. The external app and images folders are cleared only
		// when they exist as directories.
		FileUtils.clearDirectory(Environment.getExternalStorageDirectory().toString() + "/is360/imageloader/Cache");
		FileUtils.clearCacheDir(getApplicationContext());
		FileUtils.clearFilesDir(getApplicationContext());
		FileUtils.clearSharedPrefs(getApplicationContext());
		File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/is360/app");
		if(appDir.exists() && appDir.isDirectory()){
			FileUtils.clearDirectory(Environment.getExternalStorageDirectory().toString() + "/is360/app");
		}
		File imagesDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/is360/images");
		if(imagesDir.exists() && imagesDir.isDirectory()){
			FileUtils.clearDirectory(Environment.getExternalStorageDirectory().toString() + "/is360/images");
		}
	}
	
	
	
	protected static final int MSG_CODE_2001 = 2001;
	protected static final int MSG_CODE_2002 = 2002;
	protected static final int MSG_CODE_2003 = 2003;
	protected static final int MSG_CODE_2004 = 2004;
	/**检测到新版本*/
	protected static final int MSG_UPDATE_AVAILABLE = 2005;
	/**已经是最新版本*/
	protected static final int MSG_UP_TO_DATE = 2006;
	
	/**
	 * Messages posted by checkUpdate are queued to SettingUpdateHandler, which receives this
	 * activity, rather than handled inline.
	 */
	private Handler updateHandler = new SettingUpdateHandler(this);
	
	
	/**
	 * Reads the latest-version data stored in the "updateversion" preferences and queues exactly
	 * one message: MSG_UPDATE_AVAILABLE or MSG_UP_TO_DATE.
	 */
	private void checkUpdate(){
		SharedPreferences versionInfo = getSharedPreferences("updateversion", Context.MODE_PRIVATE);
		 // When nothing is stored, the name falls back to the installed version name and the code
		 // falls back to "0". The comparison below then reports up to date, because no installed
		 // code is below 0.
		 latestVersionName = versionInfo.getString("version", getVersionName());
		 latestVersionCode = versionInfo.getString("versioncode", "0");
		 updateDescription = versionInfo.getString("description", null);
		 updatePath = versionInfo.getString("path", null);
		 // The stored code is a string parsed as a float. For example, installed 12 and stored
		 // "13" gives 12 < 13.0, so MSG_UPDATE_AVAILABLE is sent. A stored value that is not
		 // numeric makes Float.parseFloat throw NumberFormatException, and nothing here catches
		 // it.
		 if(getVersionCode() < Float.parseFloat(latestVersionCode)){
			 // Message.obtain takes a Message from the platform's pool instead of allocating a new
			 // one. sendMessage only queues it, so the handler processes it after this method
			 // returns.
			 android.os.Message msg = android.os.Message.obtain();
			 msg.what = MSG_UPDATE_AVAILABLE;
			 updateHandler.sendMessage(msg);
		 }else{
			 android.os.Message msg = android.os.Message.obtain();
			 msg.what = MSG_UP_TO_DATE;
			 updateHandler.sendMessage(msg);
		 }
	}
	
	/**
	 * 获取当前版本名字
	 */
	final String getVersionName(){
		// Returns "" when PackageManager cannot find the package, after printing the stack trace.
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
	private int getVersionCode(){
		// Returns 0 when PackageManager cannot find the package, after printing the stack trace.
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
	
	/**
	 * 显示自定义更新版本弹框
	 */
	private void showUpdateDialog(){
		// The dialog cannot be dismissed by tapping outside it, so it closes only through its own
		// buttons or the back key. Both button listeners receive the activity and this dialog.
		final Dialog updateDialog = new Dialog(this, R.style.dialog);
		updateDialog.setCanceledOnTouchOutside(false);
		View updateVersionDialog = View.inflate(this, R.layout.updateversion_dialog, null);
		TextView title = (TextView) updateVersionDialog.findViewById(R.id.updateversion_tv_title);
		TextView message = (TextView) updateVersionDialog.findViewById(R.id.updateversion_tv_message);
		TextView updateTextView = (TextView) updateVersionDialog.findViewById(R.id.updateversion_tv_positive);
		TextView cancelTextView = (TextView) updateVersionDialog.findViewById(R.id.updateversion_tv_cancel);
		title.setText("Android 星图VR客户端" + latestVersionName);
		// updateDescription is null when no description is stored. TextView treats null as empty
		// text, so the message area is blank in that case.
		message.setText(updateDescription);
		updateDialog.setContentView(updateVersionDialog);
		updateDialog.show();
		cancelTextView.setOnClickListener(new SettingCancelListener(this, updateDialog));
		updateTextView.setOnClickListener(new SettingUpdateListener(this, updateDialog));
	}

	@Override
	public void finish() {
		// onBackPressed ends up here too, so every way of leaving this screen plays the zoom
		// transition.
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}  
	
	/**
	 * 判断网络连接状态
	 * @return 是否连接
	 */
	private boolean isNetworkConnected(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as not
		// connected.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setting_iv_back:
			onBackPressed();
			break;
		case R.id.setting_rl_updateversion:
			if(isNetworkConnected()){
				// The visibility of versionLogo acts as the "update available" flag. This method
				// only reads it and never changes it. The network check comes first, so an offline
				// user sees the no-network toast even when an update is known.
				if(versionLogo.getVisibility() == View.VISIBLE){
					showUpdateDialog();
				}else{
					Toast.makeText(getApplicationContext(), UiMessages.noUpdateMessage, Toast.LENGTH_LONG).show();
				}
			}else{
				Toast.makeText(this, UiMessages.noNetworkMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting_rl_introduce:
			Intent intent = new Intent();
			intent.setClass(this, FunInfoActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.setting_rl_aboutus:
			Intent intentAboutUs = new Intent();
			intentAboutUs.setClass(this, AboutusActivity.class);
			startActivity(intentAboutUs);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.setting_rl_joinus:
			Intent intentJoinUs = new Intent();
			intentJoinUs.setClass(this, JoinusActivity.class);
			startActivity(intentJoinUs);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.setting_rl_pingfen:
			if(isNetworkConnected()){
				try{
					Uri uri=Uri.parse("market://details?id="+getPackageName());
					Intent intentPingFen=new Intent(Intent.ACTION_VIEW,uri);
					intentPingFen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
					startActivity(intentPingFen);
				}catch(ActivityNotFoundException e){
					Toast.makeText(this,UiMessages.marketErrorMessage,Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, UiMessages.noNetworkMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.setting_rl_2barcode:
			startActivity(new Intent(this, BarCodeActivity.class));
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.setting_rl_feedback:
			startActivity(new Intent(this, FeedbackActivity.class));
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.setting_iv_wifiset:
			// Each branch swaps the icon, inverts the in-memory flag and writes the new value with
			// commit, which writes before returning. This keeps the field, the icon and the value
			// onResume reads in step.
			if(wifiSetState){
				wifiSetButton.setImageResource(R.drawable.settingactivity_wifi_off);
				wifiSetState = wifiSetState?false:true ;
				SharedPreferences wifiSave = getSharedPreferences("wifisave", Context.MODE_PRIVATE);
				Editor editor = wifiSave.edit();
				editor.putBoolean("iswifisetopen", false);
				editor.commit();
			}else{
				wifiSetButton.setImageResource(R.drawable.settingactivity_wifi_on);
				wifiSetState = wifiSetState?false:true ;
				SharedPreferences wifiSave = getSharedPreferences("wifisave", Context.MODE_PRIVATE);
				Editor editor = wifiSave.edit();
				editor.putBoolean("iswifisetopen", true);
				editor.commit();
			}
			break;
		case R.id.setting_rl_clearcache:
			// Builds a confirmation dialog whose cancel and confirm buttons are handled by
			// listeners that receive this activity and the dialog. Tapping outside does not
			// dismiss it.
			final Dialog confirmDialog = new Dialog(this, R.style.dialog);
			View confirmView = View.inflate(this, R.layout.confirm_dialog, null);
			TextView cancel = (TextView) confirmView.findViewById(R.id.confirmdialog_tv_cancel);
			TextView positive = (TextView) confirmView.findViewById(R.id.confirmdialog_tv_positive);
			TextView prompt = (TextView) confirmView.findViewById(R.id.confirmdialog_tv_message);
			prompt.setText(R.string.setting_cleancache_textshow);
			cancel.setOnClickListener(new SettingDismissClickListener(this, confirmDialog));
			positive.setOnClickListener(new SettingClearCacheClickListener(this, confirmDialog));
			confirmDialog.setCanceledOnTouchOutside(false);
			confirmDialog.setContentView(confirmView);
			confirmDialog.show();
			break;
		default:
			break ;
		}
	}
	
}
