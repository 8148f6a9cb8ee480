// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public class AccountInfo {
    int id;
    String uri;
    boolean regIsConfigured;
    boolean regIsActive;
    long regExpiresSec;
    pjsip_status_code regStatus;
    String regStatusText;

    public int getId() {
        return id;
    }

    public String getUri() {
        return uri;
    }

    public boolean getRegIsConfigured() {
        return regIsConfigured;
    }

    public boolean getRegIsActive() {
        return regIsActive;
    }

    public long getRegExpiresSec() {
        return regExpiresSec;
    }

    public pjsip_status_code getRegStatus() {
        return regStatus;
    }

    public String getRegStatusText() {
        return regStatusText;
    }
}
