// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public final class pjsua_call_flag extends SwigEnum {
    public static final pjsua_call_flag PJSUA_CALL_UNHOLD = new pjsua_call_flag("PJSUA_CALL_UNHOLD", 1);
    public static final pjsua_call_flag PJSUA_CALL_UPDATE_CONTACT = new pjsua_call_flag("PJSUA_CALL_UPDATE_CONTACT", 2);

    private pjsua_call_flag(String name, int value) {
        super(name, value);
    }

    public static pjsua_call_flag swigToEnum(int value) {
        return find(pjsua_call_flag.class, value);
    }
}
