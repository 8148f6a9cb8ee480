package com.dallelio.nexgetalkclass5.app.vasservices.callforward;

/**
 * Which call forward request an answer belongs to.
 */
public enum CallForwardRequestType {
    view,
    enable,
    disable
}
