package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * One rate category of a tariff plan: {"rate":"...","category":"..."}.
 */
public class AddressRuleDetail {
    private String rate;
    private String category;

    public String getRate() {
        return rate;
    }

    public String getCategory() {
        return category;
    }
}
