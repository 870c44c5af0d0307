/*
 * Guide screen of swipeable pages with a row of page-indicator images. The page-change listener
 * given to MyScrollLayout (SplashPageListener) can call setCurrentPage, which re-enables the old
 * indicator and disables the one for the current page. When the "isFirstIn" flag in the "isFirst"
 * preferences is still true, the activity checks the launcher's favorites provider for a shortcut
 * titled with the app name. If none is found, it broadcasts a request to install one. It then
 * always clears the flag and stores the version name. The bottom bar is hidden in initViews and in
 * onPause and animated in onResume. The enter button opens MainActivity and finishes with a fade.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.is360.videoplayer.myview.MyScrollLayout;

public class SplashActivity2 extends Activity implements OnClickListener{

	private MyScrollLayout scrollLayout ;
	private LinearLayout pageContainer ;
	private ImageView[] pageIndicator ;
	/**ScrollLayout中子view的数目*/
	private int scrollLayoutCount ;
	/**当前view所在ScrollLayout的页码*/
	private int currentPage ;
	/**进入主界面的按钮*/
	private ImageView inMainButton ;
	/**底部布局*/
	LinearLayout bottomLayout ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashactivity2);
		initViews();
		SharedPreferences isFirst = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
		  if (isFirst.getBoolean("isFirstIn", true)) {
			  if(!hasShortcut(this, getString(R.string.app_name))) {
				  createShortcut();
			  }
		   }
		  // Must stay after the shortcut step, because createShortcut checks the same "isFirstIn"
		  // flag again and would do nothing once the flag is false. It runs on every onCreate, not
		  // only on the first run.
		  markFirstRunDone();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		Animation bottomAnim = AnimationUtils.loadAnimation(this, R.anim.sp2_anim);
        bottomLayout.startAnimation(bottomAnim);
        // SplashAnimationListener receives this activity and is called as the bottom bar's
        // animation runs.
        bottomAnim.setAnimationListener(new SplashAnimationListener(this));
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Hiding the bar on pause means it is invisible until onResume plays its animation again.
		bottomLayout.setVisibility(View.INVISIBLE);
	}


	private void createShortcut(){
		
		SharedPreferences isFirst = getSharedPreferences("isFirst", Context.MODE_PRIVATE);

		if (isFirst.getBoolean("isFirstIn", true)) {
		
		Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		//快捷方式名称
		addShortcutIntent .putExtra(Intent.EXTRA_SHORTCUT_NAME,
		getString(R.string.app_name));
		addShortcutIntent .putExtra("EXTRA_SHORTCUT_DUPLICATE", false);// 不允许重复创建

		Intent myIntent = new Intent();
		// The shortcut targets SplashActivity by a class-name string built from the package name.
		// Renaming or moving that class would leave the shortcut pointing at a component that does
		// not exist.
		ComponentName comp = new ComponentName(this.getPackageName(),
		this.getPackageName() + ".SplashActivity");
		myIntent.setComponent(comp);
		addShortcutIntent .putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
		addShortcutIntent .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,Intent.ShortcutIconResource.fromContext(this,R.drawable.icon_videoplayer));
		sendBroadcast(addShortcutIntent );
		}
		}
	
	/**
	 * Builds the favorites URI from the SDK level: launcher before FROYO (API 8), launcher2 from
	 * then on. It queries for a row whose title equals the given title. A null cursor or an empty
	 * result returns false, and the cursor is closed on both paths.
	 */
	public boolean hasShortcut(Activity activity, String title) {
		String uriStr ;
		int currentVersion = Integer.parseInt(Build.VERSION.SDK);
		if (currentVersion < Build.VERSION_CODES.FROYO) {
			uriStr = "content://com.android.launcher.settings/favorites?notify=true"; 
		} else {
			uriStr = "content://com.android.launcher2.settings/favorites?notify=true"; 
		} 
		final Uri CONTENT_URI = Uri.parse(uriStr); 
		final Cursor c = activity.getContentResolver().query(CONTENT_URI, null, "title=?", new String[] { title }, null); 
		if(c != null && c.moveToFirst()) { 
		c.close(); 
		return true; 
		} 
		if(c != null) {
		c.close();
		}
		return false; 
	} 
	
	private void markFirstRunDone() {
		SharedPreferences setting = getSharedPreferences("isFirst", Context.MODE_PRIVATE);
		Editor editor = setting.edit();
		editor.putBoolean("isFirstIn", false);
		editor.putString("version", getVersionName());
		editor.commit();
	}

	

	private void initViews(){
		scrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout1);
		pageContainer = (LinearLayout) findViewById(R.id.llayout1);
		inMainButton = (ImageView) findViewById(R.id.splashactivity2_iv_inmain);
		bottomLayout = (LinearLayout) findViewById(R.id.splashactivity2_ll_bottom);
		bottomLayout.setVisibility(View.INVISIBLE);
		inMainButton.setOnClickListener(this);
		scrollLayoutCount = scrollLayout.getChildCount();
		// There is one indicator per scroll page, taken from the first scrollLayoutCount children
		// of pageContainer. pageContainer must therefore have at least that many ImageView
		// children, and the layout needs at least one page for the pageIndicator[0] access below.
		pageIndicator = new ImageView[scrollLayoutCount];
		for(int i = 0 ; i < scrollLayoutCount ; i++){
			pageIndicator[i] = (ImageView) pageContainer.getChildAt(i);
			pageIndicator[i].setEnabled(true);
			pageIndicator[i].setTag(i);
		}
		currentPage = 0;
		// A disabled indicator marks the current page. Page 0 starts out disabled and all the
		// others enabled.
		pageIndicator[currentPage].setEnabled(false);
		scrollLayout.setPageListener(new SplashPageListener(this));
	}
	
	private String getVersionName(){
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
	
	final void setCurrentPage(int i){
		// Requests outside 0..count-1, or for the page already shown, are ignored. For example,
		// with 3 pages and page 0 current, i=2 re-enables indicator 0 and disables indicator 2,
		// while i=3 changes nothing.
		if(i < 0 || i > scrollLayoutCount - 1 || currentPage == i){
			return ;
		}
		pageIndicator[currentPage].setEnabled(true);
		pageIndicator[i].setEnabled(false);
		currentPage = i ;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.splashactivity2_iv_inmain:
				Intent inMainIntent = new Intent();
				inMainIntent.setClass(this, MainActivity.class);
				startActivity(inMainIntent);
				// Finishing here removes the guide from the back stack, so pressing back in
				// MainActivity does not return to it.
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break ;
		}
	}
	
	

}
