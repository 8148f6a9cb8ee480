// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** Call settings; they have no effect on the stand-in. */
public class AccountCallConfig {
    public void setTimerUse(pjsua_sip_timer_use timerUse) {
    }

    public void setPrackUse(pjsua_100rel_use prackUse) {
    }
}
