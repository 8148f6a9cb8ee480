package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.VoicemailRecord;

import java.util.List;

/**
 * Answers of the voice mail requests (CommunicationManager.getVoicemails, downloadVoicemail and
 * deleteVoicemail). A failure of any of them, or no answer, comes with the message to show.
 */
public interface VoicemailListener {

    void getVoicemailsSuccessResponse(List<VoicemailRecord> records);

    void downloadVoicemailSuccessResponse(String voicemailId, byte[] sound);

    void deleteVoicemailSuccessResponse(String voicemailId);

    void voicemailFailureResponse(String message);
}
