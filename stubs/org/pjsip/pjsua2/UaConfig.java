// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** User agent settings; they have no effect on the stand-in. */
public class UaConfig {
    public void setUserAgent(String userAgent) {
    }
}
