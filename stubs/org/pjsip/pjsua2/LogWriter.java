// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/** Receives the stack's log lines (on the stack's thread); the app subclasses it. */
public class LogWriter {
    public void write(LogEntry entry) {
    }
}
