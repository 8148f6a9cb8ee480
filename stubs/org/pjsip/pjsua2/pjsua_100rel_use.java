// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public final class pjsua_100rel_use extends SwigEnum {
    public static final pjsua_100rel_use PJSUA_100REL_NOT_USED = new pjsua_100rel_use("PJSUA_100REL_NOT_USED", 0);

    private pjsua_100rel_use(String name, int value) {
        super(name, value);
    }
}
