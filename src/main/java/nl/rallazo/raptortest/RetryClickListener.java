/*
 * Retry button handler for the live activity: it resets the retry counter, attempts a reconnect,
 * and then schedules a further reconnect.
 */
package nl.rallazo.raptortest;

import android.content.DialogInterface;
import android.util.Log;

class RetryClickListener implements DialogInterface.OnClickListener {

    final LiveCustomRaptorAcitvity activity;

    RetryClickListener(LiveCustomRaptorAcitvity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.retryCount = 0;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        // If reconnecting throws, the error is logged and back handling runs, yet
        // scheduleReconnect below still follows.
        try {
            activity.reconnectMovie();
        } catch (Exception e) {
            Log.e("is360", "重连错误2");
            activity.onBackPressed();
        }
        activity.scheduleReconnect();
    }
}
