/*
 * Robolectric tests of the call forwarding screen against the local app server. openCallForward()
 * starts the server, logs in, clicks the first entry of the services list and waits for the
 * progress view to hide, which marks an answer. Each test then taps one of the three rows, edits
 * the dialog it opens, saves or disables, and waits again. It compares the row text on screen with
 * the JSON the server stores under callForward, opcode, user and service. The last test logs out
 * and checks that the service list kept in a static field is cleared.
 */
package com.dallelio.nexgetalkclass5.app.vasservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import appserver.AppServer;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.RootFunction;
import com.dallelio.nexgetalkclass5.app.TestSupport;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Call management services: the services list and call forwarding against the app server. */
@RunWith(RobolectricTestRunner.class)
public class CallForwardTest {

    /**
     * Set in openCallForward(); stored() reads it, so it is only valid after that call.
     */
    private AppServer server;

    /** Logs in, opens the services list as the settings row does and taps call forwarding. */
    private CallForwardActivity openCallForward() throws Exception {
        // The server is started before logging in, and its handle is kept for stored().
        server = TestSupport.freshStart();
        RootFunction root = TestSupport.logIn();
        ShowAllVasServiceActivity services = Robolectric.buildActivity(ShowAllVasServiceActivity.class,
                new Intent(root, ShowAllVasServiceActivity.class)).setup().get();
        ListView list = services.findViewById(R.id.vas_service_list_view);
        // Call Forwarding is the first entry, so position 0 is clicked.
        assertEquals("Call Forwarding", list.getAdapter().getItem(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        CallForwardActivity callForward = TestSupport.startNext(services);
        // The screen loads the stored state from the server, and rows are only meaningful after
        // that answer.
        awaitAnswer(callForward);
        return callForward;
    }

    private static void awaitAnswer(CallForwardActivity callForward) throws Exception {
        // The progress view is hidden once a request finishes; await polls until then.
        TestSupport.await(() -> callForward.findViewById(R.id.service_progress).getVisibility() == View.GONE);
    }

    /** What the rows show: "title: where to" for CFU, CFB and CFNR. */
    private static String rows(CallForwardActivity callForward) {
        ListView list = callForward.findViewById(R.id.service_list);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.title)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.number)).getText()).append(i < 2 ? ", " : "");
        }
        return rows.toString();
    }

    /** Taps the row at position and returns the dialog it opens. */
    private static Dialog tapRow(CallForwardActivity callForward, int position) {
        ListView list = callForward.findViewById(R.id.service_list);
        ListAdapter adapter = list.getAdapter();
        // Passes the adapter's own item id, as a real tap would.
        list.performItemClick(adapter.getView(position, null, list), position, adapter.getItemId(position));
        return ShadowDialog.getLatestDialog();
    }

    private JsonObject stored(String service) {
        // For example, the CFB entry is read from callForward, then OPCODE, then USER, then CFB.
        return server.data().getAsJsonObject("callForward").getAsJsonObject(TestSupport.OPCODE)
                .getAsJsonObject(TestSupport.USER).getAsJsonObject(service);
    }

    @Test
    public void theServicesListOpensCallForwardingWithTheStoredState() throws Exception {
        CallForwardActivity callForward = openCallForward();
        // The starting state: CFU off, CFB to 5550002 and CFNR to voicemail.
        assertEquals("Always forward: off, Forward when busy: 5550002, Forward when unanswered: Voicemail", rows(callForward));

        Dialog dialog = tapRow(callForward, 1);
        assertEquals("Forward when busy", ((TextView) dialog.findViewById(R.id.title_di)).getText().toString());
        assertEquals("5550002", ((EditText) dialog.findViewById(R.id.number_contact)).getText().toString());
        // An enabled service opens with its number filled in, other number checked and the button
        // labelled Update.
        assertTrue(((CheckBox) dialog.findViewById(R.id.other_number)).isChecked());
        assertEquals("Update", ((Button) dialog.findViewById(R.id.save)).getText().toString());
    }

    @Test
    public void enablingCfuClearsCfbAndCfnrAndEnablingCfbClearsCfu() throws Exception {
        CallForwardActivity callForward = openCallForward();
        Dialog dialog = tapRow(callForward, 0);
        ((CheckBox) dialog.findViewById(R.id.other_number)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.number_contact)).setText("5550003");
        dialog.findViewById(R.id.save).performClick();
        // A valid save closes the dialog before the request's answer arrives.
        assertFalse(dialog.isShowing());
        awaitAnswer(callForward);
        // Enabling CFU turns CFB and CFNR off, both on screen and on the server.
        assertEquals("Always forward: 5550003, Forward when busy: off, Forward when unanswered: off", rows(callForward));
        assertTrue(stored("CFU").get("enabled").getAsBoolean());
        assertFalse(stored("CFB").get("enabled").getAsBoolean());
        assertFalse(stored("CFNR").get("enabled").getAsBoolean());

        dialog = tapRow(callForward, 1);
        ((CheckBox) dialog.findViewById(R.id.voice_mail)).setChecked(true);
        dialog.findViewById(R.id.save).performClick();
        awaitAnswer(callForward);
        assertEquals("Always forward: off, Forward when busy: Voicemail, Forward when unanswered: off", rows(callForward));
        assertFalse(stored("CFU").get("enabled").getAsBoolean());
        // Choosing voicemail for CFB turns CFU off and stores forwardedTo as voiceMail.
        assertEquals("voiceMail", stored("CFB").get("forwardedTo").getAsString());
    }

    @Test
    public void disableTurnsTheServiceOff() throws Exception {
        CallForwardActivity callForward = openCallForward();
        Dialog dialog = tapRow(callForward, 2);
        dialog.findViewById(R.id.disable).performClick();
        awaitAnswer(callForward);
        // Disable on row 2 turns only CFNR off; CFB keeps 5550002.
        assertEquals("Always forward: off, Forward when busy: 5550002, Forward when unanswered: off", rows(callForward));
        assertFalse(stored("CFNR").get("enabled").getAsBoolean());
    }

    @Test
    public void otherNumberWithAnEmptyNumberIsRefused() throws Exception {
        CallForwardActivity callForward = openCallForward();
        Dialog dialog = tapRow(callForward, 0);
        ((CheckBox) dialog.findViewById(R.id.other_number)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.number_contact)).setText("");
        // With other number checked and an empty number, save keeps the dialog open and sends no
        // request, so the progress view stays hidden and CFU stays off.
        dialog.findViewById(R.id.save).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, callForward.findViewById(R.id.service_progress).getVisibility());
        assertFalse(stored("CFU").get("enabled").getAsBoolean());
    }

    @Test
    public void logoutClearsTheKeptServiceList() throws Exception {
        CallForwardActivity callForward = openCallForward();
        // The list is a private static field, so it is read through reflection with access
        // enabled.
        Field kept = ShowAllVasServiceActivity.class.getDeclaredField("vasServiceList");
        kept.setAccessible(true);
        // Opening the services list left one entry in it.
        assertEquals(1, ((List<?>) kept.get(null)).size());

        // Opens the same logout confirmation the app shows, using the mode value 2.
        AlertClass.alertMethod(callForward, "Do you want to Logout?", "", 2);
        AlertDialog logout = ShadowAlertDialog.getLatestAlertDialog();
        logout.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the logout work posted by the positive button run before the field is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(kept.get(null));
        assertTrue(callForward.isFinishing());
    }
}
