/*
 * Gson model keeping only statusCode and message of a failure answer; the JSON status field has no
 * matching field, so Gson drops it.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * Gson model of a failure answer: {"status":"failure","statusCode":"406","message":"..."}.
 */
public class DefaultFailureResponseClass {
    private String statusCode;
    private String message;

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
