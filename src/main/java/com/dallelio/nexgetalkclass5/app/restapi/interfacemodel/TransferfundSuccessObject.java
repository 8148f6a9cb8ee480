package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * Gson model of the transfer fund answer: {"message":"..."}.
 */
public class TransferfundSuccessObject {
    private String message;

    public String getMessage() {
        return message;
    }
}
