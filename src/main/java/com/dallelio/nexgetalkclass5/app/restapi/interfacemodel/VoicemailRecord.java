package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * One voice mail of the subscriber's mailbox. duration is whole seconds.
 */
public class VoicemailRecord {
    private String id;
    private String caller;
    private String date;
    private int duration;

    public String getId() {
        return id;
    }

    public String getCaller() {
        return caller;
    }

    public String getDate() {
        return date;
    }

    public int getDuration() {
        return duration;
    }
}
