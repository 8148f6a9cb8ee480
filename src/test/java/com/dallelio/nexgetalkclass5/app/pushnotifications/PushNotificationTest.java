/*
 * Robolectric tests that feed RemoteMessage data maps straight into the messaging service and then
 * run the services it started. Alert pushes are checked as posted notifications, as rows in
 * DatabaseHelper's notification store, and through the My Account inbox with its swipe and
 * clear-all deletes. Voip pushes are checked while the app looks backgrounded: the SIP account
 * registers, a missed call is stored when no call arrives within the wait, and the ringing screen
 * shows the caller when one does. Several tests change static fields on DialerProperties,
 * InitializePjsipStack or Locale and set them back before returning.
 */
package com.dallelio.nexgetalkclass5.app.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.DialerProperties;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.SIPRegistrationModel;
import com.dallelio.nexgetalkclass5.app.StartDallelioService;
import com.dallelio.nexgetalkclass5.app.TestSupport;
import com.dallelio.nexgetalkclass5.app.callpackage.DisplayNotificationActivity;
import com.dallelio.nexgetalkclass5.app.callpage.IncomingCallActivity;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLoggerRecords;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.RemoteParty;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pushes from the messaging stand-in: token, alerts and their inbox, voip pushes. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static DallelioFCMBroadcastReceiver receiver() {
        // Each push gets a newly built and created service instance, as a freshly delivered
        // message would.
        return Robolectric.buildService(DallelioFCMBroadcastReceiver.class).create().get();
    }

    /**
     * An English date string; the locale test sends it while the default locale is French.
     */
    private static final String DATE = "18 Dec 2026 10:15:30 GMT";

    /**
     * The fields of an alert push; clickAction may be null, as in the test that stops the service.
     */
    private static void alert(String title, String content, String clickAction) {
        Map<String, String> data = new HashMap<>();
        data.put("notification_type", "alert");
        data.put("title", title);
        data.put("content", content);
        data.put("clickAction", clickAction);
        receiver().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void aNewTokenIsStored() {
        receiver().onNewToken("token-1");
        // The token is kept in the token_preferences file under token_id.
        assertEquals("token-1", app().getSharedPreferences("token_preferences", Context.MODE_PRIVATE)
                .getString("token_id", ""));
    }

    @Test
    public void anAlertIsShownAndKeptInTheInboxWhereSwipeAndMenuDeleteIt() throws Exception {
        DialerProperties.SHOW_PACKAGES = true;
        RootFunction root;
        try {
            root = TestSupport.logIn(); // the opcode answer's show_my_account is kept only then
        } finally {
            // Reset in finally, so a failing login does not leave the static flag set for later
            // tests.
            DialerProperties.SHOW_PACKAGES = false;
        }
        alert("Offer", "Cheap calls today", "Dialpad/recharge");
        alert("Balance", "Your balance is low", "Dialpad/recharge");
        alert("Hello", "Welcome", "Dialpad/recharge");
        // One service was started per alert, and running them is what posts the notifications.
        List<Service> services = TestSupport.runStartedServices();
        assertEquals(3, services.size());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // the notification id is the second it is posted in: the last one is always shown
        List<String> titles = new ArrayList<>();
        // Titles are gathered from every notification still posted, since pushes sharing an id
        // replace one another.
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            titles.add(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        }
        assertTrue(titles.contains("Hello"));

        // My Account's header counts the notifications and opens the inbox
        DialerProperties.SHOW_PACKAGES = true;
        try {
            // With SHOW_PACKAGES set, the settings button shows My Account. Idling the main looper
            // lets the fragment transaction commit before its view is read.
            root.findViewById(R.id.setting_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            DialerProperties.SHOW_PACKAGES = false;
        }
        View header = root.getSupportFragmentManager().findFragmentById(R.id.rootLayout).getView().findViewById(R.id.header);
        // The header shows 3 because all three alerts were stored, even if fewer notifications
        // remain in the notification manager.
        assertEquals("3", ((TextView) header.findViewById(R.id.notification_count)).getText().toString());
        header.findViewById(R.id.notification_icon).performClick();
        DisplayNotificationActivity inbox = TestSupport.startNext(root);
        RecyclerView list = inbox.findViewById(R.id.display_notifications_recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());

        // Swiping row 0 removes one stored notification, so 3 becomes 2.
        TestSupport.swipeLeft(list, 0);
        assertEquals(2, new DatabaseHelper(app()).getAllNotification().size());

        MenuItem clearAll = new RoboMenuItem(R.id.delete_notificatiion);
        // The clear-all menu item first asks for confirmation; nothing is deleted until the
        // positive button is pressed.
        inbox.onOptionsItemSelected(clearAll);
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm button run before the store is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new DatabaseHelper(app()).getAllNotification().isEmpty());
    }

    @Test
    public void anAlertWithoutAClickActionIsShownAndTheServiceStops() throws Exception {
        alert("Hello", "Welcome", null);
        Service service = TestSupport.runStartedServices().get(0);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Hello", shadowOf(notifications).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // After posting the notification with no click action, the service stops itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /**
     * The app is in the background when a voip push announces a call from cli, delivered as
     * Firebase delivers it; the services the app then started run as Android runs them.
     */
    private static List<Service> voipPush(String cli, String date) throws Exception {
        ActivityManager activityManager = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
        // Marking the app's only process as cached makes the app look backgrounded to code that
        // reads running processes.
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        background.pkgList = new String[] {app().getPackageName()};
        shadowOf(activityManager).setProcesses(Collections.singletonList(background));

        Map<String, String> data = new HashMap<>();
        data.put("notification_type", "voip");
        data.put("cli", cli);
        data.put("status_modified_date", date);
        receiver().onMessageReceived(new RemoteMessage(data));
        List<Service> services = TestSupport.runStartedServices();
        // Registration completes asynchronously, so the test polls until the account exists and is
        // registered.
        TestSupport.await(() -> InitializePjsipStack.account != null && InitializePjsipStack.account.isRegistrationActive());
        return services;
    }

    /** The announced caller calls the account the push registered: the ringing screen shows it. */
    private static void assertTheAnnouncedCallRings(String cli) throws Exception {
        // Sends an incoming call from cli to the registered account over the loopback address.
        RemoteParty.callIn(InitializePjsipStack.account, "sip:" + cli + "@127.0.0.1");
        // The ringing screen is started by an intent; the test waits for it to be queued, then
        // builds the activity from that same intent.
        TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IncomingCallActivity ringing = Robolectric.buildActivity(IncomingCallActivity.class, next).setup().get();
        assertEquals(cli, ((TextView) ringing.findViewById(R.id.incoming_call_details)
                .findViewById(R.id.call_status_number)).getText().toString());
    }

    @Test
    public void aVoipPushRegistersInTheBackgroundAndStoresTheMissedCall() throws Exception {
        TestSupport.logIn();
        TestSupport.freshStart();

        List<Service> services = voipPush("5550009", DATE);

        // The push's first started service is StartDallelioService, and the background-start flag
        // is set.
        assertTrue(services.get(0) instanceof StartDallelioService);
        assertTrue(InitializePjsipStack.startsfrombackground);
        // no INVITE follows within the service's 30 s wait: the call is stored as missed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // Storing the missed call may finish off the main thread, so the test polls for it.
        TestSupport.await(() -> !new DatabaseHelper(app()).getAllDatasFromDB().isEmpty());
        CallLoggerRecords missed = new DatabaseHelper(app()).getAllDatasFromDB().get(0);
        assertEquals("5550009", missed.getNumber());
        // After storing the missed call, the account is no longer registered.
        assertFalse(InitializePjsipStack.account.isRegistrationActive());
        // Resets the static flag so later tests start in the foreground path.
        InitializePjsipStack.startsfrombackground = false;
    }

    @Test
    public void aSecondRegistrationResultDuringTheWaitForTheCallStartsTheWaitAgain() throws Exception {
        TestSupport.logIn();
        TestSupport.freshStart();
        voipPush("5550009", DATE);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Cleared first so the await below sees the new registration result rather than the
        // earlier one.
        SIPRegistrationModel.lastRegStatus = "";
        InitializePjsipStack.account.setRegistration(true);
        TestSupport.await(() -> SIPRegistrationModel.lastRegStatus.equals("Registration successful-OK"));
        // 35 s after the push: only the wait the second result started is running
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(InitializePjsipStack.account.isRegistrationActive());
        // At 35 s the wait restarted at 20 s runs until 50 s, so nothing is stored yet.
        assertTrue(new DatabaseHelper(app()).getAllDatasFromDB().isEmpty());
        // 16 more seconds brings the clock to 51 s, past the 50 s end of the restarted wait, so
        // the missed call is stored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        TestSupport.await(() -> !new DatabaseHelper(app()).getAllDatasFromDB().isEmpty());
        InitializePjsipStack.startsfrombackground = false;
    }

    @Test
    public void aVoipPushRegistersOnADeviceInAnotherLanguageOrWithoutADate() throws Exception {
        TestSupport.logIn();
        TestSupport.freshStart();
        // The push still carries the English date; finally puts back the US locale for later
        // tests.
        Locale.setDefault(Locale.FRANCE);
        try {
            voipPush("5550009", DATE);
        } finally {
            Locale.setDefault(Locale.US);
        }

        TestSupport.logIn();
        TestSupport.freshStart();
        // A push with no status_modified_date must still reach registration.
        voipPush("5550009", null);
        InitializePjsipStack.startsfrombackground = false;
    }

    @Test
    public void aVoipPushAfterTheAppWasSwipedAwayRegistersAndTheCallRings() throws Exception {
        TestSupport.logIn();
        ServiceController<StartDallelioService> running = Robolectric.buildService(StartDallelioService.class).create();
        // Creating the service, removing its task and destroying it mimics the app being swiped
        // away before the push arrives.
        running.get().onTaskRemoved(new Intent());
        running.destroy();

        voipPush("5550009", DATE);

        assertTheAnnouncedCallRings("5550009");
    }

    @Test
    public void aVoipPushToANewProcessStartsTheStackRegistersAndTheCallRings() throws Exception {
        TestSupport.logIn();
        // the process ends: its stack goes, and the next one starts with no stack
        InitializePjsipStack.app.deinit();
        InitializePjsipStack.app = null;
        // With this flag cleared, the push path has to initialize the stack again before it can
        // register.
        InitializePjsipStack.initializedpjsipstack = false;
        TestSupport.freshStart();

        voipPush("5550009", DATE);

        assertTheAnnouncedCallRings("5550009");
    }
}
