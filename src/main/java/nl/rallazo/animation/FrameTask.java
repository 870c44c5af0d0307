/*
 * Timer task that, on each tick, advances the frame of its owning TimedAnimation.
 */
package nl.rallazo.animation;

import java.util.TimerTask;

class FrameTask extends TimerTask {
    final TimedAnimation owner;


    FrameTask(TimedAnimation owner) {
        this.owner = owner;
    }

    @Override
    public synchronized void run() {
        owner.advanceFrame();
    }
}
