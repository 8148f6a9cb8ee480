package com.dallelio.nexgetalkclass5.app.pjsipstack;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.VideoPreview;
import org.pjsip.pjsua2.VideoWindow;

import utility.AndroidLogger;

/**
 * One SIP call, with the hold, mute and conference flags the call screen keeps for it.
 */
public class MyCall extends Call {

    private String TAG = MyCall.class.getSimpleName();
    public VideoWindow vidWin;
    public VideoPreview vidPrev;
    private CallInfo currentCallInfo;
    private boolean callOnHold = false;
    private boolean callOnMute = false;
    private boolean callOnHoldRequestConfirmed = false;
    private boolean conferenceCall = false;

    public MyCall(MyAccount acc, int callId) {
        super(acc, callId);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        try {
            currentCallInfo = getInfo();
            AndroidLogger.log(5, TAG, "onCallState");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while reading call state!!", e);
        }
    }

    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        AndroidLogger.log(5, TAG, "onCallMediaState");
    }

    /**
     * @return the call's info, or the last one read when the call is already gone (so the call id
     * can still be read after a disconnect)
     */
    public CallInfo getCurrentCallInfo() {
        try {
            currentCallInfo = getInfo();
        } catch (Exception e) {
            AndroidLogger.log(5, TAG, "Call info not available, using the last one!!");
        }
        return currentCallInfo;
    }

    public boolean isCallOnHold() {
        return callOnHold;
    }

    public boolean isCallOnMute() {
        return callOnMute;
    }

    public void setCallOnMute(boolean callOnMute) {
        this.callOnMute = callOnMute;
    }

    public boolean isCallOnHoldRequestConfirmed() {
        return callOnHoldRequestConfirmed;
    }

    public void setCallOnHoldRequestConfirmed(boolean callOnHoldRequestConfirmed) {
        this.callOnHoldRequestConfirmed = callOnHoldRequestConfirmed;
    }

    public void setConferenceCall(boolean conferenceCall) {
        this.conferenceCall = conferenceCall;
    }
}
