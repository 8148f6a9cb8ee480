// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** Transport settings; the stand-in opens no port. */
public class TransportConfig {
    public void setPort(long port) {
    }
}
