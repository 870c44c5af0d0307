/*
 * Runs a user-center screen whose header and counters depend on a login flag read from the
 * "sps_login" preferences on every onResume. onClick routes each tapped row or icon: login-gated
 * entries open LoginActivity when logged out and otherwise a screen or a placeholder toast, while
 * download, record, feedback and setting open their screens directly. A long press on the avatar
 * raises a bottom popup with camera, photos and cancel actions, dims the page behind it, and
 * passes this activity and the popup to helper listener classes. Results come back through
 * onActivityResult: a picked image is shown at once, while a capture goes through startCrop first
 * and returns as a crop result. Every path that shows a new picture wraps it in a CircleDrawable
 * on the avatar.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.is360.videoplayer.utils.CircleDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ApplicationActivity extends Activity implements View.OnClickListener,
		View.OnLongClickListener {

	/**
	 * Request codes matched in onActivityResult. The two package-private codes can be used by
	 * other classes in this package. The crop code is used only by startCrop here.
	 */
	static final int REQUEST_PICK_IMAGE = 1;
	static final int REQUEST_CAPTURE_IMAGE = 2;
	private static final int REQUEST_CROP_IMAGE = 4;

	private ImageView ivBack;
	private ImageView ivScan;
	private ImageView ivInformation;
	/**
	 * Package-private, so classes in the same package can reach the avatar and the dimming layer
	 * directly.
	 */
	ImageView ivUserImg;
	private RelativeLayout rlUploadVideoData;
	private RelativeLayout rlSubscriptionData;
	private RelativeLayout rlUserFansData;
	private RelativeLayout rlDevice;
	private RelativeLayout rlDownload;
	private RelativeLayout rlRecord;
	private RelativeLayout rlSubscription;
	private RelativeLayout rlCollect;
	private RelativeLayout rlVip;
	private RelativeLayout rlFeedback;
	private RelativeLayout rlSetting;

	private TextView tvUsername;
	private TextView tvUserInfo;
	private TextView tvVersion;
	private TextView tvUploadVideoData;
	private TextView tvSubscriptionData;
	private TextView tvUserFansData;

	LinearLayout bgAlphaLayout;

	/**
	 * Holds the value read in onResume, so it reflects a login or logout done on another screen
	 * once this one is shown again. Click handlers unbox it, and they only run after onResume has
	 * set it.
	 */
	private Boolean loginStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applicationactivity);

		initViews();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.application_iv_back);
		ivScan = (ImageView) findViewById(R.id.application_iv_scan);
		ivInformation = (ImageView) findViewById(R.id.application_iv_infomation);

		ivUserImg = (ImageView) findViewById(R.id.application_iv_userimg);

		rlUploadVideoData = (RelativeLayout) findViewById(R.id.application_rl_uploadvideodata);
		rlSubscriptionData = (RelativeLayout) findViewById(R.id.application_rl_subscriptiondata);
		rlUserFansData = (RelativeLayout) findViewById(R.id.application_rl_userfansdata);
		rlDevice = (RelativeLayout) findViewById(R.id.application_rl_device);
		rlDownload = (RelativeLayout) findViewById(R.id.application_rl_download);
		rlRecord = (RelativeLayout) findViewById(R.id.application_rl_record);
		rlSubscription = (RelativeLayout) findViewById(R.id.application_rl_subscription);
		rlCollect = (RelativeLayout) findViewById(R.id.application_rl_collect);
		rlVip = (RelativeLayout) findViewById(R.id.application_rl_vip);
		rlFeedback = (RelativeLayout) findViewById(R.id.application_rl_feedback);
		rlSetting = (RelativeLayout) findViewById(R.id.application_rl_setting);

		tvUsername = (TextView) findViewById(R.id.application_tv_username);
		tvUserInfo = (TextView) findViewById(R.id.application_tv_userinfo);
		tvVersion = (TextView) findViewById(R.id.application_tv_version);

		tvUploadVideoData = (TextView) findViewById(R.id.application_tv_uploadvideodata);
		tvSubscriptionData = (TextView) findViewById(R.id.application_tv_subscriptiondata);
		tvUserFansData = (TextView) findViewById(R.id.application_tv_userfansdata);

		bgAlphaLayout = (LinearLayout) findViewById(R.id.application_ll_bgalpha);

		// Shows the "V"-prefixed version, or only the label text if the package lookup failed.
		tvVersion.setText("视频播放器 " + getVersionName());

		// 监听
		ivBack.setOnClickListener(this);
		ivScan.setOnClickListener(this);
		ivInformation.setOnClickListener(this);

		ivUserImg.setOnClickListener(this);

		rlUploadVideoData.setOnClickListener(this);
		rlSubscriptionData.setOnClickListener(this);
		rlUserFansData.setOnClickListener(this);
		rlDevice.setOnClickListener(this);
		rlDownload.setOnClickListener(this);
		rlRecord.setOnClickListener(this);
		rlSubscription.setOnClickListener(this);
		rlCollect.setOnClickListener(this);
		rlVip.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlSetting.setOnClickListener(this);

		// The long press is handled separately from the tap: a tap opens the login or account
		// screen, while a long press opens the picture popup.
		ivUserImg.setOnLongClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read here and not in onCreate, so coming back from LoginActivity or MyAccountActivity
		// refreshes the header. Missing keys fall back to logged out and empty strings.
		SharedPreferences sps_login = getSharedPreferences("sps_login",
				Context.MODE_PRIVATE);
		loginStatus = sps_login.getBoolean("loginstatus", false);
		String username = sps_login.getString("username", "");
		String imgurl = sps_login.getString("imgurl", "");
		com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// An empty URI or a failed load both fall back to the default user drawable. Results are
		// cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4 for
		// ARGB_8888.
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.application_user)
		.showImageOnFail(R.drawable.application_user)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565).build();

		// Logged out: resets the avatar, name and hint to placeholders. The three counters are set
		// to "0" in both branches.
		if (loginStatus == false) {
			ivUserImg.setImageResource(R.drawable.application_user);
			tvUsername.setText("未登录");
			tvUserInfo.setText("登录后可以获取更多服务");

			tvUploadVideoData.setText("0");
			tvSubscriptionData.setText("0");
			tvUserFansData.setText("0");
		} else {
			// The stored image URL, which may be empty, goes to ImageLoadTask along with the
			// loader and options built above.
			new ImageLoadTask(this, imageLoader, options).execute(imgurl);
			tvUsername.setText(username);
			tvUserInfo.setText("积分：0");

			tvUploadVideoData.setText("0");
			tvSubscriptionData.setText("0");
			tvUserFansData.setText("0");

		}

	}

	/**
	 * 获取版本名
	 * 
	 * @return String 当前版本名
	 */
	private String getVersionName() {
		PackageManager packageManager = this.getPackageManager();
		// Stays empty if getPackageInfo throws, so callers always get a non-null string.
		String versionName = "";
		try {
			versionName = "V"
					+ packageManager.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are cancelled or failed are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_PICK_IMAGE:
				if (data != null) {
					// The picked image is read as an inline Bitmap from the "data" extra. Without
					// extras or that extra nothing changes.
					Bundle extras = data.getExtras();
					// The extra is read twice, once to test it for null and once to use it.
					if (extras != null && extras.getParcelable("data") != null) {
						Bitmap image = extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						image.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						// CircleDrawable takes the bitmap itself for a round display of the
						// avatar.
						CircleDrawable d = new CircleDrawable(image);
						ivUserImg.setImageDrawable(d);
					}
				}
				break;
			case REQUEST_CAPTURE_IMAGE:
				// The Intent from the camera is not read. The photo is taken from temp.jpg at the
				// root of external storage and sent to cropping, and the cropped image arrives
				// later as REQUEST_CROP_IMAGE.
				startCrop(Uri.fromFile(new File(Environment
						.getExternalStorageDirectory() + "/temp.jpg")));
				break;
			case REQUEST_CROP_IMAGE:
				// Handled the same way as a picked image: the bitmap comes inline in the "data"
				// extra because startCrop sets return-data.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.getParcelable("data") != null) {
						Bitmap image = extras.getParcelable("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						image.compress(Bitmap.CompressFormat.JPEG, 75, stream);
						CircleDrawable d = new CircleDrawable(image);
						ivUserImg.setImageDrawable(d);
					}
				}
				break;
			}
		}
	}

	/**
	 * 裁剪图片为 400x400 的正方形
	 */
	private void startCrop(Uri uri) {
		// Asks the system crop activity for a 1:1 crop scaled to 400 by 400 pixels. Setting
		// return-data to true returns the bitmap in the result's "data" extra, not in a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 400);
		intent.putExtra("outputY", 400);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CROP_IMAGE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.application_iv_back:
			onBackPressed();
			break;
		case R.id.application_iv_userimg:
			// Logged out opens the login screen. Logged in opens the account screen. Both use the
			// same zoom transition.
			if (loginStatus == false) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			} else {
				Intent intent = new Intent(this, MyAccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
			break;
		case R.id.application_iv_infomation:
			// 用户消息界面
			if (loginStatus == false) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			} else {
				Toast.makeText(this, "用户消息界面 ： 开发中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.application_iv_scan:
			Toast.makeText(this, "扫一扫 ： 开发中", Toast.LENGTH_SHORT).show();
			break;
		case R.id.application_rl_uploadvideodata:
			// 用户上传视频
			if (loginStatus == false) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			} else {
				Toast.makeText(this, "用户上传视频界面 ： 开发中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.application_rl_subscriptiondata:
			// 用户订阅
			if (loginStatus == false) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			} else {
				Toast.makeText(this, "用户订阅界面 ： 开发中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.application_rl_userfansdata:
			// 用户粉丝
			if (loginStatus == false) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			} else {
				Toast.makeText(this, "用户粉丝界面 ： 开发中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.application_rl_device:
			Toast.makeText(this, "我的设备 : 开发中", Toast.LENGTH_SHORT).show();
			break;
		case R.id.application_rl_download:
			// Download, record, feedback and setting open with no login check.
			Intent download_intent = new Intent(this, DownloadActivity.class);
			startActivity(download_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.application_rl_record:
			Intent playrecord_intent = new Intent(this,
					PlayRecordActivity.class);
			startActivity(playrecord_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.application_rl_subscription:
			// 订阅
			if (loginStatus == false) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			} else {
				Toast.makeText(this, "订阅界面 ： 开发中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.application_rl_collect:
			// 收藏
			if (loginStatus == false) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			} else {
				Toast.makeText(this, "用户收藏界面 ： 开发中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.application_rl_vip:
			// vip
			if (loginStatus == false) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			} else {
				Toast.makeText(this, "vip界面 ： 开发中", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.application_rl_feedback:
			Intent feedback_intent = new Intent(this, FeedbackActivity.class);
			startActivity(feedback_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;
		case R.id.application_rl_setting:

			Intent setting_intent = new Intent(this, SettingActivity.class);
			startActivity(setting_intent);
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onLongClick(View v) {
		// popupWindow配置
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		View mView = mLayoutInflater.inflate(
				R.layout.application_popupwindow, null);
		final TextView camera = (TextView) mView
				.findViewById(R.id.application_popupwindow_tv_camera);
		final TextView photos = (TextView) mView
				.findViewById(R.id.application_popupwindow_tv_photos);
		TextView cancel = (TextView) mView
				.findViewById(R.id.application_popupwindow_tv_cancel);

		Resources resources = this.getResources();
		float scale = resources.getDisplayMetrics().density;
		// Converts dp to pixels with rounding. For example, at density 2.0 the value is 138 × 2.0
		// + 0.5 = 276.5, which truncates to 276 px. The value is overwritten just below.
		int height = (int) (138 * scale + 0.5f);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		// Displays taller than 1100 px keep 138 dp. Shorter ones use 121 dp, so at density 1.5
		// that is 121 × 1.5 + 0.5 = 182 px.
		if (screenHeight > 1100) {
			height = (int) (138 * scale + 0.5f);
		} else {
			height = (int) (121 * scale + 0.5f);
		}

		// 配置popupWindow
		final PopupWindow mPopWindow = new PopupWindow(mView,
				ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		mPopWindow.setTouchable(true);
		mPopWindow.setTouchInterceptor(new ApplicationTouchListener(this));
		mPopWindow
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.download_delete));
		// Anchored to the bottom edge and centred horizontally, with no offset.
		mPopWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopWindow
				.setAnimationStyle(R.anim.umeng_socialize_shareboard_animation_in);
		// 设置背景透明度
		bgAlphaLayout.setVisibility(View.VISIBLE);
		Animation bgalpha_anim = AnimationUtils.loadAnimation(this,
				R.anim.umeng_socialize_fade_in);
		bgAlphaLayout.startAnimation(bgalpha_anim);
		bgalpha_anim
				.setAnimationListener(new ApplicationAnimationListener(this));
		mPopWindow
				.setOnDismissListener(new ApplicationDismissListener(this));

		// Each popup button's listener gets both this activity and the popup.
		camera.setOnClickListener(new CameraClickListener(this, mPopWindow));
		photos.setOnClickListener(new PhotosClickListener(this, mPopWindow));
		cancel.setOnClickListener(new ApplicationPopupClickListener(this,
				mPopWindow));
		// Returning true consumes the long press, so lifting the finger does not also deliver
		// onClick for the avatar.
		return true;
	}

}
