package com.dallelio.nexgetalkclass5.app.pjsipstack;

import android.os.Message;

import com.dallelio.nexgetalkclass5.app.DialerProperties;
import com.dallelio.nexgetalkclass5.app.SIPRegistrationModel;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.pjsip_status_code;

import utility.AndroidLogger;

/**
 * The SIP account. Its registration results go to SIPRegistrationModel as message 3 with a status
 * text "<prefix>-<reason phrase>", for example "Registration successful-OK" or
 * "Registration failed: -Forbidden".
 */
public class MyAccount extends Account {

    private String TAG = MyAccount.class.getSimpleName();
    public AccountConfig cfg;

    MyAccount(AccountConfig config) {
        super();
        cfg = config;
    }

    /**
     * Called by the stack on its own thread for each registration or unregistration result.
     */
    @Override
    public void onRegState(OnRegStateParam prm) {
        try {
            String status;
            if (prm.getCode() == pjsip_status_code.PJSIP_SC_OK) {
                status = (prm.getExpiration() == 0 ? "Unregistration successful-" : "Registration successful-") + prm.getReason();
            } else {
                status = "Registration failed: -" + prm.getReason();
            }
            AndroidLogger.log(3, TAG, "onRegState: " + status);
            sendRegistrationStatus(status);
            // With push notifications the app is woken for calls, so the registration made at
            // start-up is dropped again.
            if (DialerProperties.ENABLE_PUSH_NOTIFICATION && status.equals("Registration successful-OK")) {
                sendRegistrationStatus("Registration stop: -PushNotification Enabled");
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while handling registration state!!", e);
        }
    }

    private void sendRegistrationStatus(String status) {
        if (SIPRegistrationModel.SIPRegistrationModel_handler_ != null) {
            Message.obtain(SIPRegistrationModel.SIPRegistrationModel_handler_, 3, status).sendToTarget();
        } else {
            AndroidLogger.log(1, TAG, "No registration handler for status: " + status);
        }
    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        AndroidLogger.log(3, TAG, "Incoming call with id " + prm.getCallId());
    }

    /**
     * Sends a REGISTER (true) or an unregister (false) for this account.
     */
    public void setAccountRegistration(boolean register) {
        try {
            setRegistration(register);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to set registration " + register, e);
        }
    }

    public boolean isRegistrationActive() {
        try {
            return getInfo().getRegIsActive();
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while reading registration state!!", e);
            return false;
        }
    }
}
