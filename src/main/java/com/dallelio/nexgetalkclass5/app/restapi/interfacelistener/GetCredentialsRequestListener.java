package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.GetCredentialsSuccessResponse;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Answers of the get credentials request (CommunicationManager.getCredentialMethod). The OTP page
 * that asks for credentials also resends the OTP, so it gets the send OTP answers too.
 */
public interface GetCredentialsRequestListener extends SendOTPRequestListener {

    void getCredentialsSuccessResponse(GetCredentialsSuccessResponse successResponse);

    void getCredentialsFailureResponse(DefaultFailureResponseClass failureResponse);

    void getCredentialsNetworkError(String currentRequest, VolleyError error);

    void getCredentialsJsonExceptionResponse(JSONException exception);
}
