// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** NAT settings; they have no effect on the stand-in (it has no network). */
public class AccountNatConfig {
    public void setContactRewriteUse(int contactRewriteUse) {
    }

    public void setContactRewriteMethod(int contactRewriteMethod) {
    }

    public void setContactUseSrcPort(int contactUseSrcPort) {
    }

    public void setViaRewriteUse(int viaRewriteUse) {
    }

    public void setSipOutboundUse(int sipOutboundUse) {
    }

    public void setUdpKaData(String udpKaData) {
    }

    public void setUdpKaIntervalSec(long udpKaIntervalSec) {
    }

    public void setIceEnabled(boolean iceEnabled) {
    }
}
