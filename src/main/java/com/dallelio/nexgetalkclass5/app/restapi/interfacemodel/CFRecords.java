package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * One call forward service as the view answer lists it, e.g. {"service":"CFU","CFU":true,
 * "CFB":false,"CFNR":false,"forwardedTo":"Other Number","phoneNumber":"...","otherNumber":true,
 * "voiceMail":false}. forwardedTo is "Other Number" or "Voice Mail".
 */
public class CFRecords {
    private String service;
    private boolean CFU;
    private boolean CFB;
    private boolean CFNR;
    private String forwardedTo;
    private String phoneNumber;
    private boolean otherNumber;
    private boolean voiceMail;

    public String getService() {
        return service;
    }

    public boolean isCFU() {
        return CFU;
    }

    public boolean isCFB() {
        return CFB;
    }

    public boolean isCFNR() {
        return CFNR;
    }

    public String getForwardedTo() {
        return forwardedTo;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isOtherNumber() {
        return otherNumber;
    }

    public boolean isVoiceMail() {
        return voiceMail;
    }
}
