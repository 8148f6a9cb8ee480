// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public class AccountCallConfig {
    private pjsua_sip_timer_use timerUse = pjsua_sip_timer_use.PJSUA_SIP_TIMER_OPTIONAL;
    private pjsua_100rel_use prackUse = pjsua_100rel_use.PJSUA_100REL_NOT_USED;

    public void setTimerUse(pjsua_sip_timer_use timerUse) {
        this.timerUse = timerUse;
    }

    public void setPrackUse(pjsua_100rel_use prackUse) {
        this.prackUse = prackUse;
    }
}
