package com.dallelio.nexgetalkclass5.app.pjsipstack;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.callpage.CallActivity;
import com.dallelio.nexgetalkclass5.app.callpage.IncomingCallActivity;

import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnCallMediaStateParam;
import org.pjsip.pjsua2.OnCallStateParam;
import org.pjsip.pjsua2.VideoPreview;
import org.pjsip.pjsua2.VideoWindow;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua2;
import org.pjsip.pjsua2.pjsua_call_media_status;

import java.util.ArrayList;

import utility.AndroidLogger;

/**
 * One SIP call, with the hold, mute and conference flags the call screen keeps for it. Its state
 * and media changes go to the call screens as messages 2 and 5 (see postToScreen).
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
    /**
     * An incoming call (made with the stack's call id) that was never answered: its end goes to
     * the incoming call screen.
     */
    private final boolean incoming;
    private boolean answered = false;
    /**
     * Set by a 200 OK answer: the call screen for this call may not be up yet, so its messages
     * wait in heldForCallScreen until CallActivity.handler_ is set. Cleared by the first message
     * that reaches a call screen.
     */
    private boolean callScreenOpening = false;
    private final ArrayList<Message> heldForCallScreen = new ArrayList<>();

    public MyCall(MyAccount acc, int callId) {
        super(acc, callId);
        incoming = callId != pjsua2.INVALID_ID;
    }

    /**
     * Message 2 to the call screen: CALLSTATE (pjsip_inv_state name), CALLID, REMOTEPARTYNUMBER,
     * LASTSTATUSCODE (pjsip_status_code name) and LASTREASON. An incoming call that ends before it
     * was answered sends its message 2 to the incoming call screen only.
     */
    @Override
    public void onCallState(OnCallStateParam prm) {
        try {
            CallInfo ci = getInfo();
            currentCallInfo = ci;
            AndroidLogger.log(5, TAG, "onCallState " + ci.getState() + " " + ci.getLastStatusCode() + " " + ci.getCallIdString());
            Bundle bundle = new Bundle();
            bundle.putString("CALLSTATE", ci.getState().toString());
            bundle.putString("CALLID", ci.getCallIdString());
            bundle.putString("REMOTEPARTYNUMBER", MyAccount.numberOf(ci.getRemoteUri()));
            bundle.putString("LASTSTATUSCODE", ci.getLastStatusCode().toString());
            bundle.putString("LASTREASON", ci.getLastReason());
            if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                answered = true;
            }
            if (ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
                InitializePjsipStack.removeCallId(ci.getCallIdString());
                if (incoming && !answered) {
                    postToScreen(true, 2, bundle);
                    return;
                }
            }
            postToScreen(false, 2, bundle);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while reading call state!!", e);
        }
    }

    /**
     * Connects an active audio stream to the sound device (the microphone only while not muted),
     * keeps the hold flag and sends message 5 (CALLMEDIASTATUS, CALLID) to the call screen.
     */
    @Override
    public void onCallMediaState(OnCallMediaStateParam prm) {
        try {
            CallInfo ci = getInfo();
            currentCallInfo = ci;
            for (int i = 0; i < ci.getMedia().size(); i++) {
                CallMediaInfo cmi = ci.getMedia().get(i);
                if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO) {
                    callOnHold = cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_LOCAL_HOLD;
                    if (cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
                        AudioMedia am = AudioMedia.typecastFromMedia(getMedia(i));
                        AudDevManager mgr = MyApp.ep.audDevManager();
                        am.startTransmit(mgr.getPlaybackDevMedia());
                        if (!callOnMute) {
                            mgr.getCaptureDevMedia().startTransmit(am);
                        }
                    }
                    AndroidLogger.log(5, TAG, "onCallMediaState " + cmi.getStatus());
                    Bundle bundle = new Bundle();
                    bundle.putString("CALLMEDIASTATUS", cmi.getStatus().toString());
                    bundle.putString("CALLID", ci.getCallIdString());
                    postToScreen(false, 5, bundle);
                } else if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_VIDEO && cmi.getVideoIncomingWindowId() != pjsua2.INVALID_ID) {
                    vidWin = new VideoWindow(cmi.getVideoIncomingWindowId());
                    vidPrev = new VideoPreview(cmi.getVideoCapDev());
                }
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while reading call media state!!", e);
        }
    }

    /**
     * A 200 OK opens the call screen for this call: IncomingCallActivity starts it after answering.
     */
    @Override
    public void answer(CallOpParam prm) throws Exception {
        callScreenOpening = prm.getStatusCode() == pjsip_status_code.PJSIP_SC_OK;
        super.answer(prm);
    }

    /**
     * The stack calls back on its own thread; the message goes through the main thread and to
     * the screen's handler as it is then (CallActivity or IncomingCallActivity), if that screen
     * is up. While the call screen opened by an answer is not up yet, its messages are held, in
     * order, and handed on when the main thread next idles with CallActivity.handler_ set.
     */
    private void postToScreen(boolean incomingScreen, int what, Bundle bundle) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Handler target = incomingScreen ? IncomingCallActivity.handler_ : CallActivity.handler_;
            if (!incomingScreen && callScreenOpening && (target == null || !heldForCallScreen.isEmpty())) {
                heldForCallScreen.add(Message.obtain(null, what, bundle));
                if (heldForCallScreen.size() == 1) {
                    Looper.myQueue().addIdleHandler(this::handOnToCallScreen);
                }
            } else if (target != null) {
                if (!incomingScreen) {
                    callScreenOpening = false;
                }
                Message.obtain(target, what, bundle).sendToTarget();
            }
        });
    }

    /**
     * Idle handler: keeps waiting (true) until the call screen's handler is set, then hands it
     * the held messages.
     */
    private boolean handOnToCallScreen() {
        if (CallActivity.handler_ == null) {
            return true;
        }
        for (Message held : heldForCallScreen) {
            held.setTarget(CallActivity.handler_);
            held.sendToTarget();
        }
        heldForCallScreen.clear();
        callScreenOpening = false;
        return false;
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

    /**
     * Leaving the conference (false) stops this call's audio going to the other calls.
     */
    public void setConferenceCall(boolean conferenceCall) {
        this.conferenceCall = conferenceCall;
        if (conferenceCall) {
            return;
        }
        for (MyCall other : InitializePjsipStack.activeCallsHashMap.values()) {
            try {
                if (other != this && getAudioMedia(-1) != null && other.getAudioMedia(-1) != null) {
                    getAudioMedia(-1).stopTransmit(other.getAudioMedia(-1));
                }
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "Exception while leaving the conference!!", e);
            }
        }
    }
}
