package com.lannenex.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * Stand-in for the VR viewer SDK's player view. A plain View: nothing is rendered. It keeps the
 * viewer settings it is given and, on its first onResume, reports a created surface to its
 * renderer once, posted to the main thread.
 */
public class ReaderView extends View {

    /** Receives the surface callback the real view sends from its GL thread. */
    public interface Renderer {
        void onSurfaceCreated(EGLConfig config);
    }

    private Renderer renderer;
    private boolean surfaceCreated;
    private boolean vrMode;
    private boolean settingsButtonEnabled = true;
    private boolean alignmentMarkerEnabled = true;
    private boolean neckModelEnabled;
    private boolean distortionCorrectionEnabled = true;
    private NfcMessage lastMessage;

    public ReaderView(Context context) {
        super(context);
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void display(NfcMessage message) {
        lastMessage = message;
    }

    public void onResume() {
        if (!surfaceCreated && renderer != null) {
            surfaceCreated = true;
            final Renderer target = renderer;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onSurfaceCreated(null);
                }
            });
        }
    }

    public void onPause() {
    }

    public void setSettingsButtonEnabled(boolean enabled) {
        settingsButtonEnabled = enabled;
    }

    public void setAlignmentMarkerEnabled(boolean enabled) {
        alignmentMarkerEnabled = enabled;
    }

    public void setNeckModelEnabled(boolean enabled) {
        neckModelEnabled = enabled;
    }

    public void setDistortionCorrectionEnabled(boolean enabled) {
        distortionCorrectionEnabled = enabled;
    }

    public void setVRModeEnabled(boolean enabled) {
        vrMode = enabled;
    }

    public boolean getVRMode() {
        return vrMode;
    }
}
