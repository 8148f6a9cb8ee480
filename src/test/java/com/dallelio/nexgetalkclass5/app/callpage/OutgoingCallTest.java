package com.dallelio.nexgetalkclass5.app.callpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.TestSupport;
import com.dallelio.nexgetalkclass5.app.calllogger.CallDetailRecords;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyApp;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.RemoteParty;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Outgoing call: states, timer, hang up and history, mute, speaker, hold and the DTMF keypad. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    /** Opens the call screen as the dial pad's call button does, for a logged-in user. */
    /** Types the number on the dial pad and taps call: the call screen opens. */
    static CallActivity dial(String number) throws Exception {
        RootFunction root = TestSupport.logIn();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        View pad = root.getSupportFragmentManager().findFragmentById(R.id.rootLayout).getView();
        ((EditText) pad.findViewById(R.id.dial_number)).setText(number);
        pad.findViewById(R.id.dial_call).performClick();
        return TestSupport.startNext(root);
    }

    /** The dial pad hands over the URI once registered (3098); the call is placed after the tone. */
    static void placeCall(String number) throws InterruptedException {
        TestSupport.await(() -> {
            idleFor(1);
            return InitializePjsipStack.currentCall != null;
        });
        assertTrue(InitializePjsipStack.currentCall.getInfo().getRemoteUri().contains(number));
    }

    static CallActivity connectedCall(String number) throws Exception {
        CallActivity call = dial(number);
        placeCall(number);
        TestSupport.await(() -> "Call Connected".equals(status(call)));
        return call;
    }

    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String status(Activity call) {
        return ((TextView) call.findViewById(R.id.dialling_status)).getText().toString();
    }

    static String callStatus(Activity call) {
        return ((TextView) call.findViewById(R.id.call_status)).getText().toString();
    }

    static void assertImage(String name, Activity screen, int id) {
        ImageView view = screen.findViewById(id);
        assertEquals(name, ImageDrawable.getDrawable(name), shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    static List<CallDetailRecords> history(String number) {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getCallerInfo(number);
    }

    private static boolean microphoneReaches(AudioMedia callAudio) {
        return RemoteParty.isTransmitting(MyApp.ep.audDevManager().getCaptureDevMedia(), callAudio);
    }

    @Test
    public void aCallRingsConnectsWithARunningTimerAndHangUpLogsItAsOutgoing() throws Exception {
        CallActivity call = dial("5550002");
        assertEquals("Dialling", status(call));
        assertEquals("Outgoing Call", callStatus(call));
        List<String> shown = new ArrayList<>();
        ((TextView) call.findViewById(R.id.dialling_status)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                shown.add(s.toString());
            }
        });
        placeCall("5550002");
        TestSupport.await(() -> "Call Connected".equals(status(call)));
        assertTrue(shown.indexOf("Ringing") >= 0 && shown.indexOf("Ringing") < shown.indexOf("Call Connected"));
        assertImage("End Call After Connect", call, R.id.hangupoutgoingcall);
        View row = call.activeCallListAdapter.getView(0, null, call.findViewById(R.id.listview_status));
        assertEquals("5550002", ((TextView) row.findViewById(R.id.call_status_number)).getText().toString());
        assertEquals("Unknown", ((TextView) row.findViewById(R.id.call_status_name)).getText().toString());
        NotificationManager notifications = (NotificationManager) call.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Call Connected", shadowOf(notifications).getNotification(10000).extras.getString("android.text"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("00:02", status(call));
        call.findViewById(R.id.hangupoutgoingcall).performClick();

        assertTrue(call.isFinishing());
        TestSupport.await(() -> !InitializePjsipStack.currentCall.isActive());
        List<CallDetailRecords> calls = history("5550002");
        assertEquals(1, calls.size());
        assertEquals("setoutgoingcallArrow", calls.get(0).getCallType());
        // 2.5 s, rounded up to whole seconds
        assertEquals("00 min 03 secs", calls.get(0).getDuration());
    }

    @Test
    public void aCallHungUpBeforeItConnectsIsLoggedAsNotConnected() throws Exception {
        CallActivity call = dial("5550003");
        placeCall("5550003");
        call.findViewById(R.id.hangupoutgoingcall).performClick();

        assertTrue(call.isFinishing());
        TestSupport.await(() -> InitializePjsipStack.currentCall.getInfo().getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED);
        List<CallDetailRecords> calls = history("5550003");
        assertEquals(1, calls.size());
        assertEquals("setoutgoingnotconnectedcallArrow", calls.get(0).getCallType());
        assertEquals("00 min 00 secs", calls.get(0).getDuration());
    }

    @Test
    public void theFarEndHangingUpClosesTheScreenAndLogsTheCall() throws Exception {
        CallActivity call = connectedCall("5550004");
        idleFor(1);
        RemoteParty.hangUp(InitializePjsipStack.currentCall.getId());

        TestSupport.await(call::isFinishing);
        assertTrue(InitializePjsipStack.currentCall == null && InitializePjsipStack.activeCallsHashMap.isEmpty());
        assertEquals("setoutgoingcallArrow", history("5550004").get(0).getCallType());
    }

    @Test
    public void muteSpeakerAndHoldChangeTheCallAndTheirImages() throws Exception {
        CallActivity call = connectedCall("5550002");
        AudioMedia callAudio = InitializePjsipStack.currentCall.getAudioMedia(-1);
        assertTrue(microphoneReaches(callAudio));

        call.findViewById(R.id.callmutebutton).performClick();
        assertFalse(microphoneReaches(callAudio));
        assertImage("Mute On After Connect", call, R.id.callmutebutton);
        call.findViewById(R.id.callmutebutton).performClick();
        assertTrue(microphoneReaches(callAudio));
        assertImage("Mute Off After Connect", call, R.id.callmutebutton);

        AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
        call.findViewById(R.id.callspeakerbutton).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertImage("Speaker On After Connect", call, R.id.callspeakerbutton);
        call.findViewById(R.id.callspeakerbutton).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertImage("Speaker Off After Connect", call, R.id.callspeakerbutton);

        call.findViewById(R.id.hold).performClick();
        TestSupport.await(() -> "On Hold".equals(callStatus(call)));
        assertTrue(InitializePjsipStack.currentCall.isCallOnHold());
        assertImage("Hold On", call, R.id.hold);
        call.findViewById(R.id.hold).performClick();
        TestSupport.await(() -> "".equals(callStatus(call)));
        assertFalse(InitializePjsipStack.currentCall.isCallOnHold());
        assertImage("Hold Off After Connect", call, R.id.hold);
    }

    @Test
    public void aCrashDuringACallGoesOnToTheDefaultHandler() throws Exception {
        connectedCall("5550002");
        Thread main = Looper.getMainLooper().getThread();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> reported = new CopyOnWriteArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> reported.add(e));
        RuntimeException crash = new RuntimeException("crash");
        try {
            // as the VM does with an exception nothing on the main thread catches
            main.getUncaughtExceptionHandler().uncaughtException(main, crash);
            TestSupport.await(() -> reported.contains(crash));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            main.setUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void keypadDigitsReachTheCall() throws Exception {
        CallActivity call = connectedCall("5550002");
        call.findViewById(R.id.dialerpadbutton).performClick();
        assertEquals(View.VISIBLE, call.findViewById(R.id.connected_call_keypad_layout).getVisibility());

        call.findViewById(R.id.bt11).performClick();
        call.findViewById(R.id.bt91).performClick();
        call.findViewById(R.id.bth1).performClick();

        assertEquals("19#", ((EditText) call.findViewById(R.id.contact_nameforoutgoing)).getText().toString());
        assertEquals("19#", RemoteParty.dtmfReceived(InitializePjsipStack.currentCall.getId()));
    }
}
