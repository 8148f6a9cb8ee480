/*
 * Callback contract for the opcode lookup, with four outcomes: success, failure answer, JSON parse
 * error and network error.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.OpcodeResponseRetrofit;

import network.request.error.ErrorDetail;

import org.json.JSONException;

/**
 * Answers of the opcode lookup (CommunicationManager.getOpcodeDetails).
 */
public interface OpcodeRequestListener {

    void OnOpcodeRequestSuccessResponse(OpcodeResponseRetrofit opcodeResponse);

    void OnOpcodeRequestFailureResponse(DefaultFailureResponseClass failureResponse);

    void OnOpcodeRequestJsonException(JSONException exception);

    /**
     * Its name starts with a lowercase o while the other three start with On, so implementers must
     * match the case; it takes an ErrorDetail, not a VolleyError.
     */
    void onOpcodeRequestNetworkError(String failureMessage, ErrorDetail errorDetail);
}
