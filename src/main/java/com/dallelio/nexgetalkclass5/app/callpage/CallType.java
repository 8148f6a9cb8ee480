package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * The call the user is talking to on the call screen. The order matters: the logs and the mute
 * flags index them 0, 1 and 2.
 */
public enum CallType {
    PrimaryCall,
    SecondaryCall,
    ConferenceCall
}
