/*
 * Callback contract for the payment gateway link request; success gets the url with its patternId
 * and currency, while both failure kinds get an int code and message.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

/**
 * Answers of the payment gateway link request (CommunicationManager.getLinkForPaymentGateway).
 */
public interface PaymentGatewayListener {

    void getPaymentGatewayUrlSuccessResponse(String url, String patternId, String currency);

    void getPaymentGatewayUrlFailureResponse(int code, String message);

    void getPaymentGatewayUrlNetworkFailureException(int code, String message);
}
