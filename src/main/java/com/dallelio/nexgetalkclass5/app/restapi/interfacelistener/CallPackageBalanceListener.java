/*
 * Callback contract for the balance request: success gets the parsed balance model, failure a
 * message and a title string.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.BalanceSuccessResponseObject;

/**
 * Answers of the balance request (CommunicationManager.getCallPackageBalance).
 */
public interface CallPackageBalanceListener {

    void getBalanceSuccessResponse(BalanceSuccessResponseObject balanceResponse);

    void getBalanceFailureResponse(String message, String title);
}
