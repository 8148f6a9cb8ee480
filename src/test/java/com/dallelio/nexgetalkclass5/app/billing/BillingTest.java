/*
 * Runs BillingActivity and CdrActivity against AppServer and reads the server's JSON data back to
 * check balances. openBilling logs in, opens billing the way the settings row does, and keeps the
 * server for balance. Group titles come from the ExpandableListView adapter. A group's child row
 * is fetched as the list child just below the group's header, so only one group may be expanded
 * when openGroup and submit run. nextAlert waits for a dialog by identity, which lets a test tell
 * a reply from the alert before it.
 */
package com.dallelio.nexgetalkclass5.app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.MainActivity;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.TestSupport;
import com.dallelio.nexgetalkclass5.app.restapi.ApplicationServerCommunicator;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Billing: the groups, call detail records, transfer fund and recharge PIN against the app server. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * Set only by openBilling, so balance works only in tests that open billing that way.
     */
    private AppServer server;

    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.app_preferences), Context.MODE_PRIVATE);
    }

    /** Logs in and opens the billing screen as the settings tab's Billing row does. */
    private BillingActivity openBilling() throws Exception {
        // logIn runs freshStart again; the server kept here is the one balance reads.
        server = TestSupport.freshStart();
        RootFunction root = TestSupport.logIn();
        // The intent uses the main screen as its context, as a tap on the settings row would.
        return Robolectric.buildActivity(BillingActivity.class, new Intent(root, BillingActivity.class)).setup().get();
    }

    private static List<String> groups(BillingActivity billing) {
        ExpandableListAdapter adapter = ((ExpandableListView) billing.findViewById(R.id.expand_billing)).getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            groups.add((String) adapter.getGroup(i));
        }
        return groups;
    }

    /** Opens the group with this title and returns its child row as the list shows it. */
    private static View openGroup(BillingActivity billing, String title) {
        ExpandableListView list = billing.findViewById(R.id.expand_billing);
        int group = groups(billing).indexOf(title);
        list.expandGroup(group);
        shadowOf(Looper.getMainLooper()).idle();
        // With only this group expanded, the rows above it are the headers 0 to group, so its
        // child is at group + 1; for Transfer Fund at index 1 that is child 2.
        return list.getChildAt(group + 1);
    }

    /** Types into the shown child row of the group and taps its submit button. */
    private static void submit(BillingActivity billing, String title, String account, String value) {
        // The group must already be expanded by openGroup, or this row is the next header rather
        // than the form.
        View child = ((ExpandableListView) billing.findViewById(R.id.expand_billing))
                .getChildAt(groups(billing).indexOf(title) + 1);
        ((EditText) child.findViewById(R.id.edittransferid)).setText(account);
        ((EditText) child.findViewById(R.id.editfieldoptions)).setText(value);
        child.findViewById(R.id.enterbutton1).performClick();
    }

    /** Waits for an alert other than previous and returns it. */
    private static AlertDialog nextAlert(AlertDialog previous) throws Exception {
        // Passing null accepts any dialog. Passing the earlier alert waits until a newer one is
        // created, because the latest dialog stays the old one until then.
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // String.valueOf turns a missing message into "null" rather than throwing.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Reads subscribers, then the opcode, then the user, then balance from the server's data.
     */
    private double balance(String user) {
        JsonObject subscribers = server.data().getAsJsonObject("subscribers").getAsJsonObject(TestSupport.OPCODE);
        return subscribers.getAsJsonObject(user).get("balance").getAsDouble();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theGroupsFollowTheStoredFlags() throws Exception {
        BillingActivity billing = openBilling();
        assertEquals(Arrays.asList("CDR", "Transfer Fund", "Recharge"), groups(billing));

        // commit writes synchronously, so the activity built on the next line already reads the
        // new flags; with only Transfer Fund left at index 0, its form is child 1.
        prefs().edit().putString("show_cdr", "false").putString("show_recharge", "false").commit();
        BillingActivity fewer = Robolectric.buildActivity(BillingActivity.class).setup().get();
        assertEquals(Arrays.asList("Transfer Fund"), groups(fewer));
        assertNotNull(openGroup(fewer, "Transfer Fund").findViewById(R.id.edittransferid));
    }

    /**
     * Expanding CDR starts CdrActivity instead of showing a child row. The list adapter is set
     * only after the records arrive, hence the await. The first record must show number, name,
     * formatted time and charge, with the progress view hidden.
     */
    @Test
    public void theCdrGroupListsTheSubscribersRecords() throws Exception {
        BillingActivity billing = openBilling();
        openGroup(billing, "CDR");
        CdrActivity cdr = TestSupport.startNext(billing);
        ListView list = cdr.findViewById(R.id.listcdr);
        TestSupport.await(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("5550002", text(row, R.id.callerNumber));
        assertEquals("Unknown", text(row, R.id.callerName));
        assertEquals("1:02:05", text(row, R.id.date));
        assertEquals("USD 1.25", text(row, R.id.callingTime));
        assertEquals(View.GONE, cdr.findViewById(R.id.linlaHeaderProgress).getVisibility());
    }

    @Test
    public void noRecordsShowsTheAlertThatClosesTheScreen() throws Exception {
        TestSupport.logIn();
        // Switching the stored credentials to bob makes the screen request records for a user the
        // server has none for.
        prefs().edit().putString("subscriber_id", "bob").putString("password", "secret2").commit();
        CdrActivity cdr = Robolectric.buildActivity(CdrActivity.class).setup().get();
        AlertDialog alert = nextAlert(null);
        assertEquals("No Records found", message(alert));
        // Yes on the alert finishes the records screen.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cdr.isFinishing());
    }

    @Test
    public void aRequestThatFailsShowsTheServerErrorAndHidesTheProgress() throws Exception {
        TestSupport.logIn();
        // The test relies on this constructor switching the URL the app's requests use; port 1
        // cannot be reached, and finally puts BASE_URL back.
        new ApplicationServerCommunicator("https://localhost:1/"); // an app server that cannot be reached
        try {
            CdrActivity cdr = Robolectric.buildActivity(CdrActivity.class).setup().get();
            assertEquals("Server Error code : 1003", message(nextAlert(null)));
            assertEquals(View.GONE, cdr.findViewById(R.id.linlaHeaderProgress).getVisibility());
        } finally {
            new ApplicationServerCommunicator(AppServer.BASE_URL);
        }
    }

    /**
     * Alice starts at 25.50, so moving 5 leaves 20.50 and bob goes from 3.00 to 8.00. A second
     * transfer of 100 exceeds 20.50, so the server refuses it, the alert is titled Transfer Fund
     * and alice keeps 20.50.
     */
    @Test
    public void aTransferMovesTheAmountAndOneBeyondTheBalanceIsRefused() throws Exception {
        BillingActivity billing = openBilling();
        openGroup(billing, "Transfer Fund");
        submit(billing, "Transfer Fund", "bob", "5");
        AlertDialog done = nextAlert(null);
        assertEquals("Transferred USD 5 to bob. Your new balance is 20.50", message(done));
        assertEquals(20.50, balance("alice"), 0.001);
        assertEquals(8.00, balance("bob"), 0.001);

        // Lets the first reply's work finish before the second submit.
        shadowOf(Looper.getMainLooper()).idle();
        submit(billing, "Transfer Fund", "bob", "100");
        AlertDialog refused = nextAlert(done);
        assertEquals("Insufficient balance", message(refused));
        assertEquals("Transfer Fund", String.valueOf(shadowOf(refused).getTitle()));
        assertEquals(20.50, balance("alice"), 0.001);
    }

    @Test
    public void anEmptyOrDecimalAmountIsRefusedBeforeAnythingIsSent() throws Exception {
        BillingActivity billing = openBilling();
        openGroup(billing, "Transfer Fund");
        // These checks run before any request is sent, so the alert already exists and no await is
        // needed; bob stays at 3.00 after both.
        submit(billing, "Transfer Fund", "bob", "");
        AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enter Transfer Amount ", message(empty));

        submit(billing, "Transfer Fund", "bob", "2.5");
        AlertDialog decimal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Decimal value not allowed ", message(decimal));
        assertEquals(3.00, balance("bob"), 0.001);
    }

    @Test
    public void status406LogsOut() throws Exception {
        BillingActivity billing = openBilling();
        // Changing only the stored password makes the server reject the request. Yes on the Login
        // Failed alert clears subscriber_id, finishes billing and starts MainActivity, and no
        // money moves.
        prefs().edit().putString("password", "changed-elsewhere").commit();
        openGroup(billing, "Transfer Fund");
        submit(billing, "Transfer Fund", "bob", "5");
        AlertDialog alert = nextAlert(null);
        assertEquals("Login Failed", message(alert));

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(billing.isFinishing());
        assertFalse(prefs().contains("subscriber_id"));
        Intent next = shadowOf(billing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3.00, balance("bob"), 0.001);
    }

    /**
     * The account field is left empty for a recharge. The PIN adds 10.00 to alice's 25.50, giving
     * 35.50. Reusing the PIN gets PIN already used under the Recharge title, and the balance stays
     * 35.50.
     */
    @Test
    public void aPinRechargesOnceAndIsRefusedTheSecondTime() throws Exception {
        BillingActivity billing = openBilling();
        openGroup(billing, "Recharge");
        submit(billing, "Recharge", "", "123456789012");
        AlertDialog done = nextAlert(null);
        assertEquals("Recharged Successfully. Your new balance is $ 35.50", message(done));
        assertEquals(35.50, balance("alice"), 0.001);

        shadowOf(Looper.getMainLooper()).idle();
        submit(billing, "Recharge", "", "123456789012");
        AlertDialog refused = nextAlert(done);
        assertEquals("PIN already used", message(refused));
        assertEquals("Recharge", String.valueOf(shadowOf(refused).getTitle()));
        assertEquals(35.50, balance("alice"), 0.001);
    }
}
