package com.dallelio.nexgetalkclass5.app.pjsipstack;

import com.dallelio.nexgetalkclass5.app.DialerProperties;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pjsip_transport_type_e;

import java.util.ArrayList;
import java.util.Random;

import utility.AndroidLogger;

/**
 * Owns the pjsua2 endpoint (one per process) and the accounts added to it.
 */
public class MyApp {

    private String TAG = MyApp.class.getSimpleName();
    public static Endpoint ep = null;
    private final ArrayList<MyAccount> accList = new ArrayList<>();

    /**
     * Creates and initialises the endpoint and its SIP transport from DialerProperties: user
     * agent, stack log level, packet time, transport type, local port and codec priorities.
     */
    public void init() throws Exception {
        ep = new Endpoint();
        ep.libCreate();

        EpConfig epConfig = new EpConfig();
        epConfig.getUaConfig().setUserAgent(DialerProperties.USER_AGENT);
        epConfig.getLogConfig().setLevel(DialerProperties.ENABLE_STACK_LOG);
        epConfig.getLogConfig().setConsoleLevel(DialerProperties.ENABLE_STACK_LOG);
        if (DialerProperties.ENABLE_PTIME) {
            epConfig.getMedConfig().setPtime(DialerProperties.PTIME);
        }
        ep.libInit(epConfig);

        TransportConfig sipTpConfig = new TransportConfig();
        // A random local port keeps a restarted app from reusing a NAT binding of the last run.
        int sipPort = DialerProperties.ENABLE_RANDOM_SIP_PORT ? 10000 + new Random().nextInt(50000) : 5060;
        sipTpConfig.setPort(sipPort);
        pjsip_transport_type_e transportType = pjsip_transport_type_e.PJSIP_TRANSPORT_UDP;
        if (DialerProperties.ENABLE_TLS) {
            transportType = pjsip_transport_type_e.PJSIP_TRANSPORT_TLS;
        } else if (DialerProperties.ENABLE_TCP) {
            transportType = pjsip_transport_type_e.PJSIP_TRANSPORT_TCP;
        }
        ep.transportCreate(transportType, sipTpConfig);
        AndroidLogger.log(3, TAG, "SIP transport created on port " + sipPort);

        // Priority 0 disables a codec; an enabled codec gets the highest priority.
        ep.codecSetPriority("G729/8000/1", (short) (DialerProperties.ENABLE_G729 ? 255 : 0));
        ep.codecSetPriority("PCMA/8000/1", (short) (DialerProperties.ENABLE_PCMA ? 254 : 0));
        ep.codecSetPriority("PCMU/8000/1", (short) (DialerProperties.ENABLE_PCMU ? 253 : 0));
    }

    public void start() throws Exception {
        ep.libStart();
        AndroidLogger.log(3, TAG, "SIP endpoint started!!");
    }

    /**
     * Creates an account from the config; registration starts at once.
     *
     * @return the account, null if the stack refused it
     */
    public MyAccount addAcc(AccountConfig cfg) {
        MyAccount acc = new MyAccount(cfg);
        try {
            acc.create(cfg);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to create account!!", e);
            return null;
        }
        accList.add(acc);
        return acc;
    }

    /**
     * Deletes the account from the stack, which also unregisters it.
     */
    public void delAcc(MyAccount acc) {
        accList.remove(acc);
        acc.delete();
    }

    public void deinit() {
        try {
            accList.clear();
            ep.libDestroy();
            ep.delete();
            ep = null;
            AndroidLogger.log(3, TAG, "SIP endpoint destroyed!!");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to destroy endpoint!!", e);
        }
    }
}
