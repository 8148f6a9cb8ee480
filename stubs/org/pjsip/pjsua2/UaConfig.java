// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public class UaConfig {
    private String userAgent = "";
    private StringVector stunServer = new StringVector();

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public StringVector getStunServer() {
        return stunServer;
    }

    public void setStunServer(StringVector stunServer) {
        this.stunServer = stunServer;
    }

    public void setMaxCalls(long maxCalls) {
    }

    public void setThreadCnt(long threadCnt) {
    }

    public void setMainThreadOnly(boolean mainThreadOnly) {
    }
}
