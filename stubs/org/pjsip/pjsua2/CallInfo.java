// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** A snapshot of a call, taken by Call.getInfo(). */
public class CallInfo {
    String callIdString;
    String remoteUri;
    pjsip_inv_state state;
    pjsip_status_code lastStatusCode;
    String lastReason;
    final CallMediaInfoVector media = new CallMediaInfoVector();

    public String getCallIdString() {
        return callIdString;
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public pjsip_inv_state getState() {
        return state;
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
}
