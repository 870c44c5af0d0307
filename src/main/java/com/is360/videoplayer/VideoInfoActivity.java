/*
 * Shows the detail page for one video passed in the launching intent: a header with its image,
 * name, date, description and play, share and download buttons, above a list whose related-video
 * data is fetched on a background thread when the network is up. Play either opens a local copy in
 * CustomRaptorAcitvity or streams the video URL. Share opens a bottom popup whose per-platform
 * listeners use the content set up in bindHeaderViews. Download writes to a .tmp file under
 * is360/videos and reports through notifications. The static downloadHandler, downloadProgress map
 * and downloadNotification are shared by all instances, and DownloadMessageHandler turns download
 * messages into notification updates and the final rename from .tmp to .is360.
 */
package com.is360.videoplayer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.is360.videoplayer.model.RelatedVideo;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.myview.CircleProgressBar;
import com.is360.videoplayer.myview.FootViewRefreshListView;
import com.is360.videoplayer.myview.LoadMoreListener;
import com.is360.videoplayer.utils.UiMessages;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMServiceFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.rallazo.raptortest.CustomRaptorAcitvity;

/**
 * 影片简介Activity
 * 
 */
public class VideoInfoActivity extends Activity implements View.OnClickListener,
		LoadMoreListener {
	FootViewRefreshListView listView;
	private ImageView backButton;
	CircleProgressBar progressBar;
	List<RelatedVideo> relatedVideos;
	RelativeLayout headerView;
	com.is360.videoplayer.home.adapter.VideoListAdapter videoAdapter;
	VideoDetail video;
	List<VideoDetail> videos;
	private ImageView headerImage;
	private ImageView playButton;
	private TextView nameText;
	private TextView dateText;
	private TextView descText;

	private ImageView shareButton;
	/**
	 * One share service instance is configured with per-platform content in bindHeaderViews and is
	 * queried again in onActivityResult, so both work on the same object.
	 */
	final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");

	private ImageView downloadButton;
	/**
	 * Static, so the manager outlives this activity; each onCreate reassigns it.
	 */
	private static NotificationManager notificationManager;
	/**
	 * Only one notification object exists; each new download replaces it, and later progress or
	 * completion messages for any video edit this latest object before posting it under their own
	 * id.
	 */
	private static Notification downloadNotification;

	/**
	 * Read from preferences on every download click rather than kept between clicks.
	 */
	private boolean isFirstDownload;

	LinearLayout bgAlphaLayout;

	/**
	 * When true, downloads start only over Wi-Fi; it defaults to true when no value is stored.
	 */
	private boolean isWifiSetOpen;

	Handler startHandler = new VideoInfoMessageHandler(this);
	Handler refreshHandler = new VideoInfoVisibilityHandler(this);

	/**
	 * Static and replaced in every onCreate, so it always refers to the handler of the most
	 * recently created activity.
	 */
	static DownloadMessageHandler downloadHandler;

	/**
	 * Maps a video id to its download percentage; an entry exists from the moment a download
	 * starts until message 0 or 2 for that id removes it.
	 */
	static Map<Integer, Integer> downloadProgress = new HashMap<Integer, Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoinfoactivity);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// onCreate runs on the main thread, so this is the main looper and handleMessage can
		// safely touch toasts and notifications.
		downloadHandler = new DownloadMessageHandler(Looper.myLooper(), this);
		// The launching intent must carry extras with a "videoItem" parcelable; every later step
		// reads this video.
		video = getIntent().getExtras().getParcelable("videoItem");

		backButton = (ImageView) findViewById(R.id.videoinfo_iv_back);
		progressBar = (CircleProgressBar) findViewById(R.id.videoinfo_pb_myprogressbar);
		listView=(FootViewRefreshListView)findViewById(R.id.videoinfo_lv_listview);
		bgAlphaLayout = (LinearLayout) findViewById(R.id.videoinfo_ll_bgalpha);
		backButton.setOnClickListener(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View header = inflater.inflate(R.layout.videoinfo_activity_headerview,
				listView, false);
		// Views must be bound before setupInfoText, which writes into them.
		bindHeaderViews(header);
		setupInfoText();

		listView.addHeaderView(header);

		loadRelatedVideos();

		listView.setLoadMoreListener(this);		
		
		new VideoInfoProgressThread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is re-read on each resume so a changed setting applies without recreating the
		// activity.
		SharedPreferences preferences = getSharedPreferences("wifisave", Context.MODE_PRIVATE);
		isWifiSetOpen = preferences.getBoolean("iswifisetopen", true);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
	}

	private boolean isWifiConnected() {
		boolean isWifi = false;
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
		if (null != activeNetworkInfo) {
			isWifi = activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
		}
		return isWifi;
	}

	/**
	 * With no related videos, or with no network, it sends 2002 to startHandler instead of
	 * fetching; otherwise it collects the related ids in list order and hands them to
	 * VideoInfoFetchTask on a new thread.
	 */
	private void loadRelatedVideos() {
		relatedVideos = video.getRelatedVideos();

		if (relatedVideos == null || relatedVideos.size() == 0) {
			startHandler.sendEmptyMessage(2002);
			return;
		}
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < relatedVideos.size(); i++)
			ids.add(relatedVideos.get(i).getId());

		if (isNetworkConnected())
			new Thread(new VideoInfoFetchTask(this, ids)).start();
		else
			startHandler.sendEmptyMessage(2002);
	}

	/**
	 * The parameter is the inflated header and shadows the field, so this.headerView is set to the
	 * inner RelativeLayout found inside it; the rest of the method fills the share service with
	 * one content object per platform, all using the same title, URL and image.
	 */
	private void bindHeaderViews(View headerView) {
		this.headerView = (RelativeLayout) headerView
				.findViewById(R.id.videoinfo_rl_headerview);
		headerImage = (ImageView) headerView
				.findViewById(R.id.videoinfo_iv_imgbg);
		playButton = (ImageView) headerView.findViewById(R.id.videoinfo_iv_play);
		nameText = (TextView) headerView.findViewById(R.id.videoinfo_tv_videoname);
		dateText = (TextView) headerView.findViewById(R.id.videoinfo_tv_videodate);
		descText = (TextView) headerView.findViewById(R.id.videoinfo_tv_videodesc);
		shareButton = (ImageView) headerView.findViewById(R.id.videoinfo_iv_share);
		downloadButton = (ImageView) headerView
				.findViewById(R.id.videoinfo_iv_download);

		playButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);

		// 注册各分享平台：参数1为当前Activity，参数2为APP ID，参数3为APP KEY
		new com.umeng.socialize.sso.f(this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY").d();
		new com.umeng.socialize.sso.v(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
				.d();
		shareService.c().a(new com.umeng.socialize.sso.o());

		shareService.c().a(new com.umeng.socialize.sso.t());

		/** 微信 */
		String appId = "YOUR_WEIXIN_APP_ID";
		String contentUrl = UiMessages.shareUrl;
		com.umeng.socialize.aa.a.a_2 wxHandler = new com.umeng.socialize.aa.a.a_2(this, appId,
				"YOUR_WEIXIN_APP_SECRET");
		wxHandler.d();
		com.umeng.socialize.aa.a.a_2 wxCircleHandler = new com.umeng.socialize.aa.a.a_2(this, appId,
				"YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.d(true);
		wxCircleHandler.d();

		// 为各平台设置分享内容（描述、标题、链接、图片）
		com.umeng.socialize.aa.b.c_2 weixinContent = new com.umeng.socialize.aa.b.c_2();
		weixinContent.e(video.getVideoDesc());
		weixinContent.b(UiMessages.shareTitle);
		weixinContent.c(contentUrl);
		// Built from the big image URL and reused by all six content objects.
		com.umeng.socialize.media.z umImage = new com.umeng.socialize.media.z(this,
				video.getVideoBigImg());
		weixinContent.a(umImage);
		shareService.a(weixinContent);

		com.umeng.socialize.aa.b.a_2 circleMedia = new com.umeng.socialize.aa.b.a_2();
		circleMedia.e(video.getVideoDesc());
		circleMedia.b(UiMessages.shareTitle);
		circleMedia.a(umImage);

		circleMedia.c(contentUrl);
		shareService.a(circleMedia);

		com.umeng.socialize.media.i qqShareContent = new com.umeng.socialize.media.i();
		qqShareContent.e(video.getVideoDesc());
		qqShareContent.b(UiMessages.shareTitle);
		qqShareContent.a(umImage);
		qqShareContent.c(contentUrl);
		shareService.a(qqShareContent);

		com.umeng.socialize.media.k qzone = new com.umeng.socialize.media.k();
		qzone.e(video.getVideoDesc());
		qzone.c(contentUrl);
		qzone.b(UiMessages.shareTitle);
		qzone.a(umImage);
		shareService.a(qzone);

		// 描述超过100字时截断，并附上链接
		com.umeng.socialize.media.p weibo = new com.umeng.socialize.media.p();
		// Example: a 150-character description keeps its first 100 characters, while a
		// 40-character one stays whole, and both still get "...详情请见" plus the URL.
		String shareText = video.getVideoDesc();
		if (shareText.length() > 100)
			shareText = shareText.substring(0, 100);
		StringBuilder sb = new StringBuilder();
		sb.append(shareText);
		sb.append("...详情请见");
		sb.append(contentUrl);
		weibo.e(sb.toString());
		weibo.c(contentUrl);
		weibo.b(UiMessages.shareTitle);
		weibo.a(umImage);
		shareService.a(weibo);

		com.umeng.socialize.media.t tencent = new com.umeng.socialize.media.t();
		// Reuses the already cut shareText, so Tencent gets the same text as Weibo.
		sb = new StringBuilder();
		sb.append(shareText);
		sb.append("...详情请见");
		sb.append(contentUrl);
		tencent.e(sb.toString());
		tencent.c(contentUrl);
		tencent.b(UiMessages.shareTitle);
		tencent.a(umImage);
		shareService.a(tencent);

		shareService.c().p();

		shareService.c().a(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN_CIRCLE,
				com.umeng.socialize.bean.SHARE_MEDIA.QQ, com.umeng.socialize.bean.SHARE_MEDIA.SINA, com.umeng.socialize.bean.SHARE_MEDIA.QZONE,
				com.umeng.socialize.bean.SHARE_MEDIA.TENCENT);
	}

	/**
	 * If the share service returns a handler for this request code, the authorization result is
	 * passed on to it; otherwise nothing more happens.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		com.umeng.socialize.sso.UMSsoHandler ssoHandler = shareService.c().a(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 初始化信息
	 */
	private void setupInfoText() {
		loadImage(this, headerImage, video);// 读取图片
		nameText.setText(video.getVideoName()); // 设置名字
		dateText.setText(video.getVideoDate()); // 设置日期
		descText.setText("视频介绍：" + video.getVideoDesc()); // 设置描述

		SpannableString msp = new SpannableString(descText.getText()
				.toString());
		// The span end of 5 covers exactly "视频介绍：" (four characters plus the full-width colon), so
		// only the prefix is bold and gray while the description keeps the default style.
		msp.setSpan(new StyleSpan(Typeface.BOLD), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置粗体
		msp.setSpan(new ForegroundColorSpan(Color.rgb(160, 160, 160)), 0, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色
		descText.setText(msp);

	}

	/**
	 * True only for an active network that is also connected; every fetch, stream, share and
	 * download path checks this first.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}

	/**
	 * Both paths are made canonical, and the file must begin with the base plus a separator, so
	 * the base folder itself does not match. Example: a name with "../" that resolves outside
	 * is360/videos gives false, and an IOException also gives false.
	 */
	private static boolean isInVideosDir(File file) {
		try {
			File base = new File(Environment.getExternalStorageDirectory(),
					"is360/videos").getCanonicalFile();
			return file.getCanonicalPath().startsWith(
					base.getPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Uses the small image URL, while sharing uses the big one; the default image shows for an
	 * empty URI or a failed load, and RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	private void loadImage(Context context, ImageView imageView,
			VideoDetail video) {
		// 图片加载参数：默认图、RGB_565解码
		com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_img)
		.showImageOnFail(R.drawable.default_img)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();	
	    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(video.getVideoImg(),imageView, options);
	}

	@Override
	public void onClick(View view) {

		// The local .is360 path is built for every click, but only play and download use it.
		String path = Environment.getExternalStorageDirectory().toString();
		File file = new File(path + "/is360/videos/" + video.getVideoName()
				+ ".is360");

		switch (view.getId()) {
		case R.id.videoinfo_iv_play:
			Intent intent = new Intent();
			intent.setClass(this, CustomRaptorAcitvity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("videoItem", video);
			intent.putExtras(bundle);
			// A local copy is first renamed from .is360 to .mp4, and the URL then points to the
			// .mp4; the hotspot flag and the 85 to -90 vertical angle limits match the streaming
			// case.
			if (isInVideosDir(file) && file.exists()) {
				file.renameTo(new File(path + "/is360/videos/"
						+ video.getVideoName() + ".mp4"));

				intent.putExtra("url", "file://storage" + path
						+ "/is360/videos/" + video.getVideoName() + ".mp4");

				intent.putExtra("showHotspots", true);
				intent.putExtra("yMaxAngle", 85f);
				intent.putExtra("yMinAngle", -90f);
				startActivity(intent);
			} else {
				if (isNetworkConnected()) {
					// Only the text "true" (any case) enables the video. Null or any other value
					// shows the video-unavailable message.
					if (Boolean.parseBoolean(video.getVideoEnable())) {
						intent.putExtra("url", video.getVideoUrl());
						intent.putExtra("showHotspots", true);
						intent.putExtra("yMaxAngle", 85f);
						intent.putExtra("yMinAngle", -90f);
						startActivity(intent);
					} else
						Toast.makeText(this, UiMessages.VIDEO_UNAVAILABLE,
								Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(this, UiMessages.noNetworkMessage, Toast.LENGTH_SHORT)
							.show();
			}
			break;
		case R.id.videoinfo_iv_share:
			if (isNetworkConnected()) {
				// 获取分享弹窗布局文件
				View shareView = LayoutInflater.from(this).inflate(
						R.layout.videoinfoactivity_popupwindow, null);
				LinearLayout shareWeixinLayout = (LinearLayout) shareView
						.findViewById(R.id.videoinfo_share_weixin);
				LinearLayout shareWeixincircleLayout = (LinearLayout) shareView
						.findViewById(R.id.videoinfo_share_weixincircle);
				LinearLayout shareQzoneLayout = (LinearLayout) shareView
						.findViewById(R.id.videoinfo_share_qzone);
				LinearLayout shareSinaLayout = (LinearLayout) shareView
						.findViewById(R.id.videoinfo_share_sina);
				LinearLayout shareQQLayout = (LinearLayout) shareView
						.findViewById(R.id.videoinfo_share_qq);
				LinearLayout shareTencentWbLayout = (LinearLayout) shareView
						.findViewById(R.id.videoinfo_share_tencentwb);

				// Sizes are in dp converted to pixels with rounding; for example, with density 2.0
				// a height of 180dp gives (int) 360.5 = 360 and 158dp gives (int) 316.5 = 316.
				float scale = this.getResources().getDisplayMetrics().density;
				int width = (int) (180 * scale + 0.5f);
				int height = 0;
				DisplayMetrics dm = new DisplayMetrics();

				getWindowManager().getDefaultDisplay().getMetrics(dm);

				// The taller popup is chosen only when the screen is more than 1100 pixels high.
				if (dm.heightPixels > 1100)
					height = (int) (180 * scale + 0.5f);
				else
					height = (int) (158 * scale + 0.5f);
				// 创建一个PopuWidow对象
				PopupWindow shareWindow = new PopupWindow(shareView, ViewGroup.LayoutParams.MATCH_PARENT, height,
						true);

				shareWindow.setTouchable(true);

				shareWindow.setTouchInterceptor(new VideoInfoTouchListener(this));
				// 设置背景
				shareWindow.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.download_delete));

				shareWindow.showAtLocation(shareView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// 指定动画
				shareWindow.setAnimationStyle(R.anim.umeng_socialize_shareboard_animation_in);

				// The dim background layer is shown and faded in along with the popup; the
				// animation and dismiss listeners each receive this activity.
				bgAlphaLayout.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(
						this, R.anim.umeng_socialize_fade_in);
				bgAlphaLayout.startAnimation(animation);
				animation.setAnimationListener(new VideoInfoAnimationListener(this));
				shareWindow.setOnDismissListener(new VideoInfoDismissListener(this));

				// Each platform listener receives both the activity and this popup window.
				shareWeixinLayout.setOnClickListener(new WeixinShareClickListener(this, shareWindow));

				shareWeixincircleLayout.setOnClickListener(new WeixinCircleClickListener(this, shareWindow));

				shareQzoneLayout.setOnClickListener(new QzoneClickListener(this, shareWindow));

				shareSinaLayout.setOnClickListener(new SinaShareClickListener(this, shareWindow));

				shareQQLayout.setOnClickListener(new QqShareClickListener(this, shareWindow));

				shareTencentWbLayout.setOnClickListener(new TencentShareClickListener(this, shareWindow));

			} else {

				Toast.makeText(this, UiMessages.noNetworkMessage, Toast.LENGTH_SHORT).show();
			}
			break;
		// If the built path resolves outside is360/videos, the click ends with no message.
		case R.id.videoinfo_iv_download:
			if (!isInVideosDir(file))
				break;
			if (isNetworkConnected()) {
				if (Boolean.parseBoolean(video.getVideoEnable())) {
					if (file.exists()) {
						Toast.makeText(getApplicationContext(), "本地视频已存在",
								Toast.LENGTH_LONG).show();
					} else {
						// With the Wi-Fi-only setting on, a download starts only over Wi-Fi and
						// mobile data shows mobileDataMessage; with it off, any connected network
						// is enough.
						if (isWifiSetOpen) {
							if (isWifiConnected()) {

								SharedPreferences preferences = getSharedPreferences(
										"isfirstdownload", Context.MODE_PRIVATE);
								// The key is the video name; a missing entry counts as true, and
								// false shows the already-downloading toast.
								isFirstDownload = preferences.getBoolean(""
										+ video.getVideoName(), true);
								if (isFirstDownload) {
									Toast.makeText(getApplicationContext(),
											"视频进入下载队列", Toast.LENGTH_LONG)
											.show();
									File destDir = new File(path
											+ "/is360/videos");
									// mkdirs also creates is360 when it is missing.
									if (!destDir.exists() && !destDir.isDirectory()) {
										destDir.mkdirs();
									}

									int videoId = video.getVideoId();
									// 实例化Notification选项卡
									if (downloadProgress.containsKey(videoId)) {
										downloadProgress.remove(videoId);
										notificationManager.cancel(videoId);
									}
									downloadNotification = new Notification();
									downloadNotification.icon = android.R.drawable.stat_sys_download;
									downloadNotification.tickerText = video
											.getVideoName() + "开始下载";
									downloadNotification.when = System
											.currentTimeMillis();
									downloadNotification.defaults = Notification.DEFAULT_LIGHTS;
									downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
									// Using the video id as the request code keeps one
									// PendingIntent per video, and FLAG_CANCEL_CURRENT replaces
									// any earlier one with the same id.
									PendingIntent pendingIntent = PendingIntent
											.getActivity(
													this,
													videoId,
													new Intent(
															this,
															DownloadActivity.class),
													PendingIntent.FLAG_CANCEL_CURRENT);
									downloadNotification.setLatestEventInfo(
											this, video.getVideoName(), "0%",
											pendingIntent);
									// The 0% entry is stored before the download starts, so
									// progress messages for this id find a value.
									downloadProgress.put(videoId, 0);
									notificationManager.notify(videoId,
											downloadNotification);
									// Data goes to a .tmp file; message 2 later renames it to
									// .is360, which is the name the play and download checks look
									// for.
									new download.http.client.ApkDownloader().download(video.getVideoUrl(),
											path + "/is360/videos/"
													+ video.getVideoName()
													+ ".tmp", true,
											new VideoDownloadCallback(this,
													videoId));
								} else
									Toast.makeText(getApplicationContext(),
											"视频正在下载中", Toast.LENGTH_LONG)
											.show();
							} else
								Toast.makeText(getApplicationContext(),
										UiMessages.mobileDataMessage,
										Toast.LENGTH_LONG).show();
						} else {
							SharedPreferences preferences = getSharedPreferences(
									"isfirstdownload", Context.MODE_PRIVATE);
							isFirstDownload = preferences.getBoolean(""
									+ video.getVideoName(), true);
							if (isFirstDownload) {
								Toast.makeText(getApplicationContext(),
										"视频进入下载队列", Toast.LENGTH_LONG).show();
								File destDir = new File(path + "/is360/videos");
								if (!destDir.exists() && !destDir.isDirectory()) {
									destDir.mkdirs();
								}

								int videoId = video.getVideoId();
								// 实例化Notification选项卡
								if (!downloadProgress.containsKey(videoId)) {
									downloadNotification = new Notification();
									downloadNotification.icon = android.R.drawable.stat_sys_download;
									downloadNotification.tickerText = video
											.getVideoName() + "开始下载";
									downloadNotification.when = System
											.currentTimeMillis();
									downloadNotification.defaults = Notification.DEFAULT_LIGHTS;
									downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
									PendingIntent pendingIntent = PendingIntent
											.getActivity(
													this,
													videoId,
													new Intent(
															this,
															DownloadActivity.class),
													PendingIntent.FLAG_CANCEL_CURRENT);
									downloadNotification.setLatestEventInfo(
											this, video.getVideoName(), "0%",
											pendingIntent);
									downloadProgress.put(videoId, 0);
									notificationManager.notify(videoId,
											downloadNotification);

									new download.http.client.ApkDownloader().download(video.getVideoUrl(),
											path + "/is360/videos/"
													+ video.getVideoName()
													+ ".tmp", true,
											new VideoDownloadRecordCallback(
													this, videoId));
								}
							} else
								Toast.makeText(getApplicationContext(),
										"视频正在下载中", Toast.LENGTH_LONG).show();
						}
					}
				} else
					Toast.makeText(this, UiMessages.VIDEO_UNAVAILABLE,
							Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(getApplicationContext(),
						UiMessages.noNetworkMessage, Toast.LENGTH_LONG).show();
			break;
		case R.id.videoinfo_iv_back:
			onBackPressed();
		}
	}

	/**
	 * Only pending messages with what 1 are removed from refreshHandler, so none of them reaches
	 * it after the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		refreshHandler.removeMessages(1);
	}

	/**
	 * Load-more finishes at once, so no more rows are ever appended.
	 */
	@Override
	public void onLoadMore() {
		listView.finishLoadMore();
	}
	
	/**
	 * In each message, arg1 is the video id and the data key "name" holds the video name: 0 shows
	 * the text in obj and stops tracking, 2 completes the file, and 3 posts progress.
	 */
	class DownloadMessageHandler extends Handler {

		private Context context;

		public DownloadMessageHandler(Looper looper, Context context) {
			super(looper);
			this.context = context;
		}

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			if (message == null)
				return;
			switch (message.what) {
			case 0:
				Toast.makeText(context, message.obj.toString(), Toast.LENGTH_SHORT)
						.show();
				// Removing the entry lets a later click start this video again.
				downloadProgress.remove(message.arg1);
				break;
			case 2:
				// Posts the 100% notification, then renames the finished .tmp file to .is360 and
				// asks the media scanner to index it.
				PendingIntent completedIntent = PendingIntent
						.getActivity(
								VideoInfoActivity.this,
								message.arg1,
								new Intent(
										VideoInfoActivity.this,
										DownloadActivity.class),
								PendingIntent.FLAG_CANCEL_CURRENT);
				downloadNotification.setLatestEventInfo(
						VideoInfoActivity.this,
						message.getData().getString("name")
								+ "下载完成", "100%",
						completedIntent);
				notificationManager.notify(
						message.arg1,
						downloadNotification);
				File oldFile = new File(
						Environment.getExternalStorageDirectory()
								.getAbsoluteFile(), "/is360/videos/"
								+ message.getData().getString("name")
								+ ".tmp");
				// The rename happens only when the .tmp file exists and resolves inside
				// is360/videos.
				if (oldFile != null && isInVideosDir(oldFile) && oldFile.exists()) {
					File newFile = new File(
							Environment.getExternalStorageDirectory()
									.getAbsoluteFile(), "/is360/videos/"
									+ message.getData().getString("name")
									+ ".is360");
					oldFile.renameTo(newFile);
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
									.parse("file://"
											+ Environment
													.getExternalStorageDirectory()
											+ "/is360/videos/"
											+ message.getData().getString(
													"name") + ".is360")));
				}
				// Tracking ends: the entry is removed and the notification with this id is
				// cancelled.
				downloadProgress.remove(message.arg1);
				notificationManager.cancel(message.arg1);
				break;
			case 3:
				// These TextViews are used only to read the tv3 and tv4 string resources as text.
				TextView textView3 = new TextView(getApplicationContext());
				textView3.setText(R.string.tv3);
				TextView textView4 = new TextView(getApplicationContext());
				textView4.setText(R.string.tv4);
				PendingIntent pendingIntent = PendingIntent
						.getActivity(
								VideoInfoActivity.this,
								message.arg1,
								new Intent(
										VideoInfoActivity.this,
										DownloadActivity.class),
								PendingIntent.FLAG_CANCEL_CURRENT);
				// The title is the name plus the tv3 text, and the body is the tv4 text plus the
				// stored percentage; for example, an entry of 42 ends in "42%".
				downloadNotification.setLatestEventInfo(
						VideoInfoActivity.this,
						message.getData().getString("name")
								+ textView3
										.getText().toString(),
						textView4.getText()
								.toString()
								+ String.valueOf(downloadProgress.get(message.arg1))
								+ "%",
						pendingIntent);
				notificationManager.notify(
						message.arg1,
						downloadNotification);
			}
		}
	}
}
