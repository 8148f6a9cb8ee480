/*
 * Exercises login end to end under Robolectric. Each test resets through TestSupport.freshStart,
 * builds MainActivity and types into its form. It then checks what followed: the next started
 * activity, the pjsua account's registration, the stored SharedPreferences or the latest
 * AlertDialog. Results that arrive asynchronously are polled with TestSupport.await rather than
 * assumed ready when a call returns.
 */
package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.dallelio.nexgeplatinum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Log in: opcode lookup, SIP registration, main screen, auto-login and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Opens the preferences file named by the app_preferences string, so the assertions read what
     * the login wrote.
     */
    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.app_preferences), Context.MODE_PRIVATE);
    }

    /**
     * Fails with an assertion rather than a NullPointerException when no AlertDialog has been
     * shown yet.
     */
    private static String alertText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void knownOpcodeAndSubscriberReachTheDialPadWithTheSettingsStored() throws Exception {
        TestSupport.freshStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Expects exactly two started services, each of which posted a foreground notification
        // whose small icon is the launcher mipmap.
        List<Service> services = TestSupport.runStartedServices();
        assertEquals(2, services.size());
        for (Service service : services) {
            Notification foreground = shadowOf(service).getLastForegroundNotification();
            assertEquals(R.mipmap.ic_launcher, foreground.getSmallIcon().getResId());
        }
        TestSupport.typeLogin(main, TestSupport.OPCODE, TestSupport.USER, TestSupport.PASSWORD);
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume it.
        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        RootFunction root = TestSupport.startNext(main);
        assertNotNull(InitializePjsipStack.account);
        assertTrue(InitializePjsipStack.account.isRegistrationActive());
        assertFalse(root.isFinishing());
        // The opcode lookup's result is persisted: switch address, port and brand. These are the
        // values the lookup for TestSupport.OPCODE must give.
        assertEquals("127.0.0.1", prefs().getString("switch_ip", ""));
        assertEquals("5060", prefs().getString("switch_port", ""));
        assertEquals("Local Telecom", prefs().getString("brand_name", ""));
        assertEquals("alice", prefs().getString("subscriber_id", ""));
        assertTrue(prefs().getBoolean("already_registered", false));
    }

    @Test
    public void theNextStartLogsInByItself() throws Exception {
        // The first login stores the credentials, and the following freshStart must leave them in
        // place, because the second MainActivity logs in with no typing.
        TestSupport.logIn();
        TestSupport.freshStart();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.runStartedServices();
        RootFunction root = TestSupport.startNext(main);
        // MainActivity finishes itself once it hands off. Registration is awaited only afterwards,
        // so it can complete after the main screen is already up.
        assertTrue(main.isFinishing());
        TestSupport.await(() -> InitializePjsipStack.account != null && InitializePjsipStack.account.isRegistrationActive());
        assertNull(shadowOf(root).getNextStartedActivity());
    }

    @Test
    public void unknownOpcodeShowsTheServersMessageAndHidesTheSpinner() throws Exception {
        TestSupport.freshStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.typeLogin(main, "9999", TestSupport.USER, TestSupport.PASSWORD);
        // Read straight after submit, while the lookup is pending. The same layout must be GONE
        // once the refusal arrives.
        assertEquals(View.VISIBLE, main.findViewById(R.id.login_opcode_avi_layout).getVisibility());
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(alertText().contains("Invalid opcode 9999"));
        assertEquals(View.GONE, main.findViewById(R.id.login_opcode_avi_layout).getVisibility());
        assertNull(InitializePjsipStack.account);
    }

    @Test
    public void aPasswordTheSwitchRefusesGetsLoginFailed() throws Exception {
        TestSupport.freshStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The opcode is valid, so this refusal comes from the switch's registration, not from the
        // lookup.
        TestSupport.typeLogin(main, TestSupport.OPCODE, TestSupport.USER, "wrong-password");
        TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(alertText().contains(main.getString(R.string.login_failed)));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aTooShortPasswordIsRefusedByTheFormWithoutARequest() throws Exception {
        TestSupport.freshStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.typeLogin(main, TestSupport.OPCODE, TestSupport.USER, "ab");
        // No await is needed because the form's own check shows the dialog at once. An absent
        // switch_ip proves that no opcode lookup ran.
        assertTrue(alertText().contains("Please Enter valid Password"));
        assertNotEquals(View.VISIBLE, main.findViewById(R.id.login_opcode_avi_layout).getVisibility());
        assertFalse(prefs().contains("switch_ip"));
    }
}
