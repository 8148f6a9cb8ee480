// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public final class pjsua_100rel_use extends SwigEnum {
    public static final pjsua_100rel_use PJSUA_100REL_NOT_USED = new pjsua_100rel_use("PJSUA_100REL_NOT_USED", 0);
    public static final pjsua_100rel_use PJSUA_100REL_MANDATORY = new pjsua_100rel_use("PJSUA_100REL_MANDATORY", 1);
    public static final pjsua_100rel_use PJSUA_100REL_OPTIONAL = new pjsua_100rel_use("PJSUA_100REL_OPTIONAL", 2);

    private pjsua_100rel_use(String name, int value) {
        super(name, value);
    }

    public static pjsua_100rel_use swigToEnum(int value) {
        return find(pjsua_100rel_use.class, value);
    }
}
