// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public final class pjsua_sip_timer_use extends SwigEnum {
    public static final pjsua_sip_timer_use PJSUA_SIP_TIMER_INACTIVE = new pjsua_sip_timer_use("PJSUA_SIP_TIMER_INACTIVE", 0);

    private pjsua_sip_timer_use(String name, int value) {
        super(name, value);
    }
}
