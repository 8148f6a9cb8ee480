/*
 * Holds one call package read from JSON, with its charges and covered destinations kept as nested
 * lists. Callers only read it through the getters.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import java.util.List;

/**
 * One call package: id, type, sequence number, description, validity in days, charges and the
 * countries it covers.
 */
public class RecordResponse {
    private String packageId;
    private String packageType;
    private String seqNo;
    private String description;
    /**
     * validity is the only int, so when the JSON omits it, it stays 0.
     */
    private int validity;
    /**
     * Both lists stay null, not empty, when the JSON lacks the key, so check for null before
     * iterating.
     */
    private List<ChargeDetail> chargeDetails;
    private List<AddressRuleCode> addressRuleCode;

    public String getPackageId() {
        return packageId;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public String getDescription() {
        return description;
    }

    public int getValidity() {
        return validity;
    }

    public List<ChargeDetail> getChargeDetails() {
        return chargeDetails;
    }

    public List<AddressRuleCode> getAddressRuleCode() {
        return addressRuleCode;
    }
}
