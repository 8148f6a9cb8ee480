package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * One call detail record. callDuration is whole seconds; callAmount is a decimal number as text.
 */
public class CdrRecords {
    private String dialedNumber;
    private String callDuration;
    private String callAmount;
    private String currencyType;

    public String getDialedNumber() {
        return dialedNumber;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public String getCallAmount() {
        return callAmount;
    }

    public String getCurrencyType() {
        return currencyType;
    }
}
