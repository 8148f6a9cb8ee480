/*
 * Callback contract for the callee app status request; every status value arrives as a string, and
 * the error callback takes no arguments.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

/**
 * Answers of the callee app status request (CommunicationManager.getCalleeCurrentAppStatus).
 */
public interface GetCurrentCalleeAppStatusListener {

    void getCurrentCalleeAppStatusSuccessResponse(String code, String userOnlineStatus, String gbPlayEnable);

    void getCurrentCalleeAppStatusFailureResponse(String code, String message);

    void getCurrentCalleeAppStatusErrorListener();
}
