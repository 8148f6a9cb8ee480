/*
 * Callback contract for the call detail records request, with separate methods for success, a
 * failure answer, no records, a JSON parse error and a network error.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CdrSuccessResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Answers of the call detail records request (CommunicationManager.getCdrDetails).
 */
public interface CallDetailRecordsListener {

    void errorListener(String currentRequest, VolleyError error);

    void getCDRSuccess(CdrSuccessResponse successResponse);

    void getCDRFailureResponse(DefaultFailureResponseClass failureResponse);

    void getCdrJsonException(JSONException exception);

    /**
     * Receives the same failure model as getCDRFailureResponse, so implementers tell the no
     * records case apart only by which method is called.
     */
    void getNoRecords(DefaultFailureResponseClass failureResponse);
}
