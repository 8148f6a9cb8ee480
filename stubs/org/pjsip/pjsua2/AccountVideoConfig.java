// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    /** The stand-in has no camera. */
    public int getDefaultCaptureDevice() {
        return pjsua2.INVALID_ID;
    }
}
