package com.is360.videoplayer;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.f.c_2;

import com.is360.videoplayer.home.OtherFragment;
import com.is360.videoplayer.home.ZhanlanFragment;
import com.is360.videoplayer.home.FangdichanFragment;
import com.is360.videoplayer.home.HuodongFragment;
import com.is360.videoplayer.home.ShouyeFragment;
import com.is360.videoplayer.home.TravelFragment;
import com.is360.videoplayer.home.adapter.TabPagerAdapter;
import com.is360.videoplayer.utils.FadePageTransformer;
import com.is360.videoplayer.utils.UiMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import nl.rallazo.raptortest.CustomRaptorAcitvity;

/**
 * Main screen: the video categories as tab fragments in a ViewPager, plus the
 * search, live, topic and menu entries.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private Fragment firstTabFragment, secondTabFragment, thirdTabFragment,
			fourthTabFragment, fifthTabFragment, sixthTabFragment;
	/**
	 * The order of this list defines the pager index used by the tab clicks in onClick: index 0 is
	 * home and index 5 is tvOther.
	 */
	private List<Fragment> tabFragments;
	TextView tvHome, tvTravel, tvRealEstate, tvExhibition, tvActivity, tvOther,
			tvSearch;
	private ViewPager viewPager;// scroll layout

	private ImageView ivLive, ivTopic, ivMore, ivLogo;// click buttons in the
														// main interface

	private String updateVersionName;// version name of the available update
	private String updateVersionCode;// version code of the available update
	private String updateDescription;// description of the available update
	String updatePath;
	c_2 downloadHandle = null;

	Handler uiHandler = new HotSearchHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature must come before this call, because requesting a window feature
		// after the content is set throws.
		setContentView(R.layout.mainactivity);

		Resources resources = getResources();
		initViews(resources);

		// play the video if the activity was opened to view one
		handleViewIntent();
		// The background thread is started only when connected. Nothing runs offline.
		startHotSearchFetch();

		// without network show a hint, otherwise check the stored update info
		if (!isNetworkConnected()) {
			Toast.makeText(
					this,
					UiMessages.NETWORK_UNAVAILABLE_ON_START,
					Toast.LENGTH_SHORT).show();
		} else {
			// The thread started just above may not have finished yet, so this reads whatever is
			// stored at this moment.
			readUpdateInfo();
		}
	}
	
	private void startHotSearchFetch() {
		if (isNetworkConnected()) {
			new Thread(new HotSearchFetcher(this)).start();
		}
	}

	private void readUpdateInfo() {
		SharedPreferences sp = this.getSharedPreferences("updateversion",
				Context.MODE_PRIVATE);
		// With nothing stored, the version code defaults to "0", so no dialog appears. The name
		// falls back to the running version name.
		updateVersionName = sp.getString("version", this.getVersionName());
		updateVersionCode = sp.getString("versioncode", "0");
		updateDescription = sp.getString("description", null);
		updatePath = sp.getString("path", null);
		// compare version code
		float updVc = Float.parseFloat(updateVersionCode);

		// A stored code must parse as a number. For example, a stored "12" becomes 12.0, and a
		// running code of 11 shows the dialog.
		if (this.getVersionCode() < updVc) {// if a newer version is available
			showUpdateDialog();
		}
	}

	private void showUpdateDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		// Touches outside the dialog do not close it. Only the two buttons get listeners.
		dialog.setCanceledOnTouchOutside(false);

		View view = View.inflate(this, R.layout.updateversion_dialog, null);

		TextView tv_title = (TextView) view
				.findViewById(R.id.updateversion_tv_title);
		TextView tv_message = (TextView) view
				.findViewById(R.id.updateversion_tv_message);
		TextView tv_positive = (TextView) view
				.findViewById(R.id.updateversion_tv_positive);
		TextView tv_cancel = (TextView) view
				.findViewById(R.id.updateversion_tv_cancel);

		tv_title.setText("Android 酷景VR客户端" + updateVersionName);
		tv_message.setText(updateDescription);
		dialog.setContentView(view);
		dialog.show();

		tv_cancel.setOnClickListener(new DismissDialogListener(this,
				dialog));

		tv_positive.setOnClickListener(new UpdateClickListener(this,
				dialog));
	}

	/**
	 * get the version name of the apk that running now
	 * 
	 * @return The version name of the apk that running now
	 */
	private String getVersionName() {

		PackageManager pm = this.getPackageManager();
		// Stays "" when the package lookup fails.
		String versionName = "";
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * get the version code of the apk that running now
	 * 
	 * @return The version code of the apk that running now
	 */
	private int getVersionCode() {

		PackageManager pm = this.getPackageManager();
		// Stays 0 when the package lookup fails.
		int versionCode = 0;
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);

			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * if the activity is invoked by another application to view a video, play
	 * it as a local video
	 */
	private void handleViewIntent() {
		Intent intent = getIntent();
		String action = intent.getAction();
		// Only a launch with ACTION_VIEW plays a video; a normal launch skips all of this.
		if (Intent.ACTION_VIEW.equals(action)) {
			// get the data source
			String path = null;
			// A content URI gives its path through a content resolver query. A file URI is decoded
			// directly.
			if ("content".equals(intent.getScheme())) {
				path = this.getPathFromUri(intent.getData());
			} else {
				path = Uri.decode(intent.getDataString());
				path = path.substring(7, path.length());
			}

			// jump to play video activity
			intent.setClass(this, CustomRaptorAcitvity.class);
			// setClass above retargets the incoming intent, so it still carries ACTION_VIEW and
			// its data alongside these extras.
			intent.putExtra("url", "file://storage" + path);
			intent.putExtra("showHotspots", true);
			intent.putExtra("yMaxAngle", 85.0f);
			intent.putExtra("yMinAngle", -90.0f);
			intent.putExtra("localVideo", true);
			startActivity(intent);
		}
	}

	/**
	 * get the local video path according to file Uri
	 * 
	 * @param uri
	 *            The Uri of the video
	 * @return The path of the video
	 */
	public String getPathFromUri(Uri uri) {
		String[] proj = { MediaStore.Video.Media.DATA };
		Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
		String path = null;
		// The path stays null when the query returns no cursor or no row. A cursor is closed in
		// both cases.
		if (cursor != null && cursor.moveToFirst()) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Video.Media.DATA); // 视频文件绝对路径
			path = cursor.getString(column_index);
		}
		if (cursor != null)
			cursor.close();

		return path;
	}

	/**
	 * Initial the views in the MainActivity.
	 * 
	 * @param resources
	 *            Resources of the application
	 */
	private void initViews(Resources resources) {

		tvHome = (TextView) findViewById(R.id.mainactivity_tv_shouye);
		tvTravel = (TextView) findViewById(R.id.mainactivity_tv_lvyou);
		tvRealEstate = (TextView) findViewById(R.id.mainactivity_tv_fangdichan);
		tvActivity = (TextView) findViewById(R.id.mainactivity_tv_huodong);
		tvExhibition = (TextView) findViewById(R.id.mainactivity_tv_zhanlan);
		tvOther = (TextView) findViewById(R.id.mainactivity_tv_qita);
		viewPager = (ViewPager) findViewById(R.id.main_viewPager);
		ivLive = (ImageView) findViewById(R.id.mainactivity_iv_live);
		ivTopic = (ImageView) findViewById(R.id.mainactivity_iv_zhuanti);
		ivMore = (ImageView) findViewById(R.id.mainactivity_iv_more);
		tvSearch = (TextView) findViewById(R.id.mainactivity_tv_search);
		ivLogo = (ImageView) findViewById(R.id.mainactivity_iv_logo);

		// set the search button in the tvSearch
		Drawable drawable = this.getResources().getDrawable(
				R.drawable.mainactivity_search);

		// get the density of the screen, set the size of the picture according
		// to the density
		float density = this.getResources().getDisplayMetrics().density;
		// set the search icon size
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// At density 2.0 on a tall screen the bounds are (12, 0, 44, 32), so the icon is 32 px
		// wide, shifted 12 px right, and 32 px high.
		if (dm.heightPixels > 1100) {
			drawable.setBounds((int) (6 * density + 0.5f), 0,
					(int) (22 * density + 0.5f), (int) (16 * density + 0.5f));
		} else {
			drawable.setBounds((int) (5 * density + 0.5f), 0,
					(int) (19 * density + 0.5f), (int) (14 * density + 0.5f));
		}
		// The icon sits on the left of the search text. setCompoundDrawables uses the bounds set
		// above as they are.
		tvSearch.setCompoundDrawables(drawable, null, null, null);

		ivLive.setOnClickListener(this);
		tvRealEstate.setOnClickListener(this);
		tvActivity.setOnClickListener(this);
		tvTravel.setOnClickListener(this);
		tvOther.setOnClickListener(this);
		tvHome.setOnClickListener(this);
		tvExhibition.setOnClickListener(this);
		ivTopic.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		tvSearch.setOnClickListener(this);
		ivLogo.setOnClickListener(this);

		thirdTabFragment = new FangdichanFragment();
		fifthTabFragment = new HuodongFragment();
		secondTabFragment = new TravelFragment();
		sixthTabFragment = new OtherFragment();
		firstTabFragment = new ShouyeFragment();
		fourthTabFragment = new ZhanlanFragment();

		tabFragments = new ArrayList<Fragment>();
		tabFragments.add(firstTabFragment);
		tabFragments.add(secondTabFragment);
		tabFragments.add(thirdTabFragment);
		tabFragments.add(fourthTabFragment);
		tabFragments.add(fifthTabFragment);
		tabFragments.add(sixthTabFragment);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
				tabFragments));// the main fragment adpater
		viewPager.setPageTransformer(true, new FadePageTransformer());
		// Keeps two pages on each side of the current one alive, so neighbouring tabs are not
		// rebuilt on every swipe.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

	}

	/**
	 * check the network is connected or not.
	 * 
	 * @return The network is connected or not
	 */
	final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * change to corresponding tab fragment according to the button view clicked
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainactivity_iv_logo:
			startActivity(new Intent(this, ApplicationActivity.class));
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.mainactivity_tv_search:
			if (this.isNetworkConnected()) {
				Intent intent = new Intent(this,
						SearchVideoActivity.class);
				intent.putExtra("hottext", tvSearch.getHint().toString());
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
			} else {
				Toast.makeText(
						this,
						UiMessages.NETWORK_UNAVAILABLE,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.mainactivity_iv_live:
			if (this.isNetworkConnected()) {
				Intent intent = new Intent();
				intent.setClass(this, LiveActivity2.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
			} else {
				Toast.makeText(
						this,
						UiMessages.NETWORK_UNAVAILABLE,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.mainactivity_iv_zhuanti:
			if (this.isNetworkConnected()) {
				Intent intent = new Intent(this,
						ZhuantiActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin,
						R.anim.zoomout);
			} else {
				Toast.makeText(
						this,
						UiMessages.NETWORK_UNAVAILABLE,
						Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.mainactivity_iv_more:
			final LayoutInflater inflater = LayoutInflater.from(this);
			final View popupview = inflater.inflate(
					R.layout.mainactivity_popupwindow, null);
			LinearLayout ll_download = (LinearLayout) popupview
					.findViewById(R.id.mainactivity_upwindow_download);
			LinearLayout ll_record = (LinearLayout) popupview
					.findViewById(R.id.mainactivity_upwindow_record);
			LinearLayout ll_setting = (LinearLayout) popupview
					.findViewById(R.id.mainactivity_upwindow_setting);

			float dp = this.getResources().getDisplayMetrics().density;

			// make the popup window size fit to the screen density
			int defLayoutWidth = (int) (108 * dp + 0.5f);
			int defLayoutHeight = (int) (113 * dp + 0.5f);
			int defLeftOffset = (int) (82 * dp + 0.5f);

			// check the screen height and change the default values
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// At density 3.0 on a screen taller than 1100 px, the popup is 351 x 372 px and
			// shifted 246 px left. Otherwise it is 309 x 324 px and shifted 216 px.
			if (dm.heightPixels > 1100) {
				defLayoutWidth = (int) (117 * dp + 0.5f);
				defLayoutHeight = (int) (124 * dp + 0.5f);
				defLeftOffset = (int) (82 * dp + 0.5f);
			} else {
				defLayoutWidth = (int) (103 * dp + 0.5f);
				defLayoutHeight = (int) (108 * dp + 0.5f);
				defLeftOffset = (int) (72 * dp + 0.5f);
			}
			// 定义一个弹出窗口对象
			final PopupWindow popupwindow = new PopupWindow(popupview,
					defLayoutWidth, defLayoutHeight, true);
			popupwindow.setTouchable(true);// 设置为点击事件可点击
			popupwindow.setTouchInterceptor(new NoOpTouchListener(this));
			// 设置背景
			popupwindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.download_delete));
			// The negative x offset moves the popup left of the anchor's left edge, so it opens
			// toward the screen instead of past the right side.
			popupwindow.showAsDropDown(v, -defLeftOffset, 0);

			ll_download
					.setOnClickListener(new OpenDownloadListener(this,
							popupwindow));

			ll_record
					.setOnClickListener(new OpenPlayRecordListener(this,
							popupwindow));

			ll_setting
					.setOnClickListener(new OpenSettingListener(this,
							popupwindow));

			break;
		case R.id.mainactivity_tv_shouye:
			// tab_top_text_2 marks the selected tab. Each tab case sets it on exactly one text
			// view and tab_top_text_1 on the other five.
			tvHome.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_2)); // highlight the selected tab
			tvTravel.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1)); // the other tabs use the normal
												// color
			tvRealEstate.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			tvExhibition.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvActivity.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			tvOther.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			// These indexes match the order of tabFragments: home 0, travel 1, real estate 2,
			// exhibition 3, activity 4, other 5.
			viewPager.setCurrentItem(0);
			break;
		case R.id.mainactivity_tv_lvyou:
			tvHome.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvTravel.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_2));
			tvRealEstate.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			tvExhibition.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvActivity.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			tvOther.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			viewPager.setCurrentItem(1);
			break;
		case R.id.mainactivity_tv_fangdichan:
			tvHome.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvTravel.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvRealEstate.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_2));

			tvExhibition.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvActivity.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			tvOther.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			viewPager.setCurrentItem(2);
			break;
		case R.id.mainactivity_tv_zhanlan:
			tvHome.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvTravel.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvRealEstate.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			tvExhibition.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_2));
			tvActivity.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			tvOther.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			// Exhibition is page 3 and activity page 4, following the list order rather than the
			// order of the fields.
			viewPager.setCurrentItem(3);
			break;
		case R.id.mainactivity_tv_huodong:
			tvHome.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvTravel.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvRealEstate.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			tvExhibition.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvActivity.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_2));

			tvOther.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			viewPager.setCurrentItem(4);
			break;
		case R.id.mainactivity_tv_qita:
			tvHome.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvTravel.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvRealEstate.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			tvExhibition.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));
			tvActivity.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_1));

			tvOther.setTextColor(this.getResources().getColor(
					R.color.tab_top_text_2));
			viewPager.setCurrentItem(5);
			break;
		default:
			break;
		}

	}

	/**
	 * the physical back button asks for a second press before exiting
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is acted on here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		}
		// Every key, back included, returns false.
		return false;
	}

	// the MainActivity exit flag
	static boolean exitPending = false;

	/**
	 * handle the physical back button clicked
	 */
	private void handleBackPress() {
		// exitPending is static, so it is shared by all instances and stays set until the
		// scheduled task runs.
		if (!MainActivity.exitPending) {// if the user click the back button
										// once, only show the hint
			MainActivity.exitPending = true;
			Toast.makeText(getApplicationContext(), "再按一次退出酷景VR", Toast.LENGTH_LONG)
					.show();
			// after 2000ms, reset the exitPending flag
			Timer timer = new Timer();
			// A second back press within these 2000 ms takes the exit branch.
			timer.schedule(new ResetFlagTask(this), 2000);
		} else {// if the user click the back button twice,shut down all the
				// process
			SharedPreferences sp = getSharedPreferences(
					"isfirstdownload", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// The "isfirstdownload" preferences are wiped on every exit.
			editor.clear();
			editor.commit();
			// delete all notifications
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.cancelAll();

			// finish() runs before System.exit(0), because nothing after System.exit executes.
			finish();
			System.exit(0);
		}
	}

}
