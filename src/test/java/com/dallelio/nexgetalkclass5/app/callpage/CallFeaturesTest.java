/*
 * Robolectric tests for in-call features on a CallActivity from OutgoingCallTest.connectedCall.
 * The calls are tracked through InitializePjsipStack.currentCall and secondaryCall. RemoteParty is
 * used to read or drive the far side: transfers, whether audio flows, hang-ups. Add call and blind
 * transfer both go through pick(). Its button holds the current call and starts ContactSelector
 * for a result. The test builds that picker, types digits, confirms, and hands the result back.
 * Other tests cover swap, merge and split, WAV recording, and the picker on its own with its
 * recent-calls list.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.MainScreenTest;
import com.dallelio.nexgetalkclass5.app.TestSupport;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyCall;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.RemoteParty;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Add call, swap, transfers, conference, recording and the number picker. */
@RunWith(RobolectricTestRunner.class)
public class CallFeaturesTest {

    /**
     * Indexed by digit, so KEYS[d] is the button for d. type() supports only the characters 0 to
     * 9.
     */
    private static final int[] KEYS = {R.id.btzoutgoing, R.id.bt11, R.id.bt21, R.id.bt31, R.id.bt41,
            R.id.bt51, R.id.bt61, R.id.bt71, R.id.bt81, R.id.bt91};

    private static void type(Activity screen, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns a character into its index; for "5550003" the taps are 5, 5, 5, 0,
            // 0, 0, 3.
            screen.findViewById(KEYS[digit - '0']).performClick();
        }
    }

    /** Taps a call button that opens the picker, once the held call is confirmed, and picks number. */
    private static ContactSelector pick(CallActivity call, int button, String number) throws Exception {
        MyCall first = InitializePjsipStack.currentCall;
        call.findViewById(button).performClick();
        // The picker is started only once the hold is confirmed, so the test waits before reading
        // the started intent.
        TestSupport.await(first::isCallOnHoldRequestConfirmed);
        ShadowActivity.IntentForResult request = shadowOf(call).getNextStartedActivityForResult();
        ContactSelector picker = Robolectric.buildActivity(ContactSelector.class, request.intent).setup().get();
        type(picker, number);
        // In the picker this button confirms the typed number and finishes with a result.
        picker.findViewById(R.id.hangupoutgoingcall).performClick();
        shadowOf(call).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    private static void addCall(CallActivity call, String number) throws Exception {
        pick(call, R.id.addcall, number);
        // Two calls must exist and the second must have active media before the tests go on.
        TestSupport.await(() -> call.callInformation.getTotalNoOfCalls() == 2
                && call.callInformation.getCalleeDetailsList().get(1).getCallMediaStatus() == CallMediaStatus.Active);
    }

    /** The first row of the picker's recent calls, laid out as the screen shows it. */
    private static View firstRecentCall(ContactSelector picker) {
        // showCallHistory fills the recent list, and laying it out at 1000 by 1000 creates child
        // 0.
        picker.showCallHistory(null);
        RecyclerView recent = picker.findViewById(R.id.recent_list);
        recent.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recent.layout(0, 0, 1000, 1000);
        return recent.getChildAt(0);
    }

    private static boolean joined(MyCall one, MyCall other) {
        // Calls count as joined only if audio flows both ways.
        return RemoteParty.isTransmitting(one.getAudioMedia(-1), other.getAudioMedia(-1))
                && RemoteParty.isTransmitting(other.getAudioMedia(-1), one.getAudioMedia(-1));
    }

    @Test
    public void anAddedCallHoldsTheFirstSwapsAndTheTransferJoinsThem() throws Exception {
        CallActivity call = OutgoingCallTest.connectedCall("5550002");
        MyCall first = InitializePjsipStack.currentCall;
        addCall(call, "5550003");
        MyCall second = InitializePjsipStack.secondaryCall;
        // The first call was put on hold when the second was added, and swap is enabled with two
        // calls.
        assertTrue(first.isCallOnHold());
        assertEquals(CallType.SecondaryCall, call.callInformation.getCallType());
        assertTrue(call.findViewById(R.id.swap).isEnabled());

        call.findViewById(R.id.swap).performClick();
        // Swap resumes the first call and holds the second, and the call type goes back to
        // PrimaryCall.
        TestSupport.await(() -> second.isCallOnHold() && !first.isCallOnHold());
        assertEquals(CallType.PrimaryCall, call.callInformation.getCallType());

        call.findViewById(R.id.transfer).performClick();
        TestSupport.await(call::isFinishing);
        // Transfer sends the first call to the second call's number and ends both calls on this
        // side.
        assertEquals("sip:5550003@127.0.0.1:5060", RemoteParty.transferredTo(first.getId()));
        assertFalse(first.isActive() || second.isActive());
    }

    @Test
    public void pickingTheSameNumberIsRefusedAndThePickerClosesWhenTheCallEnds() throws Exception {
        CallActivity call = OutgoingCallTest.connectedCall("5550002");
        MyCall first = InitializePjsipStack.currentCall;
        pick(call, R.id.addcall, "5550002");
        // Picking the number already in the call is refused with a toast. The held call resumes
        // and no second call is made.
        assertEquals("You have picked same callee number", ShadowToast.getTextOfLatestToast());
        TestSupport.await(() -> !first.isCallOnHold());
        assertNull(InitializePjsipStack.secondaryCall);

        call.findViewById(R.id.addcall).performClick();
        ContactSelector picker = Robolectric.buildActivity(ContactSelector.class,
                shadowOf(call).getNextStartedActivityForResult().intent).setup().get();
        // A far-side hang-up while the picker is open finishes both the picker and the call
        // screen.
        RemoteParty.hangUp(first.getId());
        TestSupport.await(() -> picker.isFinishing() && call.isFinishing());
    }

    @Test
    public void aBlindTransferSendsTheHeldCallOnAndEndsIt() throws Exception {
        CallActivity call = OutgoingCallTest.connectedCall("5550002");
        MyCall first = InitializePjsipStack.currentCall;
        // Here the picker's number receives a blind transfer of the held first call, which then
        // ends.
        pick(call, R.id.call_transfer, "5550005");

        TestSupport.await(call::isFinishing);
        assertEquals("sip:5550005@127.0.0.1:5060", RemoteParty.transferredTo(first.getId()));
        assertFalse(first.isActive());
    }

    @Test
    public void mergedCallsShowAConferenceAndSplitBackIntoTwoCalls() throws Exception {
        CallActivity call = OutgoingCallTest.connectedCall("5550002");
        MyCall first = InitializePjsipStack.currentCall;
        addCall(call, "5550003");
        MyCall second = InitializePjsipStack.secondaryCall;

        call.findViewById(R.id.merge).performClick();
        // Merge resumes both calls and joins their audio both ways.
        TestSupport.await(() -> !first.isCallOnHold() && !second.isCallOnHold());
        assertTrue(joined(first, second));
        ListView list = call.findViewById(R.id.listview_status);
        // The conference shows as one list header giving the count of people.
        assertEquals(1, list.getHeaderViewsCount());
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Conference Call", ((TextView) header.findViewById(R.id.call_status_number)).getText().toString());
        assertEquals("2 people", ((TextView) header.findViewById(R.id.call_status_label)).getText().toString());

        header.findViewById(R.id.conference_arrow).performClick();
        // After the arrow is tapped, rows come from activeCallListAdapter and show a split button.
        View firstRow = call.activeCallListAdapter.getView(0, null, list);
        assertEquals(View.VISIBLE, firstRow.findViewById(R.id.split).getVisibility());
        firstRow.findViewById(R.id.split).performClick();

        // Split separates the audio and holds the second call. The conference header goes away,
        // and swap, merge and transfer are offered again.
        assertFalse(joined(first, second));
        TestSupport.await(second::isCallOnHold);
        assertFalse(first.isCallOnHold());
        assertEquals(0, list.getHeaderViewsCount());
        assertEquals(CallType.PrimaryCall, call.callInformation.getCallType());
        assertEquals(View.VISIBLE, call.findViewById(R.id.call_swap_merge_transfer).getVisibility());
        assertTrue(call.findViewById(R.id.merge).isEnabled());
    }

    @Test
    public void recordingWritesAWavFileThatStopsOnHangUp() throws Exception {
        CallActivity call = OutgoingCallTest.connectedCall("5550002");
        call.findViewById(R.id.record_call).performClick();
        OutgoingCallTest.assertImage("Call Record On", call, R.id.record_call);
        // Recording creates one file in the app's private "callrecording" directory, named from
        // the callee number.
        File[] files = call.getDir("callrecording", Context.MODE_PRIVATE).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().matches("Call_5550002_\\w+_\\d\\d_\\d+_\\d+_\\d\\d_\\d\\d_[AP]M\\.wav"));

        // Hanging up stops the recording, which completes the WAV header read below.
        call.findViewById(R.id.hangupoutgoingcall).performClick();
        try (RandomAccessFile wav = new RandomAccessFile(files[0], "r")) {
            byte[] header = new byte[44];
            wav.readFully(header);
            assertEquals("RIFF", new String(header, 0, 4));
            assertEquals("WAVE", new String(header, 8, 4));
            // Bytes 40 to 43 hold the data size, low byte first: bytes 0x10, 0x00, 0x00, 0x00 give
            // 16. The file must be exactly the 44-byte header plus that size.
            int dataBytes = (header[40] & 0xff) | (header[41] & 0xff) << 8 | (header[42] & 0xff) << 16 | (header[43] & 0xff) << 24;
            assertTrue(dataBytes > 0);
            assertEquals(44 + dataBytes, wav.length());
        }
    }

    @Test
    public void thePickerReturnsATypedNumberRefusesAnEmptyOneAndOffersRecentCalls() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A stored call with an old date, so the picker's recent row shows a full date.
        new DatabaseHelper(app).insertCallHistoryDatas("5550009", "01/Jan/20", "14:05:09", "00 min 10 secs", "setoutgoingcallArrow");
        ContactSelector picker = Robolectric.buildActivity(ContactSelector.class,
                new Intent(app, ContactSelector.class)).setup().get();
        // With an empty number, confirming is refused and the picker stays open.
        picker.findViewById(R.id.hangupoutgoingcall).performClick();
        assertFalse(picker.isFinishing());

        View row = firstRecentCall(picker);
        assertEquals("Unknown", ((TextView) row.findViewById(R.id.history_contactname)).getText().toString());
        assertEquals("Jan 01, 2020", ((TextView) row.findViewById(R.id.history_day)).getText().toString());
        // With no contact photo, the row shows a generated TextDrawable instead of a resource
        // image.
        assertTrue(((ImageView) row.findViewById(R.id.history_contactpic)).getDrawable() instanceof TextDrawable);
        // Tapping a recent row copies its number into the number field.
        row.performClick();
        EditText number = picker.findViewById(R.id.contact_nameforoutgoing);
        assertEquals("5550009", number.getText().toString());

        // After typing 1, buttonoutgoing takes it off again, so the result still carries
        // "5550009".
        type(picker, "1");
        picker.findViewById(R.id.buttonoutgoing).performClick();
        picker.findViewById(R.id.hangupoutgoingcall).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The number is returned in the "Callee Name" extra.
        assertEquals("5550009", shadowOf(picker).getResultIntent().getStringExtra("Callee Name"));
    }

    @Test
    public void aRecentCallersPhotoIsShownAndItsStreamClosed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // READ_CONTACTS is granted and a contacts provider is registered, so the recent row can
        // look up a name and photo for the number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(MainScreenTest.PhonesProvider.class, ContactsContract.AUTHORITY);
        boolean[] closed = {false};
        // The photo stream is an empty stream whose close() sets a flag, so the test can check
        // that the picker closed it.
        shadowOf(app.getContentResolver()).registerInputStream(MainScreenTest.PhonesProvider.PHOTO, new ByteArrayInputStream(new byte[0]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        new DatabaseHelper(app).insertCallHistoryDatas("15551234567", "01/Jan/20", "14:05:09", "00 min 10 secs", "setoutgoingcallArrow");
        ContactSelector picker = Robolectric.buildActivity(ContactSelector.class,
                new Intent(app, ContactSelector.class)).setup().get();

        View row = firstRecentCall(picker);

        // The name comes from the contacts provider instead of "Unknown", and the photo stream was
        // closed after use.
        assertEquals("Carol", ((TextView) row.findViewById(R.id.history_contactname)).getText().toString());
        assertTrue(closed[0]);
    }
}
