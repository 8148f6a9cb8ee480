package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * Media state of one call on the call screen, taken from the stack's media status.
 */
public enum CallMediaStatus {
    Idle,
    Active,
    LocalHoldConfirmed,
    RemoteHold
}
