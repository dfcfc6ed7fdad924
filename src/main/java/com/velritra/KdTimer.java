/*
 * Schedules one callback on the main looper from timings read out of a config map, repeating it
 * until stopped. startTimer always cancels the previous run first, so one KdTimer never drives two
 * chains.
 */
package com.velritra;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Runs an ad task on the main thread: first after the conf's "delay" seconds (default 0), then every
 * "interval" seconds while that is above 0, until stopTimer.
 */
public class KdTimer {
    private final HashMap<String, Object> kdConf;
    private final MyCallback doneCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable runnable;

    public KdTimer(HashMap<String, Object> kdConf, MyCallback doneCallback) {
        this.kdConf = kdConf;
        this.doneCallback = doneCallback;
    }

    public MyCallback getDoneCallback() {
        return doneCallback;
    }

    private long millis(String key) {
        Object seconds = kdConf.get(key);
        // Values are seconds, as strings or numbers: "1.5" gives 1500 ms and "30" gives 30000. A
        // missing key gives 0, and text that is not a number throws NumberFormatException.
        return seconds == null ? 0 : Math.round(Double.parseDouble(seconds.toString()) * 1000);
    }

    public void startTimer(final MyCallback task) {
        stopTimer();
        final long interval = millis("interval");
        runnable = new Runnable() {
            @Override
            public void run() {
                task.callback();
                // The identity check ends the chain once stopTimer or a new startTimer has
                // replaced runnable, even when that happens inside task.callback.
                if (interval > 0 && runnable == this)
                    handler.postDelayed(this, interval);
            }
        };
        handler.postDelayed(runnable, millis("delay"));
    }

    public void stopTimer() {
        if (runnable != null)
            handler.removeCallbacks(runnable);
        runnable = null;
    }
}
