package com.dallelio.nexgetalkclass5.app.calllogger;

/**
 * Told by the call-log adapters when their list has no rows left.
 */
public interface CallDetailsListener {
    void callLogIsEmpty();
}
