/*
 * Callback contract for two requests, recharge PIN and transfer fund. Each has its own success,
 * failure answer and JSON parse error method, while network errors of both come through the single
 * errorListener.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RechargePinSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransferfundSuccessObject;

import com.android.volley.VolleyError;

import org.json.JSONException;

/**
 * Answers of the recharge PIN and transfer fund requests.
 */
public interface ApplicationServerListener {

    /**
     * Shared by both requests, so the currentRequest string is the only argument that can tell
     * them apart.
     */
    void errorListener(String currentRequest, VolleyError error);

    void getRechargePinSuccessResponse(RechargePinSuccessObject successResponse);

    void getRechargePinFailureResponse(DefaultFailureResponseClass failureResponse);

    void getRechargePinJsonException(JSONException exception);

    void getTranserFundSuccessResponse(TransferfundSuccessObject successResponse);

    void getTranserFundFailureResponse(DefaultFailureResponseClass failureResponse);

    void getTranserFundJsonException(JSONException exception);
}
