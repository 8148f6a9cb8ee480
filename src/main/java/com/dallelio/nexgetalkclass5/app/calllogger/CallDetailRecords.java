/*
 * Immutable holder for one call of a number: all six fields are set once by the constructor and
 * only read through getters, with no checks, so whatever strings are passed in, null included,
 * come back unchanged.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

/**
 * One call of a number, as DatabaseHelper.getCallerInfo reads it.
 */
public class CallDetailRecords {

    private final String callType;
    private final String number;
    private final String date;
    private final String time;
    private final String duration;
    private final int id;

    /**
     * Argument order is type, number, date, time, duration, id, and callers must follow it because
     * the four middle values are all plain strings.
     */
    public CallDetailRecords(String callType, String number, String date, String time, String duration, int id) {
        this.callType = callType;
        this.number = number;
        this.date = date;
        this.time = time;
        this.duration = duration;
        this.id = id;
    }

    public String getCallType() {
        return callType;
    }

    public String getNumber() {
        return number;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }
}
