// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** Preview settings; the stand-in has no camera, so they have no effect. */
public class VideoPreviewOpParam {
    public void setWindow(VideoWindowHandle window) {
    }
}
