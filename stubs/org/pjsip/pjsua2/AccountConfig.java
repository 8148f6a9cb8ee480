// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/**
 * Holds the id URI and five settings groups, without pjsua2's presence, message-waiting, media or
 * priority settings.
 */
public class AccountConfig {
    private String idUri = "";
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();
    private final AccountCallConfig callConfig = new AccountCallConfig();
    private final AccountNatConfig natConfig = new AccountNatConfig();
    private final AccountVideoConfig videoConfig = new AccountVideoConfig();

    public String getIdUri() {
        return idUri;
    }

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }

    public AccountCallConfig getCallConfig() {
        return callConfig;
    }

    public AccountNatConfig getNatConfig() {
        return natConfig;
    }

    public AccountVideoConfig getVideoConfig() {
        return videoConfig;
    }
}
