// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public class AccountInfo {
    boolean regIsActive;

    public boolean getRegIsActive() {
        return regIsActive;
    }
}
