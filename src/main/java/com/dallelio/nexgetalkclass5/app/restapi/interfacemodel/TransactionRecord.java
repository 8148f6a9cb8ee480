package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * One transaction of the subscriber: {"date":"...","description":"...","amount":"..."}; amount is
 * the text the row shows.
 */
public class TransactionRecord {
    private String date;
    private String description;
    private String amount;

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount() {
        return amount;
    }
}
