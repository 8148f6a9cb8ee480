package com.dallelio.nexgetalkclass5.app.vasservices.callforward;

/**
 * Where a call forward service sends the calls.
 */
public enum ForwardedTo {
    otherNumber,
    voiceMail
}
