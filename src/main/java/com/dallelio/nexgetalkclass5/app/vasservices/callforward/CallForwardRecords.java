/*
 * Holds one call forward service's state for the call forward screen. The booleans and
 * phoneNumbers can change after construction through setters; service and forwardedTo cannot.
 */
package com.dallelio.nexgetalkclass5.app.vasservices.callforward;

/**
 * Local state of one call forward service (CFU, CFB or CFNR) as the call forward screen shows it.
 */
public class CallForwardRecords {
    /**
     * service and forwardedTo have no accessors and are set only by the full constructor.
     */
    private String service;
    private boolean CFU;
    private boolean CFB;
    private boolean CFNR;
    private boolean otherNumbers;
    private boolean voiceMail;
    private ForwardedTo forwardedTo;
    /**
     * Every phone number for the service is held in this single String.
     */
    private String phoneNumbers;

    /**
     * Leaves every flag false and service, forwardedTo and phoneNumbers null until the setters
     * fill them.
     */
    public CallForwardRecords() {
    }

    public CallForwardRecords(String service, boolean CFU, boolean CFB, boolean CFNR, boolean otherNumbers,
                              boolean voiceMail, ForwardedTo forwardedTo, String phoneNumbers) {
        this.service = service;
        this.CFU = CFU;
        this.CFB = CFB;
        this.CFNR = CFNR;
        this.otherNumbers = otherNumbers;
        this.voiceMail = voiceMail;
        this.forwardedTo = forwardedTo;
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * Each setter changes one value on its own. Nothing here keeps CFU, CFB and CFNR exclusive or
     * ties otherNumbers and voiceMail to forwardedTo.
     */
    public boolean isCFU() {
        return CFU;
    }

    public void setCFU(boolean CFU) {
        this.CFU = CFU;
    }

    public boolean isCFB() {
        return CFB;
    }

    public void setCFB(boolean CFB) {
        this.CFB = CFB;
    }

    public boolean isCFNR() {
        return CFNR;
    }

    public void setCFNR(boolean CFNR) {
        this.CFNR = CFNR;
    }

    public boolean isOtherNumbers() {
        return otherNumbers;
    }

    public void setOtherNumbers(boolean otherNumbers) {
        this.otherNumbers = otherNumbers;
    }

    public boolean isVoiceMail() {
        return voiceMail;
    }

    public void setVoiceMail(boolean voiceMail) {
        this.voiceMail = voiceMail;
    }

    public String getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(String phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }
}
