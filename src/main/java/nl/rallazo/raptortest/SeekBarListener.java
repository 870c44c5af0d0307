/*
 * Turns a drag on the seek bar into a seek on CustomRaptorAcitvity: touching raises the activity's
 * seeking flag, user changes convert the bar's percent into a position, and the release seeks
 * there.
 */
package nl.rallazo.raptortest;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final CustomRaptorAcitvity activity;
    /**
     * -1 until the first user change; it is not reset after a seek.
     */
    int pendingProgress = -1;
    SeekBarListener(CustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromuser) {
        if (fromuser) {
            try {
                // Percent times duration over 100: progress 25 with a duration of 200000 gives
                // 50000.
                pendingProgress = seek.getProgress() * activity.getDuration() / 100;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {
        activity.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        // seeking is cleared only when a seek target exists. A release without any drag leaves
        // it true.
        if (pendingProgress != -1) {
            activity.seekMovie(pendingProgress);
            activity.seeking = false;
        }
    }
}
