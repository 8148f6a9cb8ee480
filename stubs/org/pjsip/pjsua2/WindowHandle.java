// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

public class WindowHandle {
    private Object window;

    /** Takes an android.view.Surface, or null to detach. */
    public void setWindow(Object window) {
        this.window = window;
    }

    public Object getWindow() {
        return window;
    }
}
