/*
 * Converts the activity's playback position and duration into a seek bar percentage, buffered
 * progress and mm:ss labels, then marks each timed hotspot visible or hidden for the current
 * position.
 */
package nl.rallazo.raptortest;

import nl.rallazo.raptortest.subtitles.Subtitle;

/**
 * Refreshes the progress bar, time labels and hotspot visibility. It does nothing while the user
 * drags the seek bar or before mediaPlayer exists.
 */
class ProgressUpdater implements Runnable {

    final CustomRaptorAcitvity activity;

    ProgressUpdater(CustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void run() {
        if (!activity.seeking && activity.mediaPlayer != null) {
            // Progress is a percentage: position 30000 ms of 120000 ms gives 0.25*100 = 25; the
            // double math keeps the fraction until the int cast.
            activity.seekBar.setProgress((int)((activity.getPlaybackPosition()*1.0/activity.getDuration())*100));
            // Local files have no buffering progress
            if (activity.url.contains(VrVideoActivity.LOCAL_PREFIX)) {
                activity.seekBar.setSecondaryProgress(0);
            } else {
                activity.seekBar.setSecondaryProgress(activity.mediaPlayer.getBufferedPosition());
            }

            // Both values are milliseconds truncated to whole seconds, e.g. 125999 ms becomes 125
            // s.
            int durationSeconds = activity.getDuration() / 1000;
            int progressSeconds = activity.getPlaybackPosition() / 1000;

            // Each part is zero-padded to two digits: 125 s gives "02" minutes and "05" seconds;
            // minutes from 100 up print all their digits.
            String durationMinutesText = durationSeconds/60<10?"0"+durationSeconds/60:""+durationSeconds/60;
            String durationSecondsText = durationSeconds%60<10?"0"+durationSeconds%60:""+durationSeconds%60;
            String progressMinutesText = progressSeconds/60<10?"0"+progressSeconds/60:""+progressSeconds/60;
            String progressSecondsText = progressSeconds%60<10?"0"+progressSeconds%60:""+progressSeconds%60;

            activity.durationText.setText("/" + durationMinutesText + ":" + durationSecondsText);
            activity.progressTimeText.setText(progressMinutesText + ":" + progressSecondsText);

            if (activity.hasHotspots && activity.hotspots != null) {
                // Show only the items whose time window contains the current position
                for (int i = 0; i < activity.hotspots.length; i++) {
                    Subtitle subtitle = (Subtitle)activity.hotspots[i];
                    // A startTime of -1 marks an untimed item, whose visible flag is left as it
                    // is.
                    if (subtitle.startTime != -1) {
                        // Both bounds are inclusive, so an item shows at exactly its start and end
                        // times.
                        if (activity.getPlaybackPosition() >= subtitle.startTime && activity.getPlaybackPosition() <= subtitle.endTime) {
                            subtitle.visible = true;
                        } else {
                            subtitle.visible = false;
                        }
                    }
                }
            }
        }
    }
}
