package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import java.util.List;

/**
 * Gson model of a tariff plan: descriptions (at least three when not empty), denominations and
 * rate categories.
 */
public class TariffPlanDetails {
    private List<String> tariffPlanDescription;
    private List<TariffPlanDenomination> tariffPlanDenomination;
    private List<AddressRuleDetail> addressRuleDetails;

    public List<String> getTariffPlanDescription() {
        return tariffPlanDescription;
    }

    public List<TariffPlanDenomination> getTariffPlanDenomination() {
        return tariffPlanDenomination;
    }

    public List<AddressRuleDetail> getAddressRuleDetails() {
        return addressRuleDetails;
    }
}
