// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** Log settings; the stand-in writes no log, so they have no effect. */
public class LogConfig {
    public void setLevel(long level) {
    }

    public void setConsoleLevel(long consoleLevel) {
    }
}
