// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** Bits of CallSetting's flag. */
public final class pjsua_call_flag extends SwigEnum {
    public static final pjsua_call_flag PJSUA_CALL_UNHOLD = new pjsua_call_flag("PJSUA_CALL_UNHOLD", 1);

    private pjsua_call_flag(String name, int value) {
        super(name, value);
    }
}
