package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * Told how far a voicemail download has got.
 */
public interface DownloadVoicemailListener {

    void update(long bytesRead, long contentLength, boolean done);
}
