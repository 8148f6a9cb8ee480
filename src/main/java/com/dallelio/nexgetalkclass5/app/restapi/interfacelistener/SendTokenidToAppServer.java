/*
 * Callback contract for sending the push token to the app server.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultSuccessResponseClass;

import org.json.JSONException;

/**
 * Answers of sending the push token to the app server.
 */
public interface SendTokenidToAppServer {

    void tokenIdSuccessResponse(DefaultSuccessResponseClass successResponse);

    void tokenIdFailureResponse(DefaultFailureResponseClass failureResponse);

    /**
     * Takes no arguments, so implementers get no error detail or status code for a network
     * failure.
     */
    void tokenIdNetworkError();

    void tokenIdJsonException(JSONException exception);
}
