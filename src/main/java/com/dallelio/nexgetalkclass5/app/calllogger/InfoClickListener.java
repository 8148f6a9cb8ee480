package com.dallelio.nexgetalkclass5.app.calllogger;

/**
 * Told by the call-log adapters which number a tapped row belongs to.
 */
public interface InfoClickListener {
    void passingData(String number);
}
