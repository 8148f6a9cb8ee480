// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** Camera preview; the stand-in has no camera, so start and stop do nothing. */
public class VideoPreview {
    public VideoPreview(int devId) {
    }

    public void start(VideoPreviewOpParam param) {
    }

    public void stop() {
    }
}
