// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** Incoming video window; the stand-in is audio only, so it shows nothing. */
public class VideoWindow {
    public VideoWindow(int id) {
    }

    public void setWindow(VideoWindowHandle window) {
    }
}
