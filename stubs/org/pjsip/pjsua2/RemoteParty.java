// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
// Host-side: not part of the pjsua2 API and never called by the app. The tests and the start
// command use it to play the far end of calls and to read back what reached it.
package org.pjsip.pjsua2;

public final class RemoteParty {
    private RemoteParty() {
    }

    /**
     * A caller rings the account: the call is INCOMING from fromUri ("sip:user@host", or with a
     * display name: "Bob" <sip:user@host>), and the account's
     * onIncomingCall gets its id on the stack's thread. Returns the call id.
     */
    public static int callIn(Account acc, String fromUri) {
        int callId = Call.newId();
        Call.INCOMING.put(callId, fromUri);
        Worker.post(() -> acc.onIncomingCall(new OnIncomingCallParam(callId)));
        return callId;
    }

    /** The far end hangs up: 487 Request Terminated if the call was not answered yet. */
    public static void hangUp(int callId) {
        if (Call.INCOMING.remove(callId) != null) {
            return;
        }
        Call call = Call.CALLS.get(callId);
        if (call != null) {
            call.remoteHangUp();
        }
    }

    /** The DTMF digits the far end of the call received (dialDtmf), "" if none. */
    public static String dtmfReceived(int callId) {
        Call call = Call.CALLS.get(callId);
        return call == null ? "" : call.dtmfSent.toString();
    }

    /** Where the call was transferred to (xfer destination, or the other call's remote URI), or null. */
    public static String transferredTo(int callId) {
        Call call = Call.CALLS.get(callId);
        return call == null ? null : call.transferredTo;
    }

    /** Whether source's audio is linked to sink on the conference bridge (startTransmit). */
    public static boolean isTransmitting(AudioMedia source, AudioMedia sink) {
        return AudioMedia.transmits(source, sink);
    }
}
