// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** A media port; the stand-in's ports are all AudioMedia. */
public class Media {
    Media() {
    }
}
