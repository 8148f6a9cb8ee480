package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * Gson model of the get credentials answer: {"subscriberId":"...","password":"..."}.
 */
public class GetCredentialsSuccessResponse {
    private String subscriberId;
    private String password;

    public String getSubscriberId() {
        return subscriberId;
    }

    public String getPassword() {
        return password;
    }
}
