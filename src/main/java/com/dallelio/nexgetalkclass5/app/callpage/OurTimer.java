package com.dallelio.nexgetalkclass5.app.callpage;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import utility.AndroidLogger;

/**
 * Call duration timer. Once started it reports the elapsed time to its listener about once a
 * second, always on the main thread.
 */
public class OurTimer {

    private String TAG = OurTimer.class.getSimpleName();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TimerListener timerListener;
    private CallType callIndex;
    private long startTime = 0;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timerListener.updateTime(SystemClock.elapsedRealtime() - startTime, callIndex);
            handler.postDelayed(this, 1000);
        }
    };

    public OurTimer(TimerListener timerListener, CallType callIndex) {
        this.timerListener = timerListener;
        this.callIndex = callIndex;
    }

    public void startTimer() {
        AndroidLogger.log(5, TAG, "startTimer() for " + callIndex);
        startTime = SystemClock.elapsedRealtime();
        running = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    /**
     * Stops the ticks.
     *
     * @return the time in ms since startTimer, 0 if it was never started
     */
    public long stopTimer() {
        handler.removeCallbacks(tick);
        if (!running) {
            return 0;
        }
        running = false;
        long elapsed = SystemClock.elapsedRealtime() - startTime;
        AndroidLogger.log(5, TAG, "stopTimer() for " + callIndex + " after " + elapsed + " ms");
        return elapsed;
    }

    public void setCallIndex(CallType callIndex) {
        this.callIndex = callIndex;
    }
}
