/*
 * Carries one VAS answer as four values fixed at construction and exposed only through getters.
 */
package com.dallelio.nexgetalkclass5.app.vasservices;

import org.json.JSONArray;

/**
 * A successful VAS answer: status ("success"), status code (200) and its records as a JSON array.
 */
public class VasSuccessRecordDetails {
    private String status;
    private int statusCode;
    /**
     * totalRecords is stored as passed and not counted from records, so the two can differ.
     */
    private int totalRecords;
    private JSONArray records;

    public VasSuccessRecordDetails(String status, int statusCode, int totalRecords, JSONArray records) {
        this.status = status;
        this.statusCode = statusCode;
        this.totalRecords = totalRecords;
        // The same JSONArray is kept, so later changes to it show through getRecords.
        this.records = records;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public JSONArray getRecords() {
        return records;
    }
}
