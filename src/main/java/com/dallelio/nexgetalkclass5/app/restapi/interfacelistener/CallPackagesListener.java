/*
 * Callback contract for the call packages request: success gets the whole parsed answer, failure
 * only a message string.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CallPackagesResponse;

/**
 * Answers of the call packages request (CommunicationManager.getCallPackages).
 */
public interface CallPackagesListener {

    void getCallPackagesSuccessResponse(CallPackagesResponse callPackagesResponse);

    void getCallPackagesFailureResponse(String message);
}
