// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A SIP account. Registration is answered on the stack's thread through onRegState: 200 "OK" when
 * the account has a registrar URI and a user and password the Registrar accepts, else
 * 403 "Forbidden". Unregistering answers 200 with expiration 0.
 */
public class Account {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private volatile int id = pjsua2.INVALID_ID;
    private volatile AccountConfig config;
    private volatile boolean regActive;
    private volatile boolean deleted;
    private volatile pjsip_status_code regStatus = pjsip_status_code.PJSIP_SC_TRYING;
    private volatile String regStatusText = "";
    private volatile long regExpires;

    public void create(AccountConfig cfg) {
        create(cfg, false);
    }

    public void create(AccountConfig cfg, boolean makeDefault) {
        config = cfg;
        id = NEXT_ID.getAndIncrement();
        if (cfg.getRegConfig().getRegisterOnAdd()) {
            register(true);
        }
    }

    public void modify(AccountConfig cfg) {
        config = cfg;
        register(true);
    }

    public void setRegistration(boolean renew) {
        register(renew);
    }

    public int getId() {
        return id;
    }

    public boolean isValid() {
        return id != pjsua2.INVALID_ID && !deleted;
    }

    public AccountInfo getInfo() {
        AccountConfig cfg = config;
        AccountInfo info = new AccountInfo();
        info.id = id;
        info.uri = cfg == null ? "" : cfg.getIdUri();
        info.regIsConfigured = cfg != null && !isEmpty(cfg.getRegConfig().getRegistrarUri());
        info.regIsActive = regActive;
        info.regExpiresSec = regExpires;
        info.regStatus = regStatus;
        info.regStatusText = regStatusText;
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
            if (deleted || cfg == null) {
                return;
            }
            boolean ok = on && accepted(cfg);
            pjsip_status_code code = ok || !on ? pjsip_status_code.PJSIP_SC_OK : pjsip_status_code.PJSIP_SC_FORBIDDEN;
            regActive = ok;
            regStatus = code;
            regStatusText = code.text;
            regExpires = ok ? cfg.getRegConfig().getTimeoutSec() : 0;
            Endpoint.log(4, (on ? "REGISTER " : "Unregister ") + cfg.getIdUri() + ": " + code.swigValue() + " " + code.text);
            onRegState(new OnRegStateParam(code, code.text, ok || !on ? 0 : 171000 + code.swigValue(), regExpires));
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
