// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

/**
 * A SIP account. Registration is answered on the stack's thread through onRegState: 200 "OK" when
 * the account has a registrar URI and a user and password the Registrar accepts, else
 * 403 "Forbidden". Unregistering answers 200 with expiration 0.
 */
public class Account {
    private volatile AccountConfig config;
    private volatile boolean regActive;
    private volatile boolean deleted;

    /** Registration starts at once. */
    public void create(AccountConfig cfg) {
        config = cfg;
        register(true);
    }

    public void setRegistration(boolean renew) {
        register(renew);
    }

    public AccountInfo getInfo() {
        AccountInfo info = new AccountInfo();
        info.regIsActive = regActive;
        return info;
    }

    public void delete() {
        deleted = true;
        regActive = false;
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void onIncomingCall(OnIncomingCallParam prm) {
    }

    private void register(boolean on) {
        Worker.post(() -> {
            AccountConfig cfg = config;
            if (deleted) {
                return;
            }
            boolean ok = on && accepted(cfg);
            pjsip_status_code code = ok || !on ? pjsip_status_code.PJSIP_SC_OK : pjsip_status_code.PJSIP_SC_FORBIDDEN;
            regActive = ok;
            onRegState(new OnRegStateParam(code, code.text, ok ? cfg.getRegConfig().getTimeoutSec() : 0));
        });
    }

    private static boolean accepted(AccountConfig cfg) {
        AuthCredInfoVector creds = cfg.getSipConfig().getAuthCreds();
        AuthCredInfo cred = creds.isEmpty() ? null : creds.get(0);
        String user = cred == null || isEmpty(cred.getUsername()) ? userOf(cfg.getIdUri()) : cred.getUsername();
        String password = cred == null ? "" : cred.getData();
        return !isEmpty(cfg.getRegConfig().getRegistrarUri()) && Registrar.accepts(user, password);
    }

    /** The user part of an id URI such as "Name<sip:100@host:5060>". */
    private static String userOf(String uri) {
        int start = uri == null ? -1 : uri.indexOf("sip:");
        int at = start < 0 ? -1 : uri.indexOf('@', start);
        return at < 0 ? "" : uri.substring(start + 4, at);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
