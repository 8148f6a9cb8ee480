package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * Gson model of the recharge PIN answer: {"message":"...","newBalance":"..."}.
 */
public class RechargePinSuccessObject {
    public String message;
    private String newBalance;

    public String getNewBalance() {
        return newBalance;
    }
}
