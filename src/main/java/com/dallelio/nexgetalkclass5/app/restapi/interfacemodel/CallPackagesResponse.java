package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import java.util.List;

/**
 * Gson model of the call packages answer: {"records":[...],"chargeDetails":[...],
 * "tariffPlanDetails":{...}}; chargeDetails names the charges every package lists, in the same
 * order as each package's own.
 */
public class CallPackagesResponse {
    private List<RecordResponse> records;
    private List<ChargeDetail> chargeDetails;
    private TariffPlanDetails tariffPlanDetails;

    public List<RecordResponse> getRecords() {
        return records;
    }

    public List<ChargeDetail> getChargeDetails() {
        return chargeDetails;
    }

    public TariffPlanDetails getTariffPlanDetails() {
        return tariffPlanDetails;
    }
}
