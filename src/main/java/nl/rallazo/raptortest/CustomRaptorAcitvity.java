/*
 * Plays a 360° video or shows a panorama image on top of VrVideoActivity, with an overlay of
 * playback, gyro, VR, viewpoint and download controls. onCreate reads the launch extras, binds the
 * overlay and starts a once-a-second progress timer. onSurfaceCreated then loads the content, and
 * the base class reports player state back through onPlaybackStateChanged. A tap shows or hides
 * the controls, and a pinch changes the zoom. Downloads are tracked in static maps and one static
 * notification, shared by every instance, which DownloadHandler updates from download callbacks
 * keyed by video id. onStop saves the playback position of streamed videos, and onDestroy cancels
 * the timer and dismisses open dialogs.
 */
package nl.rallazo.raptortest;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import b.a.a.f.c_2;
import download.http.client.ApkDownloader;

import com.is360.videoplayer.DownloadActivity;
import com.is360.videoplayer.R;
import com.is360.videoplayer.dao.RecordDao;
import com.is360.videoplayer.model.PlaybackRecord;
import com.is360.videoplayer.model.VideoDetail;
import com.is360.videoplayer.utils.UiMessages;

import nl.rallazo.animation.TimedAnimation;
import nl.rallazo.panorama.input.SphericalPoint;
import nl.rallazo.raptortest.subtitles.Subtitle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Acts as the click listener for all six overlay buttons, which bindViews registers, and
 * dispatches on the view id in onClick.
 */
public class CustomRaptorAcitvity extends VrVideoActivity implements View.OnClickListener {
	private static final String TAG = "IS360PlayerActivity";

	TableLayout bottomControls;

	private Button backButton;
	private Button gyroButton;
	private Button downloadButton;
	private Button vrButton;
	private ImageButton pauseButton;
	private ImageView povButton;
	TextView progressTimeText, durationText;
	SeekBar seekBar;
	/**
	 * The manager, the notification and the handler are static, so the most recently created
	 * activity's objects serve every download still running, including those started from an
	 * earlier instance.
	 */
	private static NotificationManager notificationManager;
	private static Notification notification;
	static DownloadHandler downloadHandler;

	/**
	 * Pinch zoom bounds that apply in VR mode; flat mode uses FLAT_MAX_ZOOM and FLAT_MIN_ZOOM
	 * instead.
	 */
	public static final float MAX_ZOOM_VR = 1.2f;
	public static final float MIN_ZOOM_VR = 0.4f;

	/**
	 * Maps a video id to its download percentage. Having a key here is what marks a download as in
	 * progress; DownloadHandler removes the key on message 0 and on completion.
	 */
	static Map<Integer, Integer> downloadProgress = new HashMap<Integer, Integer>();
	/** The running transfer of each id in downloadProgress, so a restart can stop it. */
	static Map<Integer, c_2> downloadHandles = new HashMap<Integer, c_2>();

	private RelativeLayout topControls;
	private int localImageId;
	/**
	 * Boxed Booleans; vrEnabled is unboxed in the if check in onCreate, and it is always set from
	 * a primitive extra first.
	 */
	private Boolean showHotspots = false;
	private int floorTexture;
	private Boolean vrEnabled;
	VideoDetail videoItem;
	private Timer timer;
	private Boolean localVideo = false;

	Dialog hintDialog = null;
	boolean seeking = false;

	private ArrayList<Subtitle> subtitles;

	/**
	 * Only one timer per activity; the task runs immediately and then every 1000 ms until
	 * onDestroy.
	 */
	private void startProgressTimer() {
		// The null check makes repeated calls a no-op, so at most one Timer runs, and onDestroy
		// cancels it.
		if (timer == null) {
			timer = new Timer();
			TimerTask task = new CustomRaptorTimerTask(this);
			timer.schedule(task, 0, 1000);
		}
	}

	/**
	 * Hands updateRunnable to the UI thread so it can be triggered from a non-UI thread such as
	 * the Timer's.
	 */
	final void postUpdate() {
		runOnUiThread(updateRunnable);
	}

	final void showHintDialog() {
		// The dialog is kept in hintDialog so onDestroy can dismiss it if the activity ends before
		// the delayed dismissal runs.
		hintDialog = new Dialog(this, R.style.dialog);
		View dialogView = View.inflate(this, R.layout.dialog, null);
		((ImageView) dialogView.findViewById(R.id.dialog_iv_show))
				.setOnClickListener(new DismissClickListener(this));
		hintDialog.setContentView(dialogView);
		hintDialog.show();
		// runs once, three seconds after the dialog is shown
		new Timer().schedule(new DismissTimerTask(this), 3000);
	}

	/**
	 * Built in a field initializer, so it already exists when onCreate starts the timer.
	 */
	private Runnable updateRunnable = new ProgressUpdater(this);

	/**
	 * Down time and position of the last touch, compared on the matching up event to tell a tap
	 * from a drag.
	 */
	private long lastTouchTime = 0;

	private int touchDownX = 0;
	private int touchDownY = 0;
	private boolean controlsVisible = false;
	/**
	 * Defaults to true so an onResume without an earlier onPause leaves playback running.
	 */
	private boolean wasPlaying = true;
	/**
	 * Read from preferences per video name, defaulting to true; when false, the download button
	 * only shows a toast.
	 */
	private boolean firstDownload;

	/**
	 * Reloaded from the "wifisave" preferences on every onResume, defaulting to true, so a change
	 * made elsewhere applies on return.
	 */
	private boolean wifiOnly;

	/**
	 * Current pinch zoom; onTouchEvent reapplies it after every event, and the VR toggle and the
	 * viewpoint button reset it.
	 */
	private float zoom = 1;
	/**
	 * Start offset from the "videoSeektime" extra, 0 when absent.
	 */
	int seekTime;
	private Boolean vrMode;

	private ScaleGestureDetector scaleDetector;

	String url;

	SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The overlay is added on top of the content the base class sets, and uses a hardware
		// layer.
		View overlayView = inflator.inflate(R.layout.custom_raptor_main, null);
		overlayView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		this.addContentView(overlayView,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		// getExtras() returns null when the intent has no extras, so the launching intent must
		// carry a "videoItem" parcelable.
		videoItem = getIntent().getExtras().getParcelable("videoItem");

		// Must run before the code below, which uses downloadButton and seekBar.
		bindViews(overlayView);

		setHeadTrackingEnabled(false);

		setViewAngles(90, 0);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		blindspotLocation = intent.getStringExtra("blindspot_location");
		// A missing or empty extra becomes "none", so the equals checks in onSurfaceCreated never
		// see null.
		blindspotLocation = (blindspotLocation != null && !blindspotLocation.equals("")) ? blindspotLocation
				: "none";
		showHotspots = intent.getBooleanExtra("showHotspots", false);
		vrEnabled = intent.getBooleanExtra("vrEnabled", false);
		localImageId = intent.getIntExtra("local_image_id", -1);
		contentType = intent.getStringExtra("type");
		// A missing or empty type falls back to "video", which selects the video branch in
		// onSurfaceCreated.
		contentType = (contentType != null && !contentType.equals("")) ? contentType
				: "video";
		// -99 is passed through unchanged when the extras are absent.
		yMaxAngle = intent.getFloatExtra("yMaxAngle", -99f);
		yMinAngle = intent.getFloatExtra("yMinAngle", -99f);

		if (vrEnabled) {
			setVrMode(vrEnabled);
		}

		// vrMode starts equal to the requested state, so the first press of the VR button switches
		// away from it.
		vrMode = vrEnabled;
		localVideo = intent.getBooleanExtra("localVideo", false);
		// Local playback has nothing to download, so the button is hidden.
		if (localVideo) {
			downloadButton.setVisibility(View.INVISIBLE);
		} else {
			downloadButton.setVisibility(View.VISIBLE);
		}
		seekTime = intent.getIntExtra("videoSeektime", 0);
		getPlayer().setSettingsButtonEnabled(false);

		getPlayer().setAlignmentMarkerEnabled(false);
		getPlayer().setNeckModelEnabled(true);
		getPlayer().setDistortionCorrectionEnabled(false);

		// for seek bar
		seekBar.setMax(100);

		startProgressTimer();

		// Starts the pinch zoom from the base class's zoomFactor, so the first scale gesture
		// multiplies the current value.
		zoom = zoomFactor;
		scaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());

	}

	private void bindViews(View rootview) {
		bottomControls = (TableLayout) rootview
				.findViewById(R.id.TableLayout_Bottom_Play_Controls);
		backButton = (Button) rootview.findViewById(R.id.back_button);
		gyroButton = (Button) rootview.findViewById(R.id.gyro_button);
		downloadButton = (Button) rootview.findViewById(R.id.video_download);
		vrButton = (Button) rootview.findViewById(R.id.VR_button);
		pauseButton = (ImageButton) rootview.findViewById(R.id.buttonPause);
		povButton = (ImageView) rootview.findViewById(R.id.pov_button);
		progressTimeText = (TextView) rootview.findViewById(R.id.playvideo_tv_progresstime);
		durationText = (TextView) rootview.findViewById(R.id.playvideo_tv_durationtime);
		seekBar = (SeekBar) rootview.findViewById(R.id.seekBar1);
		topControls = (RelativeLayout) rootview.findViewById(R.id.video_top);

		// The controls start hidden, which matches controlsVisible being false; toggleControls
		// relies on the two agreeing.
		bottomControls.setVisibility(View.INVISIBLE);
		topControls.setVisibility(View.INVISIBLE);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The handler is bound to the looper of the thread running onCreate, so its messages are
		// handled on that thread.
		downloadHandler = new DownloadHandler(Looper.myLooper(), this);
		backButton.setOnClickListener(this);
		gyroButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		vrButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		povButton.setOnClickListener(this);
	}

	@Override
	public void onSurfaceCreated(EGLConfig config) {
		super.onSurfaceCreated(config);

		// For video, the view setup and the seek are posted to the UI thread, while loadVideo is
		// called on the calling thread between them. Any other type shows a bundled image when a
		// resource id was passed (-1 means none).
		if (contentType.equals("video")) {
			runOnUiThread(new InitRunnable(this));
			loadVideo(url);
			runOnUiThread(new SeekRunnable(this));
			seekBar.setOnSeekBarChangeListener(seekListener);
		} else {
			runOnUiThread(new HideViewRunnable(this));
			if (localImageId != -1) {
				setImageResource(localImageId);
			}
		}

		// A floor texture is applied only when the blind spot is at the top or the bottom.
		if (blindspotLocation.equals("top") || blindspotLocation.equals("bottom")) {
			setFloorTexture(floorTexture);
		}

		if (showHotspots) {
		}
	}

	@Override
	public void onPlaybackStateChanged(boolean newPlayWhenReadyState,
			int newState) {
		super.onPlaybackStateChanged(newPlayWhenReadyState, newState);
		// Idle, preparing and buffering show the loading dialog; ready and ended dismiss it. The
		// guard keeps a second dialog from replacing the field while one is visible, and keeps
		// dialogs from opening while the activity finishes. Streams whose url lacks "m3u8" also
		// get their time labels shown when idle, and PlayRunnable started on a new thread when
		// playback ends.
		switch (newState) {
		case VideoPlayer.STATE_IDLE:
			if (url.contains("m3u8")) {
				if ((loadingDialog == null || !loadingDialog.isShowing()) && !this.isFinishing()) {
					showLoading();
				}
			} else {
				if ((loadingDialog == null || !loadingDialog.isShowing()) && !this.isFinishing()) {
					showLoading();
				}
				progressTimeText.setVisibility(View.VISIBLE);
				durationText.setVisibility(View.VISIBLE);
			}
			break;
		case VideoPlayer.STATE_PREPARING:
			if ((loadingDialog == null || !loadingDialog.isShowing()) && !this.isFinishing()) {
				showLoading();
			}
			break;
		case VideoPlayer.STATE_BUFFERING:
			if ((loadingDialog == null || !loadingDialog.isShowing()) && !this.isFinishing()) {
				showLoading();
			}
			break;
		case VideoPlayer.STATE_READY:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			break;
		case VideoPlayer.STATE_ENDED:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			if (!url.contains("m3u8")) {
				new Thread(new PlayRunnable(this)).start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onViewpointChanged(SphericalPoint sphericalPoint) {
		// Logs the yaw and pitch of the new viewpoint, converted from radians to degrees.
		Log.d("Custom Raptor", "Touched in degrees: " + Math.toDegrees(sphericalPoint.yaw) + " x " + Math.toDegrees(sphericalPoint.pitch));
	}

	@Override
	public void activateHotspot(TimedAnimation timedAnimation) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_button:
			this.onBackPressed();
			break;
		case R.id.gyro_button:
			// Inverts head tracking, and the icon shows the new state: gyrooff after turning
			// tracking off, gyroon after turning it on.
			if (this.headTrackingEnabled == true) {
				setHeadTrackingEnabled(headTrackingEnabled ? false : true);
				gyroButton.setBackgroundResource(R.drawable.player_gyrooff);

			} else {
				setHeadTrackingEnabled(headTrackingEnabled ? false : true);
				gyroButton.setBackgroundResource(R.drawable.player_gyroon);
			}
			break;
		case R.id.VR_button:

			// The icon is set before setVrMode, and zoom is read again afterwards, so pinching
			// continues from whatever zoomFactor holds after the switch.
			this.vrMode = vrMode ? false : true;
			if (vrMode) {
				vrButton.setBackgroundResource(R.drawable.player_vron);
			} else {
				vrButton.setBackgroundResource(R.drawable.player_vr0ff);
			}
			this.setVrMode(this.vrMode);
			zoom = zoomFactor;
			break;
		case R.id.video_download:// 点击下载按钮
			// A url starting with "file" counts as local, so the button only shows a toast.
			if (this.url.substring(0, 4).equals("file")) {
				Toast.makeText(getApplicationContext(), "本地视频已存在",
						Toast.LENGTH_LONG).show();
			} else {
				String filePath = Environment.getExternalStorageDirectory()
						.toString();
				File file = new File(filePath + "/is360/videos/"
						+ this.videoItem.getVideoName() + ".mp4");
				// Rejects a video name that resolves outside the videos folder, for example one
				// containing "../" or a path separator. In that case the click does nothing at
				// all.
				if (!isInVideoFolder(new File(filePath + "/is360/videos"), file)) {
					break;
				}
				// The checks run in this order: network, then an existing .mp4, then the Wi-Fi
				// policy, then the per-video first-download flag.
				if (isNetworkAvailable()) {
					if (file.exists()) {
						Toast.makeText(getApplicationContext(), "本地视频已存在",
								Toast.LENGTH_LONG).show();
					} else {
						if (this.wifiOnly) {
							if (isOnWifi()) {
								SharedPreferences downloadPrefs = this
										.getSharedPreferences("isfirstdownload",
												MODE_PRIVATE);
								this.firstDownload = downloadPrefs
										.getBoolean("" + this.videoItem.getVideoName(), true);
								if (this.firstDownload) {
									Toast.makeText(getApplicationContext(), "视频进入下载队列", Toast.LENGTH_LONG)
											.show();
									File videoFolder = new File(filePath
											+ "/is360/videos");
									if (!videoFolder.exists() && !videoFolder.isDirectory()) {
										videoFolder.mkdir();
									}

									// The video id is used in three places: as the notification
									// id, as the PendingIntent request code and as the key in both
									// static maps.
									int id = this.videoItem.getVideoId();
									// restart a download that is already tracked
									if (downloadProgress
											.containsKey(id)) {
										downloadProgress.remove(id);
										notificationManager.cancel(id);
										downloadHandles.remove(id).stop();
									}
									// A new Notification replaces the static one, so
									// DownloadHandler's later updates always edit the one built
									// most recently.
									notification = new Notification();
									notification.icon = android.R.drawable.stat_sys_download;
									notification.tickerText = this.videoItem
											.getVideoName() + "开始下载";
									notification.when = System
											.currentTimeMillis();
									notification.defaults = Notification.DEFAULT_LIGHTS;
									notification.flags = Notification.FLAG_AUTO_CANCEL;

									Intent notificationIntent = new Intent(
											this, DownloadActivity.class);
									// FLAG_CANCEL_CURRENT with the id as request code gives each
									// video its own PendingIntent, and a new one replaces any
									// older one for the same id.
									PendingIntent notifyPendingIntent = PendingIntent
											.getActivity(
													this, id,
													notificationIntent,
													PendingIntent.FLAG_CANCEL_CURRENT);
									notification
											.setLatestEventInfo(
													this,
													videoItem.getVideoName(),
													"0%",
													notifyPendingIntent);
									// The 0% entry is stored before the download starts, so
									// progress messages always find a tracked id.
									downloadProgress.put(id, 0);
									notificationManager.notify(id,
											notification);

									// The transfer writes to a .tmp file, which message 2 renames
									// to .is360. The returned handle is kept so a restart can call
									// stop() on it.
									downloadHandles.put(id, (new ApkDownloader())
											.download(
													videoItem.getVideoUrl(),
													filePath
															+ "/is360/videos/"
															+ videoItem.getVideoName()
															+ ".tmp",
													true,
													new WifiOnlyDownloadCallback(
															this, id)));
								} else {
									Toast.makeText(getApplicationContext(),
											"视频正在下载中", Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getApplicationContext(),
										UiMessages.mobileDataMessage,
										Toast.LENGTH_LONG).show();
							}
						} else {
							SharedPreferences downloadPrefs = this
									.getSharedPreferences("isfirstdownload",
											MODE_PRIVATE);
							this.firstDownload = downloadPrefs
									.getBoolean("" + this.videoItem.getVideoName(), true);
							if (this.firstDownload) {
								Toast.makeText(getApplicationContext(), "视频进入下载队列",
										Toast.LENGTH_LONG).show();
								File videoFolder = new File(filePath + "/is360/videos");
								if (!videoFolder.exists() && !videoFolder.isDirectory()) {
									videoFolder.mkdir();
								}

								int id = this.videoItem.getVideoId();
								// Unlike the Wi-Fi-only branch, this one leaves a download that is
								// already tracked running and starts nothing new.
								if (!downloadProgress.containsKey(id)) {
									notification = new Notification();
									notification.icon = android.R.drawable.stat_sys_download;
									notification.tickerText = this.videoItem
											.getVideoName() + "开始下载";
									notification.when = System
											.currentTimeMillis();
									notification.defaults = Notification.DEFAULT_LIGHTS;
									notification.flags = Notification.FLAG_AUTO_CANCEL;

									Intent notificationIntent = new Intent(
											this, DownloadActivity.class);
									PendingIntent notifyPendingIntent = PendingIntent
											.getActivity(
													this, id,
													notificationIntent,
													PendingIntent.FLAG_CANCEL_CURRENT);
									notification
											.setLatestEventInfo(
													this,
													videoItem.getVideoName(),
													"0%",
													notifyPendingIntent);
									downloadProgress.put(id, 0);
									notificationManager.notify(id,
											notification);

									downloadHandles.put(id, (new ApkDownloader())
											.download(
													videoItem.getVideoUrl(),
													filePath
															+ "/is360/videos/"
															+ videoItem.getVideoName()
															+ ".tmp",
													true,
													new DownloadCallback(this,
															id)));
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"视频正在下载中", Toast.LENGTH_LONG).show();
							}
						}
					}
				} else {
					Toast.makeText(getApplicationContext(),
							UiMessages.noNetworkMessage, Toast.LENGTH_LONG)
							.show();
				}
			}
			break;
		case R.id.buttonPause:
			
			// The icon shows the action the next press will perform: play while paused, pause
			// while playing.
			if(isMoviePlaying() == true){
				pauseMovie();
				pauseButton.setBackgroundResource(R.drawable.player_play);
			}else{
				resumeMovie();
				pauseButton.setBackgroundResource(R.drawable.player_pause);
			}
			
			break;
		case R.id.pov_button:
			// Resets the view to the same angles set in onCreate and the zoom to 0.5.
			setViewAngles(90, 0);
			zoom = 0.5f;
			setZoom(zoom);
			break;
		default:
			break;
		}
	}

	/**
	 * Compares canonical paths, so "..", "." and symbolic links are resolved first. Only direct
	 * children pass: videos/a.mp4 does, videos/sub/a.mp4 does not. An IOException counts as
	 * outside.
	 */
	private static boolean isInVideoFolder(File folder, File file) {
		try {
			File parent = file.getCanonicalFile().getParentFile();
			return parent != null && parent.equals(folder.getCanonicalFile());
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * True only when an active network exists and is connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
		if (activeNetwork != null) {
			if (activeNetwork.isConnected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks only the type of the active network, not whether it is connected; no active network
	 * gives false.
	 */
	private boolean isOnWifi() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			return info.getType() == ConnectivityManager.TYPE_WIFI;
		} else {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// A cancel is treated like a release, so an interrupted gesture still ends a tap check.
		boolean actionUp = (event.getAction() == MotionEvent.ACTION_UP || event
				.getAction() == MotionEvent.ACTION_CANCEL);
		boolean actionDown = (event.getAction() == MotionEvent.ACTION_DOWN);

		// a short tap without movement toggles the controls
		if (actionUp) {
			// A tap means the up event comes within 160 ms of the down and within 20 px on each
			// axis. Example: a down at (100,200) and an up 120 ms later at (110,215) give
			// distances of 10 and 15, so the controls toggle; the same up at 200 ms does not.
			if (SystemClock.elapsedRealtime() - lastTouchTime < 160) {
				int xDist = Math.abs(touchDownX - (int) event.getX());
				int yDist = Math.abs(touchDownY - (int) event.getY());
				if (xDist < 20 && yDist < 20) {
					toggleControls();
				}
			}
		} else if (actionDown) {
			lastTouchTime = SystemClock.elapsedRealtime();
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();
		}

		scaleDetector.onTouchEvent(event);
		
		// The zoom is applied on every touch event, even when no scale gesture changed it.
		setZoom(zoom);

		// Returning false reports the event as unhandled, after the base class and the scale
		// detector have both seen it.
		return false;
	}

	private class ScaleListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The result is bounded by the mode's range. A step that would leave the range is
			// dropped rather than clamped. Example in VR: zoom 1.1 × factor 1.2 = 1.32 > 1.2, so
			// zoom stays at 1.1. Returning true marks each event handled, so a rejected step is
			// discarded instead of accumulating into the next one.
			float newZoom = zoom * detector.getScaleFactor();

			float max = (getPlayer().getVRMode()) ? MAX_ZOOM_VR : FLAT_MAX_ZOOM;
			float min = (getPlayer().getVRMode()) ? MIN_ZOOM_VR : FLAT_MIN_ZOOM;

			if (newZoom >= min && newZoom <= max) {
				zoom = newZoom;
			}

			return true;
		}
	}

	private void toggleControls() {
		if (controlsVisible) {
			bottomControls.setVisibility(View.INVISIBLE);
			topControls.setVisibility(View.INVISIBLE);
			controlsVisible = false;
		} else {
			bottomControls.setVisibility(View.VISIBLE);
			topControls.setVisibility(View.VISIBLE);
			controlsVisible = true;
		}
	}

	/**
	 * Replaced on each showLoading, which is why callers check isShowing before calling it.
	 */
	ProgressDialog loadingDialog;

	final void showLoading() {
		// Indeterminate and not cancelable by touch; LoadingCancelListener and
		// DialogBackKeyListener handle cancelling and the back key.
		loadingDialog = ProgressDialog.show(this, "", "Loading...", true,
				false, new LoadingCancelListener(this));
		loadingDialog.setOnKeyListener(new DialogBackKeyListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismisses any dialog still attached to this activity, and cancels the timer so the
		// once-a-second task stops.
		if (hintDialog != null) {
			hintDialog.dismiss();
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
	}

	@Override
	public void onError(Exception e) {
		super.onError(e);
	}

	@Override
	protected void onPause() {
		// Records whether the movie was playing before pausing, so onResume can restore that
		// state.
		if (this.mediaPlayer != null) {
			this.progressTimeText.setText("");
			wasPlaying = isMoviePlaying();
			mediaPlayer.getPlayerControl().pause();			
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences wifiset = this.getSharedPreferences("wifisave",
				MODE_PRIVATE);
		this.wifiOnly = wifiset.getBoolean("iswifisetopen", true);
		if (this.mediaPlayer != null) {
			// Playback is started first and paused again if it was paused before onPause, so the
			// pause icon matches the state.
			mediaPlayer.getPlayerControl().start();
			if(!wasPlaying){
				pauseMovie();
				pauseButton.setBackgroundResource(R.drawable.player_play);
			}
			
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 退出播放时记录播放进度
		if (!this.localVideo && mediaPlayer != null) {
			if (this.getPlaybackPosition() > 0) {
				RecordDao dao = new RecordDao(this);
				PlaybackRecord record = dao.findRecord(this.videoItem
						.getVideoName());
				if (record.getVideoUrl() != null) {
					dao.updateRecord(this.videoItem.getVideoName(),
							this.videoItem.getVideoImg(), this
									.getDuration() / 1000
									+ "", this.getPlaybackPosition() / 1000
									+ "", this.videoItem.getVideoUrl(), System
									.currentTimeMillis()
									+ "");
				} else {
					dao.insertRecord(this.videoItem.getVideoName(),
							this.videoItem.getVideoImg(), this
									.getDuration() / 1000
									+ "", this.getPlaybackPosition() / 1000
									+ "", this.videoItem.getVideoUrl(), System
									.currentTimeMillis()
									+ "");
				}
			}
		}
		// Both file names come from the url minus its first 14 and last 4 characters; renameTo's
		// result is not checked.
		if (this.url.contains("is360/videos")) {
			// Rename the local .mp4 file to the .is360 extension
			File mp4File = new File(this.url.substring(14,
					this.url.length() - 4) + ".mp4");
			File is360File = new File(this.url.substring(14,
					this.url.length() - 4) + ".is360");
			mp4File.renameTo(is360File);
		}
	}

	/**
	 * Handles download messages in which arg1 is the video id and the data key "name" holds the
	 * video name. Message 0 shows msg.obj in a toast and stops tracking the id; 1 is ignored; 2
	 * finishes the download; 3 refreshes the progress notification.
	 */
	class DownloadHandler extends Handler {
		private Context context;

		public DownloadHandler(Looper looper, Context context) {
			super(looper);
			// This context is used only for the toast in case 0; the other cases use the outer
			// activity directly.
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					Toast.makeText(this.context, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					downloadProgress.remove(msg.arg1);
					break;
				case 1:
					break;
				case 2:
					// Posts a "100%" notification, renames the .tmp file to .is360 only if it
					// exists inside the videos folder, and asks the media scanner to index it. It
					// then stops tracking the id and cancels that id's notification.
					PendingIntent pendingIntent = PendingIntent
							.getActivity(
									CustomRaptorAcitvity.this,
									msg.arg1,
									new Intent(
											CustomRaptorAcitvity.this,
											DownloadActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
					notification.setLatestEventInfo(CustomRaptorAcitvity.this, msg
							.getData().getString("name")
							+ "下载完成", "100%", pendingIntent);
					notificationManager.notify(msg.arg1, notification);
					File tmpFile = new File(Environment.getExternalStorageDirectory()
							.getAbsoluteFile(),
							"/is360/videos/" + msg.getData().getString("name")
									+ ".tmp");

					if (tmpFile != null && tmpFile.exists()
							&& isInVideoFolder(new File(Environment
									.getExternalStorageDirectory()
									.getAbsoluteFile(), "/is360/videos"), tmpFile)) {
						tmpFile.renameTo(new File(Environment
								.getExternalStorageDirectory()
								.getAbsoluteFile(),
								"/is360/videos/"
										+ msg.getData().getString("name")
										+ ".is360"));
						CustomRaptorAcitvity.this.sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
										+ Environment.getExternalStorageDirectory()
										+ "/is360/videos/"
										+ msg.getData().getString("name")
										+ ".is360")));
					}
					downloadProgress.remove(msg.arg1);
					notificationManager.cancel(msg.arg1);
					break;
				case 3:
					// The two labels come from string resources through throwaway TextViews. The
					// percentage is read from downloadProgress rather than from the message, so
					// the map must be updated before a message 3 is sent.
					TextView downloadingLabel = new TextView(
							CustomRaptorAcitvity.this.getApplicationContext());
					downloadingLabel.setText(R.string.tv3);
					TextView downloadedLabel = new TextView(
							CustomRaptorAcitvity.this.getApplicationContext());
					downloadedLabel.setText(R.string.tv4);
					PendingIntent progressIntent = PendingIntent
							.getActivity(
									CustomRaptorAcitvity.this,
									msg.arg1,
									new Intent(
											CustomRaptorAcitvity.this,
											DownloadActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
					notification
							.setLatestEventInfo(
									CustomRaptorAcitvity.this,
									msg.getData().getString("name")
											+ downloadingLabel.getText().toString(),
									downloadedLabel.getText().toString()
											+ String.valueOf(downloadProgress
													.get(msg.arg1)) + "%",
									progressIntent);
					notificationManager.notify(msg.arg1, notification);

					break;
				}
			}
		}
	}

}
