/*
 * Holds one active plan read from JSON. All three values stay as text, so any caller that compares
 * expiry dates must parse expiryDate first.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * One active plan of the subscriber: {"packageId":"...","description":"...","expiryDate":"..."}.
 */
public class MyPlanRecord {
    private String packageId;
    private String description;
    private String expiryDate;

    public String getPackageId() {
        return packageId;
    }

    public String getDescription() {
        return description;
    }

    public String getExpiryDate() {
        return expiryDate;
    }
}
