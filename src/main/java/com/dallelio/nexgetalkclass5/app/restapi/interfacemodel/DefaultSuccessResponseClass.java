package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * Gson model of a plain success answer; the app reads nothing from it.
 */
public class DefaultSuccessResponseClass {
}
