package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * What a contact pick on the call screen means: AttendedCallTransfer dials a second call,
 * UnAttendedCallTransfer blind-transfers the held call.
 */
public enum CallTransferType {
    AttendedCallTransfer,
    UnAttendedCallTransfer
}
