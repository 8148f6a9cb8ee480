// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** Media settings; they have no effect on the stand-in. */
public class MediaConfig {
    public void setClockRate(long clockRate) {
    }

    public void setSndClockRate(long sndClockRate) {
    }

    public void setQuality(long quality) {
    }

    public void setEcTailLen(long ecTailLen) {
    }

    public void setEcOptions(long ecOptions) {
    }

    public void setNoVad(boolean noVad) {
    }

    public void setPtime(long ptime) {
    }
}
