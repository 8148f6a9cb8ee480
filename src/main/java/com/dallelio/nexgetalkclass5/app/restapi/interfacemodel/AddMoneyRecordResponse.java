package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * One add money option: {"patternId":"...","amount":"..."}; amount is the text the option shows.
 */
public class AddMoneyRecordResponse {
    private String patternId;
    private String amount;

    public String getPatternId() {
        return patternId;
    }

    public String getAmount() {
        return amount;
    }
}
