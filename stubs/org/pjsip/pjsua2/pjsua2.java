// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** Library-wide constants. */
public final class pjsua2 {
    public static final int INVALID_ID = -1;

    private pjsua2() {
    }
}
