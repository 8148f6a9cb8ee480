/*
 * Callback contract for the call forward requests. Each request has its own success method, while
 * failures, JSON errors and network errors share one method each and carry a
 * CallForwardRequestType naming the request.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CFRecords;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.CallForwardRequestType;

import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;

/**
 * Answers of the call forward view, enable and disable requests of CommunicationManager.
 */
public interface CallForwardResponseListener {

    void viewCallForwardSuccessResponse(List<CFRecords> records);

    void enableCallForwardSuccessResponse(String message, int code);

    void disableCallForwardSuccessResponse(String message, int code);

    /**
     * Status and message are separate strings, and code is an int, unlike the String statusCode of
     * DefaultFailureResponseClass.
     */
    void callForwardFailureResponse(String status, int code, String message, CallForwardRequestType type);

    void callForwardJsonException(JSONException exception, CallForwardRequestType type);

    void callForwardRequestNetworkError(VolleyError error, CallForwardRequestType type);
}
