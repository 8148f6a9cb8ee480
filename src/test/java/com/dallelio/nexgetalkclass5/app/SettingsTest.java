/*
 * Drives the logged-in main screen with Robolectric: each test logs in through TestSupport.logIn,
 * taps the settings tab and reads the rows from the list's adapter. The helpers share state
 * through the app's preferences file and through Robolectric's queues of started activities, shown
 * dialogs and stopped services. Reading one of those queues also empties it, so tests drain the
 * stopped services once before the action they check. Static DialerProperties switches are set
 * inside try/finally because they outlive a test. The logout and back tests answer the latest
 * AlertDialog, then check registration, preferences, call history, stopped services and the next
 * started activity.
 */
package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.billing.BillingActivity;
import com.dallelio.nexgetalkclass5.app.callrecording.UserCallRecordingDetailsRecyclerView;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyAccount;
import com.dallelio.nexgetalkclass5.app.vasservices.ShowAllVasServiceActivity;
import com.dallelio.nexgetalkclass5.app.voicemail.UserVoiceMailDetailsRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The settings tab, its screens, logout and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Opens the same preferences file the app reads, named by the app_preferences string resource,
     * so edits here change what the settings list shows the next time it is opened.
     */
    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.app_preferences), Context.MODE_PRIVATE);
    }

    /** Taps the settings tab and returns its list. */
    private static ListView openSettings(RootFunction root) throws Exception {
        // Tests call this again after changing preferences; their assertions rely on a fresh tap
        // producing rows from the new flags.
        root.findViewById(R.id.setting_button).performClick();
        // The list can appear only after queued main-looper work has run, so await idles the
        // looper until the view exists, or fails at TestSupport's ten-second deadline.
        TestSupport.await(() -> root.findViewById(R.id.setting_list_view) != null);
        return root.findViewById(R.id.setting_list_view);
    }

    /**
     * Reads the labels straight from the adapter, so rows compare in adapter order whether or not
     * they are laid out; the cast requires every item to be a String.
     */
    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            labels.add((String) list.getAdapter().getItem(i));
        }
        return labels;
    }

    /** Taps the row with this label. */
    private static void tap(ListView list, String label) {
        // The label must be in the list, because the position is used without a check.
        int position = labels(list).indexOf(label);
        ListAdapter adapter = list.getAdapter();
        // performItemClick with a newly built row view fires the list's item-click listener as a
        // real tap would, even if the row is not on screen.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
    }

    /** Taps a button (AlertDialog.BUTTON_POSITIVE "Yes", BUTTON_NEGATIVE "No") of the last dialog. */
    private static void answer(int button) throws Exception {
        // getLatestAlertDialog returns the most recently created dialog, so this must run right
        // after the action that shows it; assertNotNull fails the test if no dialog appeared.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(button).performClick();
        // The condition is already true, so await only idles the main looper once, letting the
        // click's handler and whatever it posts run before the caller asserts.
        TestSupport.await(() -> true);
    }

    /**
     * Each getNextStoppedService call removes the intent it returns, so this both reports and
     * clears the stops; the set merges repeated stops of one service.
     */
    private static Set<String> stoppedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Set<String> stopped = new HashSet<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(intent.getComponent().getClassName());
        }
        return stopped;
    }

    /**
     * With the flags the login stores, all six rows appear. Row 0, Billing, shows the icon
     * ImageDrawable gives that label and hides its switch; row 5, Logout, hides its divider line.
     */
    @Test
    public void rowsFollowTheStoredFlagsWithTheirIcons() throws Exception {
        RootFunction root = TestSupport.logIn();
        ListView list = openSettings(root);
        assertEquals(Arrays.asList("Billing", "Voice Mail", "Call Management Services", "Call Recordings", "About", "Logout"), labels(list));
        View billing = list.getAdapter().getView(0, null, list);
        assertEquals(ImageDrawable.getDrawable("Billing"), shadowOf(((ImageView) billing.findViewById(R.id.service_image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, billing.findViewById(R.id.service_switch).getVisibility());
        View logout = list.getAdapter().getView(5, null, list);
        assertEquals(ImageDrawable.getDrawable("Logout"), shadowOf(((ImageView) logout.findViewById(R.id.service_image)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, logout.findViewById(R.id.group_item_line).getVisibility());

        // Billing stays while any one of its three flags is on; the other rows follow their own.
        prefs().edit().putString("show_cdr", "false").putString("show_transfer_amount", "false")
                .putString("show_voicemail", "false").putString("show_cms", "false").apply();
        // Here show_recharge is the only Billing flag left on, so Billing stays; Voice Mail and
        // Call Management Services go, leaving four rows.
        assertEquals(Arrays.asList("Billing", "Call Recordings", "About", "Logout"), labels(openSettings(root)));

        // Turning show_recharge off removes Billing. Removing the show_call_recording key, rather
        // than setting it, also drops Call Recordings, so a missing key hides that row.
        prefs().edit().putString("show_recharge", "false").remove("show_call_recording").apply();
        // With this static on, Account Details heads the list; it outlives the test, hence the
        // reset in finally.
        DialerProperties.SHOW_USER_ACCOUNT_DETAILS = true;
        try {
            assertEquals(Arrays.asList("Account Details", "About", "Logout"), labels(openSettings(root)));
        } finally {
            DialerProperties.SHOW_USER_ACCOUNT_DETAILS = false;
        }
    }

    /**
     * Each tap must record exactly one started activity. getNextStartedActivity removes it from
     * the queue, and the final assertNull proves no tap started a second one. The activities are
     * only recorded, not created, so the same list stays usable between taps.
     */
    @Test
    public void eachRowOpensItsScreen() throws Exception {
        RootFunction root = TestSupport.logIn();
        DialerProperties.SHOW_USER_ACCOUNT_DETAILS = true;
        try {
            ListView list = openSettings(root);
            String[][] screens = {
                    {"Account Details", AccountDetails.class.getName()},
                    {"Billing", BillingActivity.class.getName()},
                    {"Voice Mail", UserVoiceMailDetailsRecyclerView.class.getName()},
                    {"Call Management Services", ShowAllVasServiceActivity.class.getName()},
                    {"Call Recordings", UserCallRecordingDetailsRecyclerView.class.getName()},
                    {"About", AboutActivity.class.getName()}};
            for (String[] screen : screens) {
                tap(list, screen[0]);
                Intent started = shadowOf(root).getNextStartedActivity();
                assertNotNull(screen[0], started);
                // The label is passed as the message, so a failure names the row.
                assertEquals(screen[0], screen[1], started.getComponent().getClassName());
            }
            assertNull(shadowOf(root).getNextStartedActivity());
        } finally {
            DialerProperties.SHOW_USER_ACCOUNT_DETAILS = false;
        }
    }

    /**
     * startNext creates and resumes the activity the last tap recorded. The account screen must
     * echo TestSupport's USER and OPCODE, and the About screen the version constant and the brand
     * values of the logged-in session.
     */
    @Test
    public void aboutAndAccountDetailsShowTheStoredValues() throws Exception {
        RootFunction root = TestSupport.logIn();
        DialerProperties.SHOW_USER_ACCOUNT_DETAILS = true;
        try {
            ListView list = openSettings(root);
            tap(list, "About");
            AboutActivity about = TestSupport.startNext(root);
            assertEquals("Version " + DialerProperties.VERSION_NUMBER, ((TextView) about.findViewById(R.id.about_version)).getText().toString());
            assertEquals("Local Telecom", ((TextView) about.findViewById(R.id.about_brand_name)).getText().toString());
            assertEquals("https://localhost:8443/", ((TextView) about.findViewById(R.id.about_brand_url)).getText().toString());

            tap(list, "Account Details");
            AccountDetails details = TestSupport.startNext(root);
            assertEquals("User name: alice", ((TextView) details.findViewById(R.id.account_details_subscriber_id)).getText().toString());
            assertEquals("Opcode: 1234", ((TextView) details.findViewById(R.id.account_details_opcode)).getText().toString());
            assertEquals("Server: Local switch", ((TextView) details.findViewById(R.id.account_details_switch)).getText().toString());
        } finally {
            DialerProperties.SHOW_USER_ACCOUNT_DETAILS = false;
        }
    }

    @Test
    public void logoutLeavesAnEmptyLoginFormWithNoAccountAndNoHistory() throws Exception {
        RootFunction root = TestSupport.logIn();
        MyAccount account = InitializePjsipStack.account;
        DatabaseHelper db = new DatabaseHelper(root);
        // A call-history row is added so that emptying the history on logout can be seen.
        db.insertCallHistoryDatas("100", "17/Dec/26", "10:00:00", "00:00:05", "Outgoing");
        // Drains the stops that happened during login, so that only stops caused by the logout are
        // checked.
        stoppedServices();

        tap(openSettings(root), "Logout");
        // No keeps the main screen open and the account registered.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(root.isFinishing());
        assertTrue(account.isRegistrationActive());

        tap(openSettings(root), "Logout");
        // Yes unregisters the account, removes subscriber_id and opcode, empties the call history,
        // stops StartDallelioService, finishes the main screen and starts the login screen with
        // all three fields empty.
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(account.isRegistrationActive());
        assertFalse(prefs().contains("subscriber_id"));
        assertFalse(prefs().contains("opcode"));
        assertTrue(db.getAllDatasFromDB().isEmpty());
        assertTrue(stoppedServices().contains(StartDallelioService.class.getName()));
        assertTrue(root.isFinishing());

        MainActivity main = TestSupport.startNext(root);
        assertFalse(main.isFinishing());
        assertEquals("", ((EditText) main.findViewById(R.id.login_opcode_input)).getText().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.login_username_input)).getText().toString());
        assertEquals("", ((EditText) main.findViewById(R.id.login_password_input)).getText().toString());
    }

    @Test
    public void logoutKeepingTheCredentialsFillsTheLoginFormWithoutLoggingIn() throws Exception {
        RootFunction root = TestSupport.logIn();
        DatabaseHelper db = new DatabaseHelper(root);
        db.insertCallHistoryDatas("100", "17/Dec/26", "10:00:00", "00:00:05", "Outgoing");
        // With this static false, logout keeps the history row and stores logout_state as true.
        // The login screen then starts no further activity and shows alice and secret1 filled in.
        // The static is restored to true in finally.
        DialerProperties.REMOVE_USER_CREDENTIAL = false;
        try {
            tap(openSettings(root), "Logout");
            answer(AlertDialog.BUTTON_POSITIVE);
            assertTrue(prefs().getBoolean("logout_state", false));
            assertEquals(1, db.getAllDatasFromDB().size());

            MainActivity main = TestSupport.startNext(root);
            assertFalse(main.isFinishing());
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals("alice", ((EditText) main.findViewById(R.id.login_username_input)).getText().toString());
            assertEquals("secret1", ((EditText) main.findViewById(R.id.login_password_input)).getText().toString());
        } finally {
            DialerProperties.REMOVE_USER_CREDENTIAL = true;
        }
    }

    @Test
    public void backOnTheMainScreenDeletesTheAccountAndEndsTheApp() throws Exception {
        RootFunction root = TestSupport.logIn();
        MyAccount account = InitializePjsipStack.account;
        // Drains the stops from login so that the assertions see only those caused by the back
        // press.
        stoppedServices();
        try {
            root.onBackPressed();
            // Yes ends the whole app: the account is unregistered, InitializePjsipStack.app
            // becomes null, ShadowProcess records the process as killed, recievedOpcodeDetails is
            // reset, and both services are stopped.
            answer(AlertDialog.BUTTON_POSITIVE);
            assertFalse(account.isRegistrationActive());
            assertNull(InitializePjsipStack.app);
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
            assertTrue(root.isFinishing());
            assertFalse(OpcodePresenter.recievedOpcodeDetails);
            assertTrue(stoppedServices().containsAll(Arrays.asList(
                    StartDallelioService.class.getName(), DialerSupportService.class.getName())));
        } finally {
            // The killed process would start with a fresh stack.
            InitializePjsipStack.initializedpjsipstack = false;
            // Both statics are cleared so the next test's freshStart does not find a stack this
            // test left behind.
            InitializePjsipStack.app = null;
        }
    }

    @Test
    public void backOnTheLoginScreenStopsTheServicesAndFinishes() throws Exception {
        TestSupport.freshStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Creates the services the login screen asked to start, so the back press has running
        // services to stop.
        TestSupport.runStartedServices();
        stoppedServices();

        main.onBackPressed();
        // No leaves the screen open and stops nothing.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertTrue(stoppedServices().isEmpty());

        main.onBackPressed();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        // Set equality requires exactly these two services to stop, and no others.
        assertEquals(new HashSet<>(Arrays.asList(StartDallelioService.class.getName(), DialerSupportService.class.getName())), stoppedServices());
    }
}
