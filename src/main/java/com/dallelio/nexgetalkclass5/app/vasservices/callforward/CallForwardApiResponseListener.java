package com.dallelio.nexgetalkclass5.app.vasservices.callforward;

import com.dallelio.nexgetalkclass5.app.vasservices.VasSuccessRecordDetails;

/**
 * Call forward answers that come as raw VAS records (status, code and a JSON array of records).
 */
public interface CallForwardApiResponseListener {

    void callForwardViewSuccessResponse(VasSuccessRecordDetails responseDetail);

    void callForwardEnableSuccessResponse(String response, String status, int code);

    void callForwardDisableSuccessResponse(String response, String status, int code);

    void callForwardNetworkFailure();
}
