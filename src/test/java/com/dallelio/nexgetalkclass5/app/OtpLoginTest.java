/*
 * Runs the OTP login flow under Robolectric against the AppServer returned by
 * TestSupport.freshStart. Its data() JSON is read for the code it holds for a number and for the
 * password it creates. otpForm reaches the form, askCode and submit fill and tap the fields, and
 * validationScreen chains them to the opened SendOTPValidationPageActivity. Tests then check
 * dialogs, visibility, started intents, stored preferences and the pjsua account.
 */
package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;

import com.dallelio.nexgeplatinum.R;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Login by one-time password: the OTP form of MainActivity (set up through its own method, as
 * ENABLE_OTP_DIALER is false) and the validation screen it opens. The device's region is GB, so
 * the form puts 44 before the number without its leading 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rGB")
public class OtpLoginTest {

    /**
     * TYPED is what the user enters and SENT is what the form sends and shows. The leading 0 is
     * dropped and 44 prefixed, so 05550003 becomes 5550003 and then 445550003.
     */
    private static final String TYPED = "05550003";
    private static final String SENT = "445550003";

    private AppServer server;

    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.app_preferences), Context.MODE_PRIVATE);
    }

    /** The code the server keeps for the number (and would send by SMS). */
    private String code() {
        // Reads data.otps[SENT]. It throws if the server has not yet created a code for that
        // number.
        return server.data().getAsJsonObject("otps").get(SENT).getAsString();
    }

    /** After "Log in" has stored the opcode's settings, a user without an account gets the OTP form. */
    private MainActivity otpForm() throws Exception {
        // logIn first stores the opcode's switch settings. The server used for later checks is the
        // one returned by the second freshStart.
        TestSupport.logIn();
        server = TestSupport.freshStart();
        // Without subscriber_id and password, the stored settings hold no account for MainActivity
        // to log in with.
        prefs().edit().remove("subscriber_id").remove("password").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setOtpUserInterface is private, so it is looked up with getDeclaredMethod and made
        // accessible; renaming it makes this throw NoSuchMethodException.
        Method setOtpUserInterface = MainActivity.class.getDeclaredMethod("setOtpUserInterface");
        setOtpUserInterface.setAccessible(true);
        setOtpUserInterface.invoke(main);
        return main;
    }

    /** Types the number and taps "Get OTP". */
    private static void askCode(MainActivity main, String number) {
        ((EditText) main.findViewById(R.id.landline_id)).setText(number);
        main.findViewById(R.id.get_otp_btn).performClick();
    }

    /** The validation screen as MainActivity opens it once the number is confirmed. */
    private SendOTPValidationPageActivity validationScreen() throws Exception {
        MainActivity main = otpForm();
        askCode(main, TYPED);
        // The confirmation dialog that askCode opens must be accepted before MainActivity asks the
        // server for a code.
        ShadowDialog.getLatestDialog().findViewById(R.id.okAlert).performClick();
        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return TestSupport.startNext(main);
    }

    private static void submit(SendOTPValidationPageActivity page, String code) {
        ((EditText) page.findViewById(R.id.otp_view)).setText(code);
        page.findViewById(R.id.submitotp_id).performClick();
    }

    /**
     * Depth-first search of the view tree for a TextView showing exactly text. It is used where
     * the message has no known view id.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void askingACodeForANumberOpensTheValidationScreen() throws Exception {
        MainActivity main = otpForm();
        askCode(main, TYPED);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation already shows the normalised number, so the 44 prefix is applied before
        // any request.
        assertEquals(SENT, ((TextView) confirm.findViewById(R.id.messageCustomAlert)).getText().toString());
        confirm.findViewById(R.id.okAlert).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.getotp_avi_layout).getVisibility());

        TestSupport.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).peekNextStartedActivity();
        assertEquals(SendOTPValidationPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SENT, next.getStringExtra("landlinenumber"));
        // otpLength tells the validation screen the code length, and it matches the four-character
        // code the server stored.
        assertEquals(4, next.getIntExtra("otpLength", 0));
        assertTrue(main.isFinishing());
        assertEquals(4, code().length());
        SendOTPValidationPageActivity page = TestSupport.startNext(main);
        assertTrue(((TextView) page.findViewById(R.id.otp_info_id)).getText().toString().contains(SENT));
    }

    @Test
    public void theRightCodeStoresTheCredentialsAndRegisters() throws Exception {
        SendOTPValidationPageActivity page = validationScreen();
        submit(page, code());
        TestSupport.await(() -> InitializePjsipStack.account != null && InitializePjsipStack.account.isRegistrationActive());
        // The expected password is the one the server created under subscribers[OPCODE][SENT]; the
        // phone number serves as the subscriber id.
        String password = server.data().getAsJsonObject("subscribers").getAsJsonObject(TestSupport.OPCODE)
                .getAsJsonObject(SENT).get("password").getAsString();
        assertEquals(SENT, prefs().getString("subscriber_id", ""));
        assertEquals(password, prefs().getString("password", ""));
        assertEquals(SENT, prefs().getString("phone_number", ""));
        assertTrue(prefs().getBoolean("already_registered", false));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aNetworkErrorOnTheCodeShowsTheSubmitButtonAgain() throws Exception {
        SendOTPValidationPageActivity page = validationScreen();
        // Changed after the screen opened, so the submit must read the address at that point. Port
        // 1 on localhost refuses the connection.
        prefs().edit().putString("otp_api_server_ip", "https://localhost:1/").commit(); // cannot be reached
        submit(page, code());
        TestSupport.await(() -> page.findViewById(R.id.submitotp_id).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.otp_validation_avi_layout).getVisibility());
    }

    @Test
    public void aWrongCodeShowsTheErrorAndAfterThreeTheNextTryGoesBackToTheStart() throws Exception {
        SendOTPValidationPageActivity page = validationScreen();
        // Picks a code that cannot match: 0000, or 1111 when the real code is 0000.
        String wrong = code().equals("0000") ? "1111" : "0000";
        for (int i = 0; i < 3; i++) {
            // Counting shown dialogs before each submit lets the wait see the new error dialog,
            // since dismissed ones stay in the list.
            int dialogs = ShadowDialog.getShownDialogs().size();
            submit(page, wrong);
            TestSupport.await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
            Dialog error = ShadowDialog.getLatestDialog();
            assertEquals("Invalid OTP", ((TextView) error.findViewById(R.id.title_custom_alert_otp_error)).getText().toString());
            error.dismiss();
        }
        // Three wrong codes leave no credentials stored.
        assertFalse(prefs().contains("subscriber_id"));

        // The fourth wrong submit needs no wait: the screen starts MainActivity and finishes at
        // once.
        submit(page, wrong);
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void resendAfterTheCountdownMakesANewCode() throws Exception {
        SendOTPValidationPageActivity page = validationScreen();
        String first = code();
        Button button = page.findViewById(R.id.submitotp_id);
        // 61 seconds of looper time are enough for the resend countdown to end and the button
        // label to switch to resent_hint.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(page.getString(R.string.resent_hint), button.getText().toString());

        // Tapped in that state, the button asks for a fresh code and returns to submit_hint; the
        // server's stored code then changes.
        button.performClick();
        assertEquals(page.getString(R.string.submit_hint), button.getText().toString());
        TestSupport.await(() -> !code().equals(first));
        assertNotEquals(first, code());
    }

    @Test
    public void aNumberOfTheWrongLengthIsRefused() throws Exception {
        MainActivity main = otpForm();
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Two inputs, of 7 and 12 digits, are refused with different messages. Neither opens a
        // dialog nor creates an otps entry on the server.
        askCode(main, "0555000");
        // idle runs the queued main-looper work so the message is in the view tree before the
        // search.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main.getWindow().getDecorView(), main.getString(R.string.login_mobile_otp_enter_valid_mobile_number)));

        askCode(main, "055500030000");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(main.getWindow().getDecorView(), "Mobile number should be numeric minimum 8 letters to maximum 12 letters"));
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(server.data().has("otps"));
    }
}
