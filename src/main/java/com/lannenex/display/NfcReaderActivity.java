package com.lannenex.display;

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

import com.sdk.display.core.input.ForegroundDispatcher;
import com.sdk.display.core.input.NfcManager;

/**
 * Activity that forwards messages and lifecycle events to its content view,
 * keeps the screen on, hides the system UI and can consume the volume keys.
 */
public class NfcReaderActivity extends Activity {

    /**
     * These are the values for setVolumeKeysMode. Any other value makes handlesVolumeKeys throw
     * IllegalStateException.
     */
    public static abstract class VolumeKeyMode {
        public static final int MODE_OFF = 0;
        public static final int MODE_ON = 1;
        public static final int MODE_DEFAULT = 2;
    }

    static final long DELAY_MS = 2000;
    private int volumeKeysMode;

    private ReaderView readerView;
    private NfcManager nfcManager;
    private ForegroundDispatcher dispatcher;
    private ReaderCallbacks callbacks = new ReaderCallbacks();

    private class ReaderCallbacks implements ForegroundDispatcher.DispatchListener,
            NfcManager.NfcStateListener {

        @Override
        public void onMessage(NfcMessage message) {
            deliverMessage(message);
        }

        @Override
        public void onShown() {
            onNfcShown();
        }

        @Override
        public void onHidden() {
            onNfcHidden();
        }
    }

    /**
     * Sets the view that receives lifecycle events and dispatched messages.
     * <p>
     * If no proxy has been set, any messages will be dropped.
     *
     * @param proxy the view that will receive the events
     */
    public void setReaderView(ReaderView proxy) {
        this.readerView = proxy;

        // nfcManager is assigned in onCreate, so setting a non-null proxy before then throws
        // NullPointerException. The held message goes through dispatchMessage, not deliverMessage.
        if (proxy != null) {
            // Deliver a message the NFC manager may already hold
            final NdefMessage ndef = nfcManager.getNdefMessage();
            if (ndef != null) {
                NfcMessage m = NfcMessage.fromNdef(ndef);
                dispatchMessage(m);
            }
        }
    }

    /**
     * @return the current reader view or null if none set
     */
    public ReaderView getReaderView() {
        return readerView;
    }

    /**
     * @return the NFC manager for this activity
     */
    public NfcManager getNfcManager() {
        return nfcManager;
    }

    public void setVolumeKeysMode(int mode) {
        this.volumeKeysMode = mode;
    }

    public int getVolumeKeysMode() {
        return volumeKeysMode;
    }

    public boolean handlesVolumeKeys() {
        switch (volumeKeysMode) {
            case VolumeKeyMode.MODE_OFF:
                return false;
            case VolumeKeyMode.MODE_ON:
                return true;
            case VolumeKeyMode.MODE_DEFAULT:
                // Defers to the NFC manager, so this needs onCreate to have run.
                return nfcManager.isVolumeKeysDefault();
        }

        // Reached only for a mode outside the three VolumeKeyMode values.
        throw new IllegalStateException("Invalid volume keys mode " + volumeKeysMode);
    }

    /**
     * Passes a message on to the current reader view.
     *
     * @param msg the message to pass on
     */
    public void deliverMessage(NfcMessage msg) {
        dispatchMessage(msg);
    }

    /**
     * Called when the shown event is reported. Does nothing by default.
     */
    public void onNfcShown() {
        // Empty on purpose
    }

    /**
     * Called when the hidden event is reported. Does nothing by default.
     */
    public void onNfcHidden() {
        // Empty on purpose
    }

    /**
     * Messages are dropped while no reader view is set.
     */
    protected void dispatchMessage(NfcMessage message) {
        if (readerView != null) {
            readerView.display(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, so any
        // setContentView call must come after this.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        dispatcher = new ForegroundDispatcher(this);
        dispatcher.addListener(callbacks);

        nfcManager = NfcManager.getInstance(this);
        nfcManager.addListener(callbacks);
        // Handles the intent that started the activity. A message the manager keeps from it is
        // delivered once setReaderView receives a view.
        nfcManager.handleIntent(getIntent());

        // Set explicitly because the field's default of 0 would mean MODE_OFF.
        setVolumeKeysMode(VolumeKeyMode.MODE_DEFAULT);

        // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KitKat on, so older versions get a
        // visibility change listener instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            final Handler handler = new Handler();
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                    new SystemUiVisibilityListener(this, handler));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The reader view is resumed before dispatch and foreground NFC are enabled. onPause keeps
        // the same order when disabling.
        if (readerView != null) {
            readerView.onResume();
        }
        dispatcher.enable();
        nfcManager.enableForeground(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (readerView != null) {
            readerView.onPause();
        }
        dispatcher.disable();
        nfcManager.disableForeground(this);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callbacks added in onCreate, before the superclass tears down.
        nfcManager.removeListener(callbacks);
        dispatcher.removeListener(callbacks);
        super.onDestroy();
    }

    @Override
    public void setContentView(View view) {
        // A ReaderView set as content is also kept as readerView. Any other view leaves the current
        // one as it was.
        if (view instanceof ReaderView) {
            setReaderView((ReaderView) view);
        }
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (view instanceof ReaderView) {
            setReaderView((ReaderView) view);
        }
        super.setContentView(view, params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both the down and the up events are consumed, so a handled volume key never reaches the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (handlesVolumeKeys()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (handlesVolumeKeys()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are reapplied each time focus returns, because the system bars can be shown
        // again while the window is unfocused.
        if (hasFocus) {
            hideSystemUi();
        }
    }

    private void hideSystemUi() {
        final View decor = getWindow().getDecorView();
        // The LAYOUT flags lay the content out as if the bars were hidden, so showing them does
        // not resize the view.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decor.setSystemUiVisibility(flags);
    }
}
