package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * Receives the ticks of an OurTimer on the main thread.
 */
public interface TimerListener {
    void updateTime(long timeDifference, CallType index);
}
