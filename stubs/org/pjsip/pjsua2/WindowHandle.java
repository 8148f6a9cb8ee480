// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** The stand-in shows no video, so the window is not kept. */
public class WindowHandle {
    /** Takes an android.view.Surface, or null to detach. */
    public void setWindow(Object window) {
    }
}
