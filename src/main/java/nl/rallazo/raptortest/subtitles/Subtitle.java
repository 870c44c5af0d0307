/*
 * Timed text item with a visibility flag; both times start at -1, which ProgressUpdater treats as
 * untimed.
 */
package nl.rallazo.raptortest.subtitles;

import nl.rallazo.animation.TimedAnimation;

public class Subtitle extends TimedAnimation {

    public String text;
    public int startTime;
    public int endTime;
    public boolean visible;

    public Subtitle() {
        this.startTime = -1;
        this.endTime = -1;
    }

}
