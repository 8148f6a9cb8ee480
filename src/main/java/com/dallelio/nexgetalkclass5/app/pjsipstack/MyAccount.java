package com.dallelio.nexgetalkclass5.app.pjsipstack;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dallelio.nexgetalkclass5.app.DialerProperties;
import com.dallelio.nexgetalkclass5.app.IncomingCallService;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.SIPRegistrationModel;
import com.dallelio.nexgetalkclass5.app.callpage.IncomingCallActivity;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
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

    /**
     * A call rings. With no call up it becomes currentCall; while a call is up it becomes
     * secondaryCall (one at a time); anything more is refused with 486 Busy Here. The ringing call
     * is shown by IncomingCallService (notification 2) and IncomingCallActivity.
     */
    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {
        AndroidLogger.log(3, TAG, "Incoming call with id " + prm.getCallId());
        try {
            MyCall call = new MyCall(this, prm.getCallId());
            CallInfo ci = call.getInfo();
            MyCall primaryCall = InitializePjsipStack.currentCall;
            boolean callUp = primaryCall != null && primaryCall.isActive();
            if (callUp && InitializePjsipStack.isBusyForAnotherCall()) {
                CallOpParam busy = new CallOpParam();
                busy.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_HERE);
                call.hangup(busy);
                return;
            }
            Context context = InitializePjsipStack.appContext;
            String number = numberOf(ci.getRemoteUri());
            Intent intent = new Intent(context, IncomingCallActivity.class);
            intent.putExtra("remotePartyNumber", number);
            intent.putExtra("remotePartyName", displayNameOf(ci.getRemoteUri()));
            intent.putExtra("Contact Photo URI String", ContactInfoHelper.getInstance().getContactDetails(context, number).getPhotoUri());
            intent.putExtra("Its Incoming Call", "YES");
            if (callUp) {
                InitializePjsipStack.secondaryCall = call;
                InitializePjsipStack.setAllowSecondChannel(true);
                intent.putExtra("Primary Callee Number", numberOf(primaryCall.getCurrentCallInfo().getRemoteUri()));
            } else {
                InitializePjsipStack.currentCall = call;
                // with no call up, no second call can be ringing any more
                InitializePjsipStack.setAllowSecondChannel(false);
            }
            InitializePjsipStack.activeCallsHashMap.put(ci.getCallIdString(), call);
            context.startService(new Intent(intent).setClass(context, IncomingCallService.class));
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while handling incoming call!!", e);
        }
    }

    /**
     * The user part of a SIP URI: "sip:5550002@host" or "Bob" <sip:5550002@host> give 5550002.
     */
    public static String numberOf(String uri) {
        int start = uri.indexOf("sip:");
        int end = start < 0 ? -1 : uri.indexOf('@', start);
        return end < 0 ? uri : uri.substring(start + 4, end);
    }

    /**
     * The display name before the URI in angle brackets, "Unknown" if there is none.
     */
    private static String displayNameOf(String uri) {
        int bracket = uri.indexOf('<');
        String name = bracket > 0 ? uri.substring(0, bracket).replace("\"", "").trim() : "";
        return name.isEmpty() ? "Unknown" : name;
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
