// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public class CallMediaInfo {
    private final long index;
    private final pjmedia_type type;
    private final pjsua_call_media_status status;
    private final int audioConfSlot;

    CallMediaInfo(long index, pjmedia_type type, pjsua_call_media_status status, int audioConfSlot) {
        this.index = index;
        this.type = type;
        this.status = status;
        this.audioConfSlot = audioConfSlot;
    }

    public long getIndex() {
        return index;
    }

    public pjmedia_type getType() {
        return type;
    }

    public pjsua_call_media_status getStatus() {
        return status;
    }

    public int getAudioConfSlot() {
        return audioConfSlot;
    }

    /** Audio only: there is never an incoming video window. */
    public int getVideoIncomingWindowId() {
        return pjsua2.INVALID_ID;
    }

    public int getVideoCapDev() {
        return pjsua2.INVALID_ID;
    }
}
