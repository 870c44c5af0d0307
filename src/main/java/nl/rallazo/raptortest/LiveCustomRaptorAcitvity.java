/*
 * Full-screen player activity for live or on-demand 360 video and still images, built on
 * VrVideoActivity. onCreate reads the launch intent into fields, inflates an overlay of buttons
 * and sets up pinch zoom; onSurfaceCreated then loads the video URL or the local image. Playback
 * state changes drive a single loading dialog and, for m3u8 streams, a reconnect loop:
 * scheduleReconnect queues ReconnectTask on a one-thread executor, which calls attemptReconnect,
 * which reloads once and reschedules, then on later calls only posts a retry dialog. Short taps
 * toggle the overlay, and pinches change zoomScale, which is pushed to the player on each touch.
 */
package nl.rallazo.raptortest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.is360.videoplayer.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;

import nl.rallazo.animation.TimedAnimation;
import nl.rallazo.panorama.input.SphericalPoint;
import nl.rallazo.raptortest.subtitles.Subtitle;

public class LiveCustomRaptorAcitvity extends VrVideoActivity implements View.OnClickListener {

    private static final String TAG = "IS360PlayerActivity";
    /**
     * Pinch zoom bounds used while the player is in VR mode; flat mode uses the inherited
     * FLAT_MIN_ZOOM and FLAT_MAX_ZOOM instead.
     */
    public static final float MAX_ZOOM_VR = 1.2f;
    public static final float MIN_ZOOM_VR = 0.4f;
    /**
     * Drawable id from the local_image_id extra; -1 means none was passed, and onSurfaceCreated
     * then sets no image.
     */
    private int localImageId;
    private Boolean vrMode;
    private ArrayList<Subtitle> subtitles;
    private ScaleGestureDetector scaleDetector;
    /**
     * Handle of the pending reconnect attempt, replaced by each scheduleReconnect and cancelled by
     * cancelReconnect and releaseResources.
     */
    private ScheduledFuture reconnectFuture;
    private ReconnectTask reconnectTask;
    private ScheduledThreadPoolExecutor reconnectExecutor;
    private Boolean vrEnabled;
    private int floorTexture;

    private Button gyroButton, vrButton, backButton;
    private ImageView povButton;
    ProgressDialog loadingDialog;
    private Boolean showHotspots = false;
    Dialog hintDialog = null;

    TableLayout bottomControls;
    private RelativeLayout topControls;
    /**
     * Time and position of the last ACTION_DOWN, compared on release in onTouchEvent to tell a tap
     * from a drag.
     */
    private long lastTouchTime = 0L;
    private int touchDownX = 0, touchDownY = 0;
    private String videoUrl;
    /**
     * Starts false to match the INVISIBLE state bindViews gives both control bars; toggleControls
     * flips them together.
     */
    private boolean controlsVisible = false;
    /**
     * Whether playback was running at onPause; it starts true so a resume without an earlier pause
     * leaves playback running.
     */
    private boolean wasPlaying = true;

    /**
     * Zoom set by pinch and buttons; it reaches the player only through setZoom in onTouchEvent
     * and the POV button.
     */
    private float zoomScale = 1f;

    public LiveCustomRaptorAcitvity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.live_custom_raptor_main, null);
        content.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        addContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindViews(content);
        setHeadTrackingEnabled(false);
        setViewAngles(90,0);
        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("url");
        blindspotLocation = intent.getStringExtra("blindspot_location");
        // A missing or empty blindspot_location becomes "none", so the equals checks in
        // onSurfaceCreated never see null.
        if(blindspotLocation == null || blindspotLocation.equals("")) {
            blindspotLocation = "none";
        }

        showHotspots = intent.getBooleanExtra("showHotspots", false);
        vrEnabled = intent.getBooleanExtra("vrEnabled", false);
        localImageId = intent.getIntExtra("local_image_id", -1);
        contentType = intent.getStringExtra("type");
        // A missing or empty type becomes "video", which selects the video branch in
        // onSurfaceCreated.
        if(contentType == null || contentType.equals("")) {
            contentType = "video";
        }

        // Each angle is stored as -99f when its extra is absent.
        yMaxAngle = intent.getFloatExtra("yMaxAngle", -99f);
        yMinAngle = intent.getFloatExtra("yMinAngle", -99f);

        // view mode
        if (vrEnabled) {
            // VR mode is only switched on here, so a false extra keeps the mode the base activity
            // starts in.
            setVrMode(vrEnabled);
        }

        // vrMode mirrors the extra so the VR button's first toggle flips the right state.
        vrMode = vrEnabled;

        getPlayer().setSettingsButtonEnabled(false);
        getPlayer().setAlignmentMarkerEnabled(false);
        getPlayer().setNeckModelEnabled(true);
        getPlayer().setDistortionCorrectionEnabled(false);
        // Pinch zoom starts from the base activity's zoomFactor.
        zoomScale = zoomFactor;
        scaleDetector = new ScaleGestureDetector(getApplicationContext(), new PinchZoomListener());
    }

    /**
     * Shows a dialog whose image tap goes to LiveDismissClickListener, and schedules
     * LiveDismissTimerTask after 3000 ms on a new java.util.Timer, so that task runs on the
     * timer's own thread.
     */
    final void showHintDialog() {

        hintDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dialog, null);
        ImageView iv = (ImageView) view.findViewById(R.id.dialog_iv_show);

        iv.setOnClickListener(new LiveDismissClickListener(this));
        hintDialog.setContentView(view);
        hintDialog.show();

        Timer timer = new Timer();
        timer.schedule(new LiveDismissTimerTask(this), 3000);
    }

    private void bindViews(View rootView) {
        bottomControls = ((TableLayout) rootView.findViewById(R.id.TableLayout_Bottom_Play_Controls));
        backButton = ((Button) rootView.findViewById(R.id.back_button));
        gyroButton = ((Button) rootView.findViewById(R.id.gyro_button));
        vrButton = ((Button) rootView.findViewById(R.id.VR_button));
        povButton = ((ImageView) rootView.findViewById(R.id.pov_button));
        topControls = (RelativeLayout) rootView.findViewById(R.id.video_top);
        bottomControls.setVisibility(View.INVISIBLE);
        topControls.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(this);
        gyroButton.setOnClickListener(this);
        vrButton.setOnClickListener(this);
        povButton.setOnClickListener(this);
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        super.onSurfaceCreated(config);

        // View work is posted with runOnUiThread because this surface callback may arrive off the
        // UI thread; any type other than "video" is handled as an image.
        if (contentType.equals("video")) {
            runOnUiThread(new LiveInitRunnable(this));
            loadVideo(videoUrl);
        } else {
            runOnUiThread(new LiveHideViewRunnable(this));

            if(localImageId != -1) {
                setImageResource(localImageId);
            }
        }

        // Only a top or bottom blindspot gets the floor texture; any other value, including the
        // default "none", skips it.
        if (blindspotLocation.equals("top") || blindspotLocation.equals("bottom")) {
            setFloorTexture(floorTexture);
        }

        if (showHotspots) {
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null
                && activeNetwork.isConnected();
    }

    @Override
    public void onPlaybackStateChanged(boolean isPlaying, int stateCode) {
        super.onPlaybackStateChanged(isPlaying, stateCode);

        // Each loading check shows a dialog only when none is visible and the activity is not
        // finishing, so dialogs don't stack and none opens on a closing window.
        switch (stateCode) {
            default:
                break;
            case VideoPlayer.STATE_IDLE:
                // Only URLs containing m3u8 (HLS playlists) start the reconnect loop when the
                // player goes idle; other sources just show the loading dialog.
                if (videoUrl.contains("m3u8")) {
                    if ((loadingDialog == null || !(loadingDialog.isShowing())) && !this.isFinishing()) {
                        showLoading();
                    }
                    scheduleReconnect();
                } else {
                    if ((loadingDialog == null || !(loadingDialog.isShowing())) && !this.isFinishing()) {
                        showLoading();
                    }
                }
                break;
            case VideoPlayer.STATE_PREPARING:
                if ((loadingDialog == null || !(loadingDialog.isShowing())) && !this.isFinishing()) {
                    showLoading();
                }
                // Preparing or buffering means the player is working again, so a pending reconnect
                // is dropped.
                cancelReconnect();
                break;
            case VideoPlayer.STATE_BUFFERING:
                if ((loadingDialog == null || !(loadingDialog.isShowing())) && !this.isFinishing()) {
                    showLoading();
                }
                cancelReconnect();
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

                // Non-m3u8 content is rewound to 0 and paused at its end; m3u8 streams are left as
                // they are.
                if (!videoUrl.contains("m3u8")) {
                    cancelReconnect();
                    // reset to beginning
                    seekMovie(0);
                    pauseMovie();
                }
                break;
        }
    }

    @Override
    public void onViewpointChanged(SphericalPoint sphericalPoint) {
        Log.d("Custom Raptor", "Touched in degrees: " + Math.toDegrees(sphericalPoint.yaw) + " x " + Math.toDegrees(sphericalPoint.pitch));
    }

    @Override
    public void activateHotspot(TimedAnimation timedAnimation) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
            case R.id.pov_button:
                // The POV button resets the view to 90, 0 and applies zoom 0.5 at once through
                // setZoom.
                setViewAngles(90, 0);
                zoomScale = 0.5f;
                setZoom(zoomScale);
                break;
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.gyro_button:
                // The icon shows the new state: turning tracking off sets the gyrooff drawable,
                // turning it on sets gyroon.
                if (headTrackingEnabled) {
                    setHeadTrackingEnabled(!headTrackingEnabled);
                    gyroButton.setBackgroundResource(R.drawable.player_gyrooff);
                } else {
                    setHeadTrackingEnabled(!headTrackingEnabled);
                    gyroButton.setBackgroundResource(R.drawable.player_gyroon);
                }
                break;

            case R.id.VR_button:
                vrMode = !vrMode;
                if (vrMode) {
                    vrButton.setBackgroundResource(R.drawable.player_vron);
                } else {
                    vrButton.setBackgroundResource(R.drawable.player_vr0ff);
                }
                setVrMode(vrMode);
                // reset zoom level
                zoomScale = zoomFactor;
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        // ACTION_CANCEL also counts as a release, so a cancelled short touch can toggle the
        // overlay too.
        boolean isEventEnd = ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL;
        boolean isEventStart = ev.getAction() == MotionEvent.ACTION_DOWN;

        if (isEventEnd) {
            long clickDuration = SystemClock.elapsedRealtime() - this.lastTouchTime;
            // A tap is a release within 160 ms of the down that moved under 20 px on each axis:
            // down at (100, 100) and up at (110, 95) after 120 ms gives deltas 10 and 5 and
            // toggles the controls, while a 30 px move does not.
            if (clickDuration < 160L) {
                int deltaX = Math.abs(touchDownX - (int) ev.getX());
                int deltaY = Math.abs(touchDownY - (int) ev.getY());

                if ((deltaX < 20) && (deltaY < 20)) {
                    toggleControls();
                }
            }
        } else if (isEventStart) {
            lastTouchTime = SystemClock.elapsedRealtime();
            touchDownX = (int) ev.getX();
            touchDownY = (int) ev.getY();
        }

        // zoom
        scaleDetector.onTouchEvent(ev);
        // Every event, not only pinches, pushes the current zoomScale to the player.
        setZoom(zoomScale);
        return false;
    }

    private void toggleControls() {
        // hide controls
        if (controlsVisible) {
            bottomControls.setVisibility(View.INVISIBLE);
            topControls.setVisibility(View.INVISIBLE);
            controlsVisible = false;
        } else {
            // show controls
            bottomControls.setVisibility(View.VISIBLE);
            topControls.setVisibility(View.VISIBLE);
            controlsVisible = true;
        }
    }


    /**
     * Replaces loadingDialog with a new indeterminate, non-cancelable ProgressDialog; callers
     * check isShowing first so earlier dialogs are not orphaned while visible.
     */
    final void showLoading() {
        loadingDialog = ProgressDialog.show(this, "", "Loading...", true,
                false, new LiveCancelListener(this));

        loadingDialog.setOnKeyListener(new LiveKeyListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Open dialogs are dismissed here so none outlives the activity's window.
        if (hintDialog != null) {
            hintDialog.dismiss();
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        // Stops the reconnect loop: the pending future is cancelled with interruption, and
        // shutdownNow interrupts a running attempt and drops queued ones.
        if (reconnectFuture != null) {
            reconnectFuture.cancel(true);
        }

        if (reconnectTask != null) {
            reconnectTask.cancel();
        }

        if (reconnectExecutor != null) {
            reconnectExecutor.shutdownNow();
        }
    }

    @Override
    public void onError(Exception error) {
        super.onError(error);
    }


    @Override
    protected void onPause() {
        // Records whether playback was running before pausing so onResume can restore the same
        // state.
        if (mediaPlayer != null) {
            wasPlaying = isMoviePlaying();
            mediaPlayer.getPlayerControl().pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mediaPlayer != null) {
            // Playback is restarted first and paused again when it was not running at onPause.
            mediaPlayer.getPlayerControl().start();

            if (!wasPlaying) {
                pauseMovie();
            }
        }
    }

    /**
     * Shows a non-cancelable live-stream-disconnected dialog with reconnectCount in its text;
     * RetryClickListener handles connect-now and LiveBackClickListener connect-later. Nothing is
     * shown once the activity is finishing.
     */
    public void showRetryDialog(int reconnectCount) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("直播流连接断开");
        builder.setMessage("正在尝试 " + reconnectCount + " 次，以连接到服务器").setCancelable(false).setPositiveButton("立即连接", new RetryClickListener(this))
                .setNegativeButton("稍后连接",new LiveBackClickListener(this));
        final AlertDialog alert = builder.create();
        if (!this.isFinishing()) {
            alert.show();
        }
    }

    /**
     * Delay before each reconnect attempt, in seconds as passed to schedule.
     */
    private final long reconnectDelay = 1;
    /**
     * One executor thread, so reconnect attempts run one after another.
     */
    private final int reconnectPoolSize = 1;

    /**
     * Cancels any pending attempt before scheduling, so a new call replaces the queued attempt
     * instead of adding one; the task and executor are created on first use and then reused.
     */
    final void scheduleReconnect() {
        if (reconnectFuture != null) {
            reconnectFuture.cancel(true);
        }

        if (reconnectTask == null) {
            reconnectTask = new ReconnectTask();
        }

        if (reconnectExecutor == null) {
            reconnectExecutor = new ScheduledThreadPoolExecutor(reconnectPoolSize);
        }

        reconnectFuture = reconnectExecutor.schedule(reconnectTask, reconnectDelay, TimeUnit.SECONDS);
    }

    private void cancelReconnect() {
        if (reconnectFuture != null) {
            // cancel(true) also interrupts an attempt that is already running.
            reconnectFuture.cancel(true);
        }
    }

    /**
     * Runs on the executor thread. With retryCount 0 it posts LiveCheckRunnable, reloads the
     * stream and reschedules itself, even when reconnectMovie throws and onBackPressed is posted;
     * from retryCount 1 on it only posts ShowRetryRunnable and schedules nothing. retryCount grows
     * after both branches, so the first call reloads and the second opens the dialog.
     */
    public void attemptReconnect() {
        if (retryCount >= 1) {
            runOnUiThread(new ShowRetryRunnable(this));
        } else {
            runOnUiThread(new LiveCheckRunnable(this));
            try {
                reconnectMovie();
            } catch (Exception e) {
                Log.e("videoplayer", "重连错误");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                });
            }

            scheduleReconnect();
        }
        retryCount++;
    }

    /**
     * Count of attemptReconnect calls so far, also read from the UI thread by ShowRetryRunnable.
     */
    int retryCount = 0;

    // Timertask for reconnection
    class ReconnectTask extends TimerTask {

        /**
         * Run as a plain Runnable by reconnectExecutor; each run makes one attemptReconnect call.
         */
        @Override
        public void run() {
            attemptReconnect();
        }

    }

    /**
     * Multiplies zoomScale by the gesture's factor but keeps the result only inside the current
     * mode's bounds; out-of-range results are dropped, not clamped. In VR mode, zoom 1.0 with
     * factor 1.3 gives 1.3, above 1.2, so zoomScale stays 1.0.
     */
    private class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float newZoom = zoomScale * detector.getScaleFactor();
            float maxValue = getPlayer().getVRMode() ? MAX_ZOOM_VR : FLAT_MAX_ZOOM;
            float minValue = getPlayer().getVRMode() ? MIN_ZOOM_VR : FLAT_MIN_ZOOM;
            if ((newZoom >= minValue) && (newZoom <= maxValue))
            {
                zoomScale = newZoom;
            }
            return true;
        }
    }
}
