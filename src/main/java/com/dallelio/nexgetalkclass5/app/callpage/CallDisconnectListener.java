package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * Told by the call screen when the last call has ended, so the contact picker can close.
 */
public interface CallDisconnectListener {
    void closeContactSelectorActivity();
}
