// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public class OnCallTransferStatusParam {
    private final pjsip_status_code statusCode;
    private final String reason;
    private final boolean finalNotify;
    private boolean cont;

    OnCallTransferStatusParam(pjsip_status_code statusCode, String reason, boolean finalNotify) {
        this.statusCode = statusCode;
        this.reason = reason;
        this.finalNotify = finalNotify;
    }

    public pjsip_status_code getStatusCode() {
        return statusCode;
    }

    public String getReason() {
        return reason;
    }

    public boolean getFinalNotify() {
        return finalNotify;
    }

    public boolean getCont() {
        return cont;
    }

    public void setCont(boolean cont) {
        this.cont = cont;
    }
}
