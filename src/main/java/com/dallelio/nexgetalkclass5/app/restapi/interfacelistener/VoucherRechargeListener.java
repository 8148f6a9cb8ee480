/*
 * Callback contract for a voucher recharge; both answers carry a code and message, a network
 * failure carries nothing.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

/**
 * Answers of a voucher recharge.
 */
public interface VoucherRechargeListener {

    void onRechargeSuccessResponse(String code, String message);

    void onRechargeFailureResponse(String code, String message);

    void onRechargeNetworkFailure();
}
