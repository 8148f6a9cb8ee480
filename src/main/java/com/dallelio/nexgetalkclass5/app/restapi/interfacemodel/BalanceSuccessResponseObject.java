package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * Gson model of the balance answer: {"balanceStringForDialer":"..."}.
 */
public class BalanceSuccessResponseObject {
    private String balanceStringForDialer;

    public String getBalanceStringForDialer() {
        return balanceStringForDialer;
    }
}
