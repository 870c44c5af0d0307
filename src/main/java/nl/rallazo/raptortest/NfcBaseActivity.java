/*
 * Base activity that hosts a ReaderView player and feeds it NFC messages. onCreate creates a
 * ForegroundDispatcher and gets the NfcManager, registers one ControllerListener with both and
 * hands the launch intent to NfcManager. Messages then flow through dispatchEvent and sendToPlayer
 * to the player's display, while shown and hidden callbacks reach the onPlayerReady and
 * onPlayerReleased hooks. onResume and onPause forward to the player and switch both helpers on
 * and off; the window stays on, untitled and in immersive fullscreen, and volume keys are consumed
 * or passed on according to volumeKeysMode.
 */
package nl.rallazo.raptortest;

import android.app.Activity;
import android.nfc.NdefMessage;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lannenex.display.NfcMessage;
import com.lannenex.display.ReaderView;
import com.sdk.display.core.input.ForegroundDispatcher;
import com.sdk.display.core.input.NfcManager;

/**
 * Base activity with basic lifecycle management for an attached player view
 */
public class NfcBaseActivity extends Activity {

    /** Volume keys handling mode */
    public abstract static class VolumeKeysMode {
        /**
         * Values for setVolumeKeysMode; shouldHandleVolumeKeys throws on any other value.
         */
        public static final int MODE_DISABLED = 0;
        public static final int MODE_ENABLED = 1;
        public static final int MODE_AUTO = 2;
    }

    /**
     * Delay in milliseconds before SystemUiVisibilityListener hides the system UI again.
     */
    static final long HIDE_UI_DELAY_MS = 2000;
    private ReaderView player;
    private ForegroundDispatcher lifecycleHelper;
    private NfcManager nfcHelper;
    private int volumeKeysMode;
    /**
     * One listener instance is added to both helpers in onCreate and removed from both in
     * onDestroy.
     */
    private ControllerListener listener = new ControllerListener();

    /**
     * Attaching a non-null player replays NfcManager's last NDEF message to it, so a player set
     * late still receives it. It reads nfcHelper, which onCreate creates, so a non-null player can
     * only be attached after onCreate.
     */
    public void setPlayer(ReaderView player) {
        this.player = player;
        if (player != null) {
            NdefMessage lastMessage = nfcHelper.getNdefMessage();
            if (lastMessage != null) {
                sendToPlayer(NfcMessage.fromNdef(lastMessage));
            }
        }
    }

    public ReaderView getPlayer() {
        return player;
    }

    public NfcManager getNfcHelper() {
        return nfcHelper;
    }

    /** Current volume keys mode, see {@link VolumeKeysMode} */
    public void setVolumeKeysMode(int mode) {
        volumeKeysMode = mode;
    }

    public int getVolumeKeysMode() {
        return volumeKeysMode;
    }

    /**
     * Called to check whether volume keys should be handled by the activity
     * instead of the audio stack, depends on the {@link #volumeKeysMode}
     */
    public boolean shouldHandleVolumeKeys() {
        // MODE_AUTO defers to NfcManager's isVolumeKeysDefault. setVolumeKeysMode accepts any int,
        // so a bad value surfaces only as this IllegalStateException when a volume key is pressed.
        final boolean result;
        switch (volumeKeysMode) {
            case VolumeKeysMode.MODE_DISABLED:
                result = false;
                break;
            case VolumeKeysMode.MODE_ENABLED:
                result = true;
                break;
            case VolumeKeysMode.MODE_AUTO:
                result = nfcHelper.isVolumeKeysDefault();
                break;
            default:
                throw new IllegalStateException("Invalid volume keys mode " + volumeKeysMode);
        }
        return result;
    }

    /** Called to dispatch an event to the player */
    public void dispatchEvent(NfcMessage message) {
        sendToPlayer(message);
    }

    /** Hook for subclasses, empty by default */
    public void onPlayerReady() {}

    /** Hook for subclasses, empty by default */
    public void onPlayerReleased() {}

    /**
     * Sends the event to the player.
     */
    protected void sendToPlayer(NfcMessage event) {
        // Events sent while no player is attached are dropped.
        if (player != null) {
            player.display(event);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before any content is added, so it stays ahead of a
        // subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        lifecycleHelper = new ForegroundDispatcher(this);
        lifecycleHelper.addListener(listener);
        nfcHelper = NfcManager.getInstance(this);
        nfcHelper.addListener(listener);
        // Passes the launch intent to NfcManager so the intent that started the activity reaches
        // it.
        nfcHelper.handleIntent(getIntent());

        // setup default
        setVolumeKeysMode(VolumeKeysMode.MODE_AUTO);
        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY needs KitKat, so older versions get a listener that
        // hides the bars again after they reappear; the Handler is created here on the UI thread,
        // where its runnables then run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final Handler handler = new Handler();
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(this, handler));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onResume();
        }
        // Foreground handling is on only while the activity is resumed; onPause turns it off
        // again.
        lifecycleHelper.enable();
        nfcHelper.enableForeground(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onPause();
        }
        lifecycleHelper.disable();
        nfcHelper.disableForeground(this);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before super.onDestroy so neither helper calls back into the
        // destroyed activity.
        nfcHelper.removeListener(listener);
        lifecycleHelper.removeListener(listener);
        super.onDestroy();
    }

    /**
     * Bridges helper callbacks to this activity: messages go through dispatchEvent, and shown and
     * hidden map to the two player hooks.
     */
    private class ControllerListener implements ForegroundDispatcher.DispatchListener, NfcManager.NfcStateListener {
        @Override
        public void onMessage(NfcMessage message) {
            dispatchEvent(message);
        }

        @Override
        public void onShown() {
            onPlayerReady();
        }

        @Override
        public void onHidden() {
            onPlayerReleased();
        }
    }

    /**
     * A ReaderView passed as content is attached as the player before the view is set; Activity's
     * layout-id overload is not overridden, so a ReaderView inflated from a resource id is not
     * attached this way.
     */
    @Override public void setContentView(View view) {
        if (view instanceof ReaderView) {
            setPlayer((ReaderView) view);
        }
        super.setContentView(view);
    }

    @Override public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        if (view instanceof ReaderView) {
            setPlayer((ReaderView) view);
        }
        super.setContentView(view, layoutParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes volume keys so the audio stack does not change the volume; the
        // mode is checked only for the two volume keys, and everything else goes to super.
        return ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && shouldHandleVolumeKeys()) ||
                super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) && shouldHandleVolumeKeys()) ||
                super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, the immersive flags are applied again.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    /**
     * IMMERSIVE_STICKY keeps the bars hidden and lets a swipe show them only briefly, while the
     * LAYOUT flags keep content laid out full screen as the bars come and go; package-private so
     * HideSystemUiRunnable can call it.
     */
    final void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
