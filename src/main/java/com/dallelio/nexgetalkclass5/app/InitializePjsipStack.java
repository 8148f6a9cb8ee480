package com.dallelio.nexgetalkclass5.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyAccount;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyApp;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyCall;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AudioMediaRecorder;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsua_call_flag;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import utility.AndroidLogger;

/**
 * Holds the SIP stack for the whole app: the endpoint, the account and the calls, as statics.
 * An instance stores the login and starts the stack and the registration; SIPRegistrationModel
 * extends it to reach the statics.
 */
public class InitializePjsipStack {

    private static final String TAG = InitializePjsipStack.class.getSimpleName();

    public static MyApp app = null;
    public static MyAccount account = null;
    public static AccountConfig accCfg = null;
    public static MyCall currentCall = null;
    public static MyCall secondaryCall = null;
    /**
     * Calls in progress, by Call-ID. The stack's thread removes a call when it ends.
     */
    public static Map<String, MyCall> activeCallsHashMap = new ConcurrentHashMap<>();
    public static boolean initializedpjsipstack = false;
    public static boolean startsfrombackground = false;
    /**
     * True while the account is registered only for the time of a call.
     */
    public static boolean enableCallTimeRegistration = false;
    public static boolean firstRegistrationStateAtCallTime = false;
    public static boolean receivedRegistrationDetails = false;
    public static boolean attendedCallTransferHangup = false;
    private static boolean nowWeHaveMoreCalls = false;
    private static boolean allowSecondChannel = false;
    private static AudioMediaRecorder audioMediaRecorder = null;
    /**
     * The application context, for the static helpers.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    private Context context;

    public InitializePjsipStack() {
    }

    /**
     * Stores the login in app_preferences, where the registration reads it.
     */
    public InitializePjsipStack(Context context, String userName, String password, String displayName) {
        this.context = context;
        appContext = context.getApplicationContext();
        SharedPreferences settings = context.getSharedPreferences(context.getResources()
                .getString(R.string.app_preferences), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(context.getResources().getString(R.string.subscriber_id), userName);
        editor.putString(context.getResources().getString(R.string.password), password);
        editor.putString(context.getResources().getString(R.string.display_name), displayName);
        editor.apply();
        AndroidLogger.log(3, TAG, "Stored login of " + userName);
    }

    /**
     * Creates and starts the endpoint once per process, then registers the stored account.
     * Must run on a thread with a Looper (SIPRegistrationModel binds its handler to it).
     */
    public void initializePJStack() {
        try {
            if (!initializedpjsipstack) {
                AndroidLogger.log(3, TAG, "Starting pjsip stack!!");
                app = new MyApp();
                app.init();
                app.start();
                initializedpjsipstack = true;
            }
            new SIPRegistrationModel(context).startAccountRegistration();
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to initialize pjsip stack!!", e);
        }
    }

    /**
     * Registers (true) or unregisters (false) the current account.
     */
    public static void modifyAccountRegistration(boolean register, AccountConfig accountConfig) {
        if (account != null) {
            AndroidLogger.log(3, TAG, "Setting account registration to " + register);
            account.setAccountRegistration(register);
        } else {
            AndroidLogger.log(1, TAG, "No account to modify registration!!");
        }
    }

    /**
     * Deletes the account from the stack, which unregisters it.
     */
    public static void deletePJSipAccount() {
        try {
            if (app != null && account != null) {
                app.delAcc(account);
                AndroidLogger.log(3, TAG, "pjsip account deleted!!");
            }
            account = null;
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to delete pjsip account!!", e);
        }
    }

    /**
     * Forgets the account and call state. The endpoint stays up.
     */
    public static void clearInitializePJSIPStackValues() {
        account = null;
        accCfg = null;
        currentCall = null;
        secondaryCall = null;
        activeCallsHashMap.clear();
        enableCallTimeRegistration = false;
        firstRegistrationStateAtCallTime = false;
        receivedRegistrationDetails = false;
        attendedCallTransferHangup = false;
        nowWeHaveMoreCalls = false;
        allowSecondChannel = false;
        AndroidLogger.log(3, TAG, "pjsip stack values cleared!!");
    }

    public static String getSipUriWithProxyIpAddress(String number, String ip, String port) {
        return "sip:" + number + "@" + ip + ":" + port;
    }

    /**
     * Dials the first call.
     *
     * @return its Call-ID, "" if the call could not be made
     */
    public static String makeCallFromPjStack(String sipUri, Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
            MyCall call = new MyCall(account, -1);
            call.makeCall(sipUri, new CallOpParam(true));
            String callId = call.getCurrentCallInfo().getCallIdString();
            currentCall = call;
            activeCallsHashMap.put(callId, call);
            AndroidLogger.log(3, TAG, "Call made to " + sipUri + " with id " + callId);
            return callId;
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to make call!!", e);
            return "";
        }
    }

    /**
     * Dials a second call while the first one is held.
     *
     * @return true if the call was made; it is then secondaryCall
     */
    public static boolean makeSipCall(String sipUri) {
        try {
            MyCall call = new MyCall(account, -1);
            call.makeCall(sipUri, new CallOpParam(true));
            secondaryCall = call;
            activeCallsHashMap.put(call.getCurrentCallInfo().getCallIdString(), call);
            AndroidLogger.log(3, TAG, "Second call made to " + sipUri);
            return true;
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to make second call!!", e);
            return false;
        }
    }

    public static void hangUpCall(String callId) {
        MyCall call = activeCallsHashMap.get(callId);
        if (call == null) {
            AndroidLogger.log(1, TAG, "No call to hang up with id " + callId);
            return;
        }
        try {
            call.hangup(new CallOpParam());
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to hang up call!!", e);
        }
        removeCallId(callId);
    }

    /**
     * Holds or resumes a call. The stack confirms the new state later through the media state.
     *
     * @return true if the request was sent
     */
    public static boolean putCallOnHold(String callId, boolean hold) {
        MyCall call = activeCallsHashMap.get(callId);
        if (call == null) {
            AndroidLogger.log(1, TAG, "No call to hold with id " + callId);
            return false;
        }
        try {
            CallOpParam prm = new CallOpParam(true);
            if (hold) {
                call.setHold(prm);
            } else {
                prm.getOpt().setFlag(pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue());
                call.reinvite(prm);
            }
            return true;
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to set hold " + hold, e);
            return false;
        }
    }

    /**
     * Forgets a call; with fewer than two calls left, an incoming call may ring as a second call
     * again.
     */
    public static void removeCallId(String callId) {
        activeCallsHashMap.remove(callId);
        if (activeCallsHashMap.size() < 2) {
            nowWeHaveMoreCalls = false;
        }
    }

    /**
     * Attended: hands the primary call over to the secondary call's party. Blind: transfers the
     * primary call to destUri.
     */
    public static void makeCallTransfer(boolean attended, String destUri) {
        try {
            if (attended) {
                currentCall.xferReplaces(secondaryCall, new CallOpParam(true));
                // the call screen closes on the first of the two disconnects
                attendedCallTransferHangup = true;
            } else {
                currentCall.xfer(destUri, new CallOpParam(true));
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to transfer call!!", e);
        }
    }

    /**
     * Joins both calls: each call's audio is sent to the other, and both are resumed.
     */
    public static void makeConferenceCall() {
        try {
            AudioMedia primaryAudio = currentCall.getAudioMedia(-1);
            AudioMedia secondaryAudio = secondaryCall.getAudioMedia(-1);
            primaryAudio.startTransmit(secondaryAudio);
            secondaryAudio.startTransmit(primaryAudio);
            currentCall.setConferenceCall(true);
            secondaryCall.setConferenceCall(true);
            putCallOnHold(currentCall.getCurrentCallInfo().getCallIdString(), false);
            putCallOnHold(secondaryCall.getCurrentCallInfo().getCallIdString(), false);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to make conference call!!", e);
        }
    }

    /**
     * Records both sides of the calls into a WAV file.
     */
    public static boolean startRecording(String filePath) {
        try {
            audioMediaRecorder = new AudioMediaRecorder();
            audioMediaRecorder.createRecorder(filePath);
            MyApp.ep.audDevManager().getCaptureDevMedia().startTransmit(audioMediaRecorder);
            for (MyCall call : new MyCall[]{currentCall, secondaryCall}) {
                if (call != null) {
                    call.getAudioMedia(-1).startTransmit(audioMediaRecorder);
                }
            }
            AndroidLogger.log(3, TAG, "Recording to " + filePath);
            return true;
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to start recording!!", e);
            return false;
        }
    }

    /**
     * Stops the recording; deleting the recorder completes the WAV file.
     */
    public static boolean stopRecording() {
        if (audioMediaRecorder == null) {
            return false;
        }
        audioMediaRecorder.delete();
        audioMediaRecorder = null;
        AndroidLogger.log(3, TAG, "Recording stopped!!");
        return true;
    }

    public static void setNowWeHaveMoreCalls(boolean moreCalls) {
        nowWeHaveMoreCalls = moreCalls;
    }

    public static void setAllowSecondChannel(boolean allow) {
        allowSecondChannel = allow;
    }

    /**
     * @return true when an incoming call must be refused as busy: two calls are up, or a second
     * call is already ringing
     */
    public static boolean isBusyForAnotherCall() {
        return nowWeHaveMoreCalls || allowSecondChannel || activeCallsHashMap.size() >= 2;
    }

    @SuppressWarnings("deprecation")
    public static boolean isCallServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
