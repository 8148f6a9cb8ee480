// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** A snapshot of a call, taken by Call.getInfo(). */
public class CallInfo {
    int id;
    int accId;
    String callIdString;
    String localUri;
    String remoteUri;
    String remoteContact;
    pjsip_inv_state state;
    String stateText;
    pjsip_status_code lastStatusCode;
    String lastReason;
    final CallMediaInfoVector media = new CallMediaInfoVector();
    TimeVal connectDuration;

    public int getId() {
        return id;
    }

    public int getAccId() {
        return accId;
    }

    public String getCallIdString() {
        return callIdString;
    }

    public String getLocalUri() {
        return localUri;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public String getStateText() {
        return stateText;
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }

    public String getLastReason() {
        return lastReason;
    }

    public CallMediaInfoVector getMedia() {
        return media;
    }

    public TimeVal getConnectDuration() {
        return connectDuration;
    }

}
