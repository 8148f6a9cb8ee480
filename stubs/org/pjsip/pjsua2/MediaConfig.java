// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** Media settings; they have no effect on the stand-in. */
public class MediaConfig {
    public void setPtime(long ptime) {
    }
}
