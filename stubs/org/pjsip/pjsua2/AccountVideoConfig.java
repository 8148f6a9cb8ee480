// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public class AccountVideoConfig {
    private int defaultCaptureDevice = -1;

    public int getDefaultCaptureDevice() {
        return defaultCaptureDevice;
    }

    public void setDefaultCaptureDevice(int defaultCaptureDevice) {
        this.defaultCaptureDevice = defaultCaptureDevice;
    }

    public void setDefaultRenderDevice(int defaultRenderDevice) {
    }

    public void setAutoShowIncoming(boolean autoShowIncoming) {
    }

    public void setAutoTransmitOutgoing(boolean autoTransmitOutgoing) {
    }
}
