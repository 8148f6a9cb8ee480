package com.dallelio.nexgetalkclass5.app.callpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.MainScreenTest;
import com.dallelio.nexgetalkclass5.app.TestSupport;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyCall;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.RemoteParty;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Incoming calls: ringing screen and notification, answer, decline, missed and second calls. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /** The far end calls in; returns the ringing screen the stack opened. */
    private static ActivityController<IncomingCallActivity> ring(String from) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RemoteParty.callIn(InitializePjsipStack.account, from);
        return Robolectric.buildActivity(IncomingCallActivity.class, nextScreen(IncomingCallActivity.class)).setup();
    }

    /** The latest screen of that type the app asked for. */
    private static Intent nextScreen(Class<? extends Activity> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        TestSupport.await(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                if (next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String shown(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    private static void slide(View button, float distance) {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100 + distance, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100 + distance, 10, 0));
    }

    /**
     * The call screen the answer opened, created as Android creates it: after the main looper has
     * run what the stack posted for the answered call (its CONFIRMED and active audio).
     */
    private static CallActivity answeredCallScreen() throws Exception {
        MyCall answered = InitializePjsipStack.currentCall;
        for (int i = 0; i < 500 && answered.getAudioMedia(-1) == null; i++) {
            Thread.sleep(10);
        }
        // the stack posts its callbacks right after the audio is up
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        CallActivity call = Robolectric.buildActivity(CallActivity.class, next).setup().get();
        TestSupport.await(() -> "Call Connected".equals(OutgoingCallTest.status(call)));
        return call;
    }

    @Test
    public void aCallAnsweredBySlidingOpensTheCallScreenConnected() throws Exception {
        TestSupport.logIn();
        IncomingCallActivity ringing = ring("\"Bob\" <sip:5550003@127.0.0.1>").get();
        View caller = ringing.findViewById(R.id.incoming_call_details);
        assertEquals("Bob", shown(caller, R.id.call_status_name));
        assertEquals("5550003", shown(caller, R.id.call_status_number));
        TestSupport.runStartedServices();
        Notification notification = shadowOf((NotificationManager) ringing.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertNotNull(notification.fullScreenIntent);
        assertEquals("Incoming call from 5550003", notification.extras.getString(Notification.EXTRA_TEXT));

        slide(ringing.findViewById(R.id.acceptcall), ringing.getResources().getDisplayMetrics().widthPixels / 3f);

        assertTrue(ringing.isFinishing());
        CallActivity call = answeredCallScreen();
        assertEquals("5550003", call.callInformation.getCalleePhoneNumber(0));
        assertEquals(pjsip_status_code.PJSIP_SC_OK, InitializePjsipStack.currentCall.getInfo().getLastStatusCode());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("00:01", OutgoingCallTest.status(call));
        call.findViewById(R.id.hangupoutgoingcall).performClick();
        assertEquals("setIncomingcallarrow", OutgoingCallTest.history("5550003").get(0).getCallType());
        // 1.5 s, rounded up to whole seconds
        assertEquals("00 min 02 secs", OutgoingCallTest.history("5550003").get(0).getDuration());
    }

    /** A contact whose photo cannot be opened. */
    public static class ContactsProvider extends MainScreenTest.PhonesProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Bob", "content://com.android.contacts/display_photo/9"});
            return cursor;
        }
    }

    @Test
    public void aContactWhosePhotoCannotBeOpenedStillGetsTheCallNotification() throws Exception {
        TestSupport.logIn();
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        IncomingCallActivity ringing = ring("sip:5550003@127.0.0.1").get();
        TestSupport.runStartedServices();
        Notification notification = shadowOf((NotificationManager) ringing.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        assertEquals("Bob", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aDeclinedCallEndsWith603AndNoCallScreen() throws Exception {
        TestSupport.logIn();
        IncomingCallActivity ringing = ring("sip:5550003@127.0.0.1").get();
        MyCall incoming = InitializePjsipStack.currentCall;

        ringing.findViewById(R.id.acceptend).performClick();

        assertTrue(ringing.isFinishing());
        TestSupport.await(() -> !incoming.isActive());
        assertEquals(pjsip_status_code.PJSIP_SC_DECLINE, incoming.getInfo().getLastStatusCode());
        assertNull(shadowOf(ringing).getNextStartedActivity());
    }

    @Test
    public void aCallerWhoGivesUpClosesTheScreenAndIsLoggedAsMissed() throws Exception {
        TestSupport.logIn();
        ActivityController<IncomingCallActivity> ringing = ring("sip:5550003@127.0.0.1");

        RemoteParty.hangUp(InitializePjsipStack.currentCall.getId());
        TestSupport.await(ringing.get()::isFinishing);
        ringing.pause().stop().destroy();

        assertEquals(pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED, InitializePjsipStack.currentCall.getInfo().getLastStatusCode());
        assertEquals("Incoming Call", OutgoingCallTest.history("5550003").get(0).getCallType());
        assertEquals("00 min 00 sec", OutgoingCallTest.history("5550003").get(0).getDuration());
    }

    @Test
    public void answerFromTheNotificationAnswersTheCall() throws Exception {
        TestSupport.logIn();
        RemoteParty.callIn(InitializePjsipStack.account, "sip:5550003@127.0.0.1");
        // the stack's thread starts the call's service after it has set the current call
        TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        TestSupport.runStartedServices();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Action answer = shadowOf(notifications).getNotification(2).actions[0];
        assertEquals("Answer", answer.title.toString());

        answer.actionIntent.send();
        IncomingCallActivity answering = Robolectric.buildActivity(IncomingCallActivity.class,
                nextScreen(IncomingCallActivity.class)).create().get();

        assertTrue(answering.isFinishing());
        answeredCallScreen();
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, InitializePjsipStack.currentCall.getInfo().getState());
    }

    @Test
    public void aSecondCallDuringACallIsAnsweredAndBothAreListed() throws Exception {
        CallActivity call = OutgoingCallTest.connectedCall("5550002");
        MyCall first = InitializePjsipStack.currentCall;
        IncomingCallActivity ringing = ring("sip:5550003@127.0.0.1").get();
        MyCall second = InitializePjsipStack.secondaryCall;
        View inProgress = ringing.findViewById(R.id.primary_call_details);
        assertEquals(View.VISIBLE, inProgress.getVisibility());
        assertEquals("5550002", shown(inProgress, R.id.call_status_label));

        ringing.findViewById(R.id.acceptcall).performClick();

        assertTrue(ringing.isFinishing());
        TestSupport.await(() -> call.callInformation.getTotalNoOfCalls() == 2 && first.isCallOnHold()
                && second.getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);
        assertEquals(CallType.SecondaryCall, call.callInformation.getCallType());
        assertEquals("5550003", call.callInformation.getCalleePhoneNumber(1));
        assertEquals(2, call.activeCallListAdapter.getCount());
        assertTrue(call.findViewById(R.id.swap).isEnabled());
    }

    @Test
    public void aSecondCallDeclinedDuringACallLeavesTheFirstCallsAudioMode() throws Exception {
        CallActivity call = OutgoingCallTest.connectedCall("5550002");
        IncomingCallActivity ringing = ring("sip:5550003@127.0.0.1").get();
        MyCall second = InitializePjsipStack.secondaryCall;

        ringing.findViewById(R.id.acceptend).performClick();

        TestSupport.await(() -> !second.isActive());
        assertTrue(InitializePjsipStack.currentCall.isActive());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, ((AudioManager) call.getSystemService(Context.AUDIO_SERVICE)).getMode());
    }

    @Test
    public void aSecondCallStillRingingWhenTheFirstIsHungUpOpensItsOwnCallScreen() throws Exception {
        CallActivity call = OutgoingCallTest.connectedCall("5550002");
        IncomingCallActivity ringing = ring("sip:5550003@127.0.0.1").get();
        MyCall second = InitializePjsipStack.secondaryCall;
        call.findViewById(R.id.hangupoutgoingcall).performClick();
        TestSupport.await(() -> ringing.findViewById(R.id.primary_call_details).getVisibility() == View.INVISIBLE);

        ringing.findViewById(R.id.acceptcall).performClick();

        CallActivity secondScreen = answeredCallScreen();
        assertEquals("5550003", secondScreen.callInformation.getCalleePhoneNumber(0));
        assertTrue(InitializePjsipStack.currentCall == second && InitializePjsipStack.secondaryCall == null);
    }

    @Test
    public void endingAWaitingCallAnsweredDuringAnAnsweredCallLeavesTheFirstCallUp() throws Exception {
        TestSupport.logIn();
        slide(ring("sip:5550003@127.0.0.1").get().findViewById(R.id.acceptcall), 500);
        CallActivity call = answeredCallScreen();
        MyCall first = InitializePjsipStack.currentCall;
        ring("sip:5550004@127.0.0.1").get().findViewById(R.id.acceptcall).performClick();
        MyCall second = InitializePjsipStack.secondaryCall;
        TestSupport.await(() -> call.callInformation.getTotalNoOfCalls() == 2
                && second.getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);

        call.findViewById(R.id.hangupoutgoingcall).performClick();

        TestSupport.await(() -> !second.isActive() && call.callInformation.getTotalNoOfCalls() == 1);
        assertTrue(first.isActive());
        assertFalse(call.isFinishing());
        assertEquals("5550003", call.callInformation.getCalleePhoneNumber(0));
    }

    @Test
    public void aThirdCallerRefusedDuringTwoCallsLeavesBothCallsAndEndEndsTheOneTalkedTo() throws Exception {
        CallActivity call = OutgoingCallTest.connectedCall("5550002");
        MyCall first = InitializePjsipStack.currentCall;
        ring("sip:5550003@127.0.0.1").get().findViewById(R.id.acceptcall).performClick();
        MyCall second = InitializePjsipStack.secondaryCall;
        TestSupport.await(() -> call.callInformation.getTotalNoOfCalls() == 2
                && second.getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED);

        RemoteParty.callIn(InitializePjsipStack.account, "sip:5550005@127.0.0.1");
        // the refusal (486) is the next thing the stack posts to the main thread
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, call.callInformation.getTotalNoOfCalls());
        assertEquals(2, call.activeCallListAdapter.getCount());
        assertTrue(call.findViewById(R.id.swap).isEnabled());

        call.findViewById(R.id.hangupoutgoingcall).performClick();
        TestSupport.await(() -> !second.isActive());
        assertTrue(first.isActive());
    }
}
