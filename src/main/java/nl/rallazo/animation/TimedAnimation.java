package nl.rallazo.animation;

import com.badlogic.gdx.math.Vector3;

import java.util.Timer;

public class TimedAnimation {
    private Timer timer;

    public float speed = 1.0f;
    public float delay = 0.0f;
    public float phase = 0.0f;

    public double scale = 2.0;
    public Vector3 offset;
    public int slot;
    public int lastFrame = -1;
    public float frame = 0;
    public boolean looping = true;
    private Boolean running = false;
    public int frameCount = 0;
    public int duration = 0;
    public boolean paused = false;

    /**
     * Integer division: duration 1000 with frameCount 3 gives a 333 ms period, and the period
     * defaults to 1000 ms when either is 0. A duration below frameCount yields 0, which Timer
     * rejects, so the period is at least 1 ms. A running timer is stopped first.
     */
    public void setRunning(Boolean running) {
        this.running = running;
        stopTimer();

        if (running) {
            float period = 1000;
            if(duration > 0 && frameCount > 0)
            {
                 period = duration / frameCount;
            }
            timer = new Timer();
            timer.scheduleAtFixedRate(new FrameTask(this), 0, Math.max(1, (long)(period)));
        }
    }

    public Boolean getRunning() {
        return running;
    }

    /**
     * Wraps to 0 after frameCount - 1 whatever looping says; with frameCount 3 the frames run 0,
     * 1, 2, 0. Nothing advances while paused.
     */
    public void advanceFrame() {
        if (paused) {
            return;
        }
        float nextFrame = frame + 1;

        if (nextFrame > frameCount - 1) {
            frame = 0;
            return;
        }

        frame = nextFrame;
    }

    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void pause(){
        if(!paused)
        {
            paused = true;
        }
    }

    public void resume(){
        if(paused)
        {
            paused = false;
        }
    }
}
