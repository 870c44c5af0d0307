/*
 * Runs the resend countdown on the password-reset screen. While countdown is positive, each run
 * greys the SMS label, shows the seconds left, decrements and reposts itself after one second. At
 * zero it makes the label clickable and blue again.
 */
package com.is360.videoplayer;

import android.graphics.Color;

class ResetPwdCountdownTask implements Runnable {
    final ResetPwdActivity activity;
    ResetPwdCountdownTask(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A negative countdown matches neither branch, so nothing is reposted and the label is
        // left as it was.
        if(this.activity.countdown == 0) {
            this.activity.sendSmsText.setClickable(true);
            this.activity.sendSmsText.setText("发送短信验证码");
            this.activity.sendSmsText.setTextColor(Color.rgb(0, 136, 238));
            this.activity.handler.removeCallbacks(this.activity.countdownRunnable);
        } else if(this.activity.countdown >  0) {
            this.activity.sendSmsText.setClickable(false);
            this.activity.sendSmsText.setText(this.activity.countdown + "秒重发");
            this.activity.sendSmsText.setTextColor(Color.rgb(163, 163, 163));
            this.activity.countdown--;
            this.activity.handler.postDelayed(this, 1 * 1000);
        }
    }

}
