/*
 * Callback contract for the send and resend OTP requests, covering success, failure answer,
 * network error and JSON parse error; GetCredentialsRequestListener extends it, so its
 * implementers handle these too.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Answers of the send OTP request (CommunicationManager.getOtpMethod and getResendOtp).
 */
public interface SendOTPRequestListener {

    void sendOTPSuccessResponse(String code, String message, String number, String otp);

    void sendOTPFailureResponse(String code, String message);

    void sendOTPRequestNetworkError(String currentRequest, VolleyError error);

    void sendOTPJsonExceptionResponse(JSONException exception);
}
