/*
 * Gson model of one package charge; every value, including the raw monthly amount, is kept as a
 * string.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * One charge of a call package, e.g. {"chargeName":"Rent","perMonthChargeValue":"5",
 * "perMonthChargeValueFormatted":"$ 5.00"}.
 */
public class ChargeDetail {
    private String chargeName;
    /**
     * Plain text such as "5"; it must be parsed before any arithmetic.
     */
    private String perMonthChargeValue;
    private String perMonthChargeValueFormatted;

    public String getChargeName() {
        return chargeName;
    }

    public String getPerMonthChargeValue() {
        return perMonthChargeValue;
    }

    /**
     * Ready for display, so showing the charge needs no formatting of perMonthChargeValue.
     */
    public String getPerMonthChargeValueFormatted() {
        return perMonthChargeValueFormatted;
    }
}
