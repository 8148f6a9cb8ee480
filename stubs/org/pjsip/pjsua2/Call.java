// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A call. State changes and their callbacks run on the stack's thread. An outgoing call goes
 * CALLING, EARLY (180 Ringing) and CONFIRMED with active audio, 100 ms apart. An incoming call is
 * made by RemoteParty.callIn; new Call(account, callId) attaches to it.
 */
public class Call {
    static final Map<Integer, Call> CALLS = new ConcurrentHashMap<>();
    static final Map<Integer, String> INCOMING = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final String SEED = Long.toHexString(System.nanoTime());
    private volatile int id;
    private volatile String remoteUri = "";
    private volatile pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    private volatile pjsip_status_code lastStatusCode = pjsip_status_code.PJSIP_SC_TRYING;
    private volatile String lastReason = "";
    private volatile pjsua_call_media_status mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
    private volatile AudioMedia audio;
    private volatile boolean deleted;
    final StringBuffer dtmfSent = new StringBuffer();
    volatile String transferredTo;

    public Call(Account acc, int callId) {
        id = callId;
        if (callId != pjsua2.INVALID_ID) {
            String from = INCOMING.remove(callId);
            if (from != null) {
                remoteUri = from;
                state = pjsip_inv_state.PJSIP_INV_STATE_INCOMING;
            }
            CALLS.put(callId, this);
        }
    }

    static int newId() {
        return NEXT_ID.getAndIncrement();
    }

    static String sipCallId(int id) {
        return id == pjsua2.INVALID_ID ? "" : SEED + "-" + id + "@pjsua.stand-in";
    }

    public int getId() {
        return id;
    }

    public boolean isActive() {
        pjsip_inv_state s = state;
        return !deleted && s != pjsip_inv_state.PJSIP_INV_STATE_NULL && s != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public CallInfo getInfo() {
        CallInfo ci = new CallInfo();
        ci.callIdString = sipCallId(id);
        ci.remoteUri = remoteUri;
        ci.state = state;
        ci.lastStatusCode = lastStatusCode;
        ci.lastReason = lastReason;
        if (audio != null) {
            ci.media.add(new CallMediaInfo(pjmedia_type.PJMEDIA_TYPE_AUDIO, mediaStatus));
        }
        return ci;
    }

    /** The call's audio (index 0) once media was negotiated, else null. */
    public Media getMedia(long medIdx) {
        return medIdx == 0 && mediaStatus != pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE ? audio : null;
    }

    /** The call's audio; index -1 means the first audio media. Null before media was negotiated. */
    public AudioMedia getAudioMedia(int medIdx) {
        return (AudioMedia) getMedia(medIdx == -1 ? 0 : medIdx);
    }

    public void makeCall(String dstUri, CallOpParam prm) {
        if (id == pjsua2.INVALID_ID) {
            id = newId();
        }
        CALLS.put(id, this);
        remoteUri = dstUri;
        state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
        lastReason = pjsip_status_code.PJSIP_SC_TRYING.text;
        Worker.post(() -> {
            if (state == pjsip_inv_state.PJSIP_INV_STATE_CALLING && !deleted) {
                onCallState(new OnCallStateParam());
            }
        });
        Worker.later(100, () -> changeState(pjsip_inv_state.PJSIP_INV_STATE_EARLY, pjsip_status_code.PJSIP_SC_RINGING, ""));
        Worker.later(200, () -> {
            changeState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsip_status_code.PJSIP_SC_OK, "");
            changeMedia(pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE);
        });
    }

    /** 2xx: CONFIRMED with active audio; 3xx and up: rejected (DISCONNECTED). */
    public void answer(CallOpParam prm) throws Exception {
        pjsip_status_code code = prm.getStatusCode() == null ? pjsip_status_code.PJSIP_SC_OK : prm.getStatusCode();
        Worker.post(() -> {
            if (code.swigValue() < 300) {
                changeState(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, code, "");
                changeMedia(pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE);
            } else {
                changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, "");
            }
        });
    }

    /** Ends the call (DISCONNECTED) with the param's status code, or 200. */
    public void hangup(CallOpParam prm) {
        pjsip_status_code code = prm.getStatusCode() == null ? pjsip_status_code.PJSIP_SC_OK : prm.getStatusCode();
        Worker.post(() -> changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, ""));
    }

    public void setHold(CallOpParam prm) {
        Worker.post(() -> {
            if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                changeMedia(pjsua_call_media_status.PJSUA_CALL_MEDIA_LOCAL_HOLD);
            }
        });
    }

    /** With the PJSUA_CALL_UNHOLD flag the audio becomes active again; otherwise it stays as it is. */
    public void reinvite(CallOpParam prm) {
        boolean unhold = (prm.getOpt().getFlag() & pjsua_call_flag.PJSUA_CALL_UNHOLD.swigValue()) != 0;
        Worker.post(() -> {
            if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                changeMedia(unhold ? pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE : mediaStatus);
            }
        });
    }

    public void dialDtmf(String digits) {
        dtmfSent.append(digits);
    }

    /** Blind transfer: the remote party accepts, and this call ends as transferred. */
    public void xfer(String dest, CallOpParam prm) {
        transferredTo = dest;
        Worker.post(this::transferred);
    }

    /** Attended transfer: this call's party is joined to destCall's party; both calls end. */
    public void xferReplaces(Call destCall, CallOpParam prm) {
        transferredTo = destCall.remoteUri;
        Worker.post(() -> {
            transferred();
            destCall.changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_OK, "Call transferred");
        });
    }

    /** Frees the call object; a call still up is hung up, without further callbacks. */
    public void delete() {
        deleted = true;
        if (isActiveState()) {
            Worker.post(() -> changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_OK, ""));
        }
    }

    public void onCallState(OnCallStateParam prm) {
    }

    public void onCallMediaState(OnCallMediaStateParam prm) {
    }

    /** The remote party hangs up: 487 before the call was answered, 200 (BYE) after. */
    void remoteHangUp() {
        Worker.post(() -> {
            if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
                changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_OK, "Normal call clearing");
            } else {
                changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED, "");
            }
        });
    }

    private boolean isActiveState() {
        return state != pjsip_inv_state.PJSIP_INV_STATE_NULL && state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    private void transferred() {
        if (!isActiveState()) {
            return;
        }
        changeState(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, pjsip_status_code.PJSIP_SC_OK, "Call transferred");
    }

    /** Runs on the stack's thread. Nothing changes once the call is disconnected. */
    private void changeState(pjsip_inv_state newState, pjsip_status_code code, String reason) {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            return;
        }
        state = newState;
        lastStatusCode = code;
        lastReason = reason.isEmpty() ? code.text : reason;
        if (newState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
            if (audio != null) {
                audio.unlinkAll();
            }
        }
        if (!deleted) {
            onCallState(new OnCallStateParam());
        }
    }

    private void changeMedia(pjsua_call_media_status status) {
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            return;
        }
        if (audio == null) {
            audio = new AudioMedia();
        }
        mediaStatus = status;
        if (!deleted) {
            onCallMediaState(new OnCallMediaStateParam());
        }
    }
}
