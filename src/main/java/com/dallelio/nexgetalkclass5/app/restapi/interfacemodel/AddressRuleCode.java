package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * A country a call package covers: {"countryName":"..."}.
 */
public class AddressRuleCode {
    private String countryName;

    public String getCountryName() {
        return countryName;
    }
}
