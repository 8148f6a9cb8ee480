/*
 * Mutable holder for one call-history row, filled field by field through setters. Every field
 * starts as null, or 0 for id, until its setter runs. Time stamp and duration have setters but no
 * getters here, so values written to them cannot be read back through this class.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

/**
 * One row of the call history as DatabaseHelper reads it.
 */
public class CallLoggerRecords {

    private int id;
    private String number;
    private String date;
    private String time;
    private String timeStamp;
    private String calltype;
    private String duration;
    /**
     * Kept as a String rather than a number, so any caller that needs a count has to parse it.
     */
    private String countData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCalltype() {
        return calltype;
    }

    public void setCalltype(String calltype) {
        this.calltype = calltype;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCountData() {
        return countData;
    }

    public void setCountData(String countData) {
        this.countData = countData;
    }
}
