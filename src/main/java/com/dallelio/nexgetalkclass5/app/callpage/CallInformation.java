/*
 * Holds the call screen's state: an ordered list of callees, plus flags for mute, speaker,
 * recording, dial pad, conference and transfer mode. A call's position in the list decides its
 * role: index 0 is the primary call and index 1 the secondary. Every method that takes a CallType
 * maps it to an index instead of storing a role per callee. A conference uses index 0 for single
 * values and both indexes for lists. Callees are added at the end and removed by call id, and
 * removal shifts later callees up, so removing the primary makes the secondary the new primary.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import android.content.Context;

import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfo;
import com.dallelio.nexgetalkclass5.app.contactbookhelper.ContactInfoHelper;

import java.util.ArrayList;
import java.util.List;

import utility.AndroidLogger;

/**
 * State of the calls on the call screen. The first callee in the list is the primary call, the
 * second one the secondary call; a conference is both.
 */
public class CallInformation {

    private String TAG = CallInformation.class.getSimpleName();
    /**
     * One list for the whole screen: the call list adapter wraps it, so it is never replaced.
     */
    private final List<CalleeDetails> calleeDetailsList = new ArrayList<>();
    /**
     * One mute flag per CallType, indexed by ordinal; all start false, and reordering CallType
     * values changes which flag each type uses.
     */
    private final boolean[] muteStatus = new boolean[CallType.values().length];
    /**
     * The call the user is talking to starts as the primary call.
     */
    private CallType callType = CallType.PrimaryCall;
    /**
     * Starts as blind transfer until setCallTransferType changes it; checkCallTranferIsIt compares
     * against this value.
     */
    private CallTransferType callTransferType = CallTransferType.UnAttendedCallTransfer;
    private boolean successfullySecondCallAdded = false;
    private boolean successfullyPrimaryCallConnected = false;
    private boolean callRecordingStatus = false;
    private boolean callConference = false;
    private boolean callReceivedFromIncomingCallActivity = false;
    private boolean speaker = false;
    private boolean showDialpadLayout = false;

    public boolean isSuccessfullySecondCallAdded() {
        return successfullySecondCallAdded;
    }

    public void setSuccessfullySecondCallAdded(boolean successfullySecondCallAdded) {
        this.successfullySecondCallAdded = successfullySecondCallAdded;
    }

    public boolean isSuccessfullyPrimaryCallConnected() {
        return successfullyPrimaryCallConnected;
    }

    public void setSuccessfullyPrimaryCallConnected(boolean successfullyPrimaryCallConnected) {
        this.successfullyPrimaryCallConnected = successfullyPrimaryCallConnected;
    }

    public boolean isCallRecordingStatus() {
        return callRecordingStatus;
    }

    public void setCallRecordingStatus(boolean callRecordingStatus) {
        this.callRecordingStatus = callRecordingStatus;
    }

    public boolean isCallConference() {
        return callConference;
    }

    public void setCallConference(boolean callConference) {
        this.callConference = callConference;
    }

    public boolean isCallReceivedFromIncomingCallActivity() {
        return callReceivedFromIncomingCallActivity;
    }

    public void setCallReceivedFromIncomingCallActivity(boolean callReceivedFromIncomingCallActivity) {
        this.callReceivedFromIncomingCallActivity = callReceivedFromIncomingCallActivity;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public boolean isShowDialpadLayout() {
        return showDialpadLayout;
    }

    public void setShowDialpadLayout(boolean showDialpadLayout) {
        this.showDialpadLayout = showDialpadLayout;
    }

    public void setCallTransferType(CallTransferType callTransferType) {
        this.callTransferType = callTransferType;
    }

    public boolean checkCallTranferIsIt(CallTransferType callTransferType) {
        return this.callTransferType == callTransferType;
    }

    public CallType getCallType() {
        return callType;
    }

    public void setCallType(CallType callType) {
        this.callType = callType;
    }

    public boolean checkCurrentlySpeakingWithIt(CallType callType) {
        return this.callType == callType;
    }

    public boolean getMuteStatus(CallType callType) {
        return muteStatus[callType.ordinal()];
    }

    public void setMuteStatus(CallType callType, boolean mute) {
        muteStatus[callType.ordinal()] = mute;
    }

    public List<CalleeDetails> getCalleeDetailsList() {
        return calleeDetailsList;
    }

    public int getTotalNoOfCalls() {
        return calleeDetailsList.size();
    }

    /**
     * Adds a callee at the end of the list, with the contact found for the number.
     */
    public void addCalleeDetails(Context context, String phoneNumber, String callId) {
        // The contact is looked up once, here, and kept final in the new CalleeDetails.
        ContactInfo contactInfo = ContactInfoHelper.getInstance().getContactDetails(context, phoneNumber);
        // Appending means the first call added is the primary call and the next one the secondary.
        calleeDetailsList.add(new CalleeDetails(contactInfo, callId));
        AndroidLogger.log(5, TAG, "addCalleeDetails() " + phoneNumber + " call id " + callId + " calls " + calleeDetailsList.size());
    }

    public String getCalleePhoneNumber(int index) {
        // index must be a valid list position; one out of range throws IndexOutOfBoundsException.
        return calleeDetailsList.get(index).getContactInfo().getPhoneNumber();
    }

    /**
     * @return the position of the call in the list, -1 if unknown
     */
    public int getCalleeIndexUsingCallId(String callId) {
        for (int i = 0; i < calleeDetailsList.size(); i++) {
            String id = calleeDetailsList.get(i).getCallId();
            // Callees whose id is still null are skipped, so they never match; if ids repeat, the
            // first match wins.
            if (id != null && id.equals(callId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the removed callee, null if the call id is unknown
     */
    public CalleeDetails removeCalleeDetails(String callId) {
        int index = getCalleeIndexUsingCallId(callId);
        if (index == -1) {
            return null;
        }
        // Removing shifts later callees down one index, so with two calls, removing index 0 makes
        // the former secondary call the primary.
        return calleeDetailsList.remove(index);
    }

    /**
     * The primary call is the first callee, the secondary call the second; a conference is
     * addressed through its primary call.
     */
    public String getCallIdForGivenCallType(CallType callType) {
        // PrimaryCall and ConferenceCall both map to index 0. For example, with one callee,
        // SecondaryCall gives index 1, which is not below size 1, so the result is "".
        int index = callType == CallType.SecondaryCall ? 1 : 0;
        if (index >= calleeDetailsList.size()) {
            return "";
        }
        return calleeDetailsList.get(index).getCallId();
    }

    public void setCalleeCallId(CallType callType, String callId) {
        int index = callType == CallType.SecondaryCall ? 1 : 0;
        // With no callee at that index, the id is dropped without notice.
        if (index < calleeDetailsList.size()) {
            calleeDetailsList.get(index).setCallId(callId);
        }
    }

    /**
     * @return the call ids of the given type: one call, or both for a conference
     */
    public List<String> getCalleeCallId(CallType callType) {
        List<String> callIds = new ArrayList<>();
        // Only the first two callees are considered: a conference with three callees still yields
        // two ids, and with one callee it yields one.
        for (int i = 0; i < calleeDetailsList.size() && i < 2; i++) {
            if (callType == CallType.ConferenceCall
                    || (callType == CallType.PrimaryCall && i == 0)
                    || (callType == CallType.SecondaryCall && i == 1)) {
                // Ids are added as stored, so a callee without an id contributes null.
                callIds.add(calleeDetailsList.get(i).getCallId());
            }
        }
        return callIds;
    }

    /**
     * @return true while the call is held by us (local hold confirmed by the stack)
     */
    public boolean getCallHoldStatus(String callId) {
        int index = getCalleeIndexUsingCallId(callId);
        // Only a confirmed local hold counts; RemoteHold, another state, or an unknown id gives
        // false.
        return index != -1 && calleeDetailsList.get(index).getCallMediaStatus() == CallMediaStatus.LocalHoldConfirmed;
    }

    public void setCalleeHoldStatus(String callId, String callState, CallMediaStatus callMediaStatus) {
        int index = getCalleeIndexUsingCallId(callId);
        // Updates for an unknown call id are ignored.
        if (index != -1) {
            calleeDetailsList.get(index).setCallState(callState);
            calleeDetailsList.get(index).setCallMediaStatus(callMediaStatus);
        }
    }

    public void updateDurationDetails(CallType callType, long duration) {
        // Same index rule as getCallIdForGivenCallType, so a conference's duration goes to the
        // first callee.
        int index = callType == CallType.SecondaryCall ? 1 : 0;
        if (index < calleeDetailsList.size()) {
            calleeDetailsList.get(index).setCallDuration(duration);
        }
    }
}
