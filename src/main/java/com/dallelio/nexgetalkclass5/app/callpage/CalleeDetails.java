package com.dallelio.nexgetalkclass5.app.callpage;

import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;

/**
 * One call shown on the call screen: the callee's contact details, the call id, its media state
 * and, in the expanded conference list, its duration.
 */
public class CalleeDetails {

    private final ContactInfo contactInfo;
    private String callId;
    private CallMediaStatus callMediaStatus = CallMediaStatus.Idle;
    private String callState = "";
    private long callDuration = 0;

    CalleeDetails(ContactInfo contactInfo, String callId) {
        this.contactInfo = contactInfo;
        this.callId = callId;
    }

    public ContactInfo getContactInfo() {
        return contactInfo;
    }

    public String getCallId() {
        return callId;
    }

    void setCallId(String callId) {
        this.callId = callId;
    }

    public CallMediaStatus getCallMediaStatus() {
        return callMediaStatus;
    }

    void setCallMediaStatus(CallMediaStatus callMediaStatus) {
        this.callMediaStatus = callMediaStatus;
    }

    /**
     * @return the state text of the last media update, for example "On Hold", or ""
     */
    public String getCallState() {
        return callState;
    }

    void setCallState(String callState) {
        this.callState = callState;
    }

    void setCallDuration(long callDuration) {
        this.callDuration = callDuration;
    }

    /**
     * @return the duration as mm:ss, for example 125400 ms gives "02:05"
     */
    public String getCallDurationInStringFormat() {
        long seconds = callDuration / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
