// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public class AudDevManager {
    /** Slot 0 of the bridge: the microphone when it transmits, the speaker when it receives. */
    private final AudioMedia soundDevice = new AudioMedia(0);

    AudDevManager() {
    }

    public AudioMedia getCaptureDevMedia() {
        return soundDevice;
    }

    public AudioMedia getPlaybackDevMedia() {
        return soundDevice;
    }
}
