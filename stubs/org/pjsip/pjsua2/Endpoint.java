// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/**
 * The library instance. The stand-in has no network, codecs or log, so start-up, shut-down,
 * transports and codec priorities do nothing; it holds the sound and video device managers.
 */
public class Endpoint {
    private final AudDevManager audDevManager = new AudDevManager();
    private final VidDevManager vidDevManager = new VidDevManager();

    public void libCreate() {
    }

    public void libInit(EpConfig config) {
    }

    public void transportCreate(pjsip_transport_type_e type, TransportConfig config) {
    }

    public void libStart() {
    }

    public void libDestroy() {
    }

    public void delete() {
    }

    public void codecSetPriority(String codecId, short priority) {
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public VidDevManager vidDevManager() {
        return vidDevManager;
    }
}
