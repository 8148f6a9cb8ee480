/*
 * Checks the logged-in main screen, RootFunction, under Robolectric. Each test starts from
 * TestSupport.logIn, taps views with performClick, and reads back one of these: the fragment in
 * R.id.rootLayout, the footer icons' resource ids, the dial_status text, started intents, or
 * messages reaching static handlers. A ContentProvider registered under the contacts authority
 * answers the phone picker's queries. Registrar.addSubscriber changes the password the switch
 * accepts, so that registration can be made to fail and then succeed.
 */
package com.dallelio.nexgetalkclass5.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLogs;
import com.dallelio.nexgetalkclass5.app.callpage.CallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.Registrar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen: its tabs, the dial pad, the registration states and the no-network screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The contacts provider's one phone row, Carol's with her photo, as the system phone picker
     * hands one back and as a number lookup finds it.
     */
    public static class PhonesProvider extends ContentProvider {
        /**
         * Carol's photo URI, returned in the PHOTO_URI column of the provider's row.
         */
        public static final Uri PHOTO = Uri.parse("content://com.android.contacts/contacts/7/photo");

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI, projection, selection and sort order are all ignored. Every query against
            // the authority, whether for the picked data URI or a number lookup, gets this one row
            // with these four columns.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.PHOTO_URI});
            // The number is stored formatted. The picker test expects the dial pad to reduce it to
            // digits only.
            cursor.addRow(new Object[]{7, "+1 (555) 123-4567", "Carol", PHOTO});
            return cursor;
        }

        /**
         * The type and write methods are not exercised here; they answer null or zero rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * The await on a condition that is already true gives the tab switch's queued work a turn
     * before findFragmentById reads which fragment rootLayout now holds.
     */
    private static Fragment shown(RootFunction root) throws Exception {
        TestSupport.await(() -> true);
        return root.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
    }

    /** The footer icons, in the order history, contacts, dial pad, settings. */
    private static List<Integer> icons(RootFunction root) {
        List<Integer> icons = new ArrayList<>();
        for (int id : new int[]{R.id.call_history_button, R.id.call_contact_button, R.id.dialpad_button, R.id.setting_button}) {
            // getCreatedFromResId gives the resource id the button's drawable was loaded from, so
            // icons compare by drawable resource, not by pixels.
            icons.add(shadowOf(((ImageButton) root.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        return icons;
    }

    /**
     * Builds the expected list in the same order as icons(RootFunction), so the two compare with
     * List.equals.
     */
    private static List<Integer> icons(int history, int contacts, int dialPad, int settings) {
        List<Integer> icons = new ArrayList<>();
        icons.add(history);
        icons.add(contacts);
        icons.add(dialPad);
        icons.add(settings);
        return icons;
    }

    private static void tapKeys(RootFunction root, int... keys) {
        for (int key : keys) {
            // Every key id must be in the current view tree; otherwise findViewById returns null
            // and performClick throws.
            root.findViewById(key).performClick();
        }
    }

    private static String status(RootFunction root) {
        return ((TextView) root.findViewById(R.id.dial_status)).getText().toString();
    }

    @Test
    public void eachTabShowsItsFragmentAndLightsItsIcon() throws Exception {
        RootFunction root = TestSupport.logIn();
        assertTrue(shown(root) instanceof CallDialClass);
        // Only the active tab uses its coloured drawable; every other icon uses its _grey variant.
        assertEquals(icons(R.drawable.call_log_grey, R.drawable.contacts_grey, R.drawable.dialpad, R.drawable.settings_grey), icons(root));
        assertEquals(root.getString(R.string.ready), status(root));

        root.findViewById(R.id.call_history_button).performClick();
        assertTrue(shown(root) instanceof CallLogs);
        assertEquals(icons(R.drawable.call_log, R.drawable.contacts_grey, R.drawable.dialpad_grey, R.drawable.settings_grey), icons(root));

        root.findViewById(R.id.setting_button).performClick();
        assertTrue(shown(root) instanceof SettingsClass);
        assertEquals(icons(R.drawable.call_log_grey, R.drawable.contacts_grey, R.drawable.dialpad_grey, R.drawable.settings), icons(root));

        root.findViewById(R.id.dialpad_button).performClick();
        assertTrue(shown(root) instanceof CallDialClass);
        assertEquals(icons(R.drawable.call_log_grey, R.drawable.contacts_grey, R.drawable.dialpad, R.drawable.settings_grey), icons(root));
    }

    @Test
    public void aContactPickedFromThePhonePickerOpensTheDialPadWithItsNumber() throws Exception {
        RootFunction root = TestSupport.logIn();
        // Permission and provider are set up before the tap so that the picked row can be read
        // when the result comes back.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(PhonesProvider.class, ContactsContract.AUTHORITY);
        // Starting from Settings shows that a pick lands on the dial pad, not on the tab that was
        // open before.
        root.findViewById(R.id.setting_button).performClick();
        assertTrue(shown(root) instanceof SettingsClass);

        // The contacts icon starts ACTION_PICK over phone numbers with request code 1 rather than
        // switching tabs. It stays grey after the pick.
        root.findViewById(R.id.call_contact_button).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(root).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());
        assertEquals(1, pick.requestCode);

        Uri picked = ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 7);
        // receiveResult delivers the pick as if the system picker had returned row 7. The provider
        // then answers the lookup, and its formatted number arrives as digits: "+1 (555) 123-4567"
        // becomes "15551234567".
        shadowOf(root).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(shown(root) instanceof CallDialClass);
        assertEquals("15551234567", ((EditText) root.findViewById(R.id.dial_number)).getText().toString());
        assertEquals(icons(R.drawable.call_log_grey, R.drawable.contacts_grey, R.drawable.dialpad, R.drawable.settings_grey), icons(root));
    }

    @Test
    public void aTypedNumberStartsTheCallScreenAndHandsItTheSipUri() throws Exception {
        RootFunction root = TestSupport.logIn();
        // Stands for the call screen once it is up: it records what reaches its handler.
        List<Message> toCallScreen = new ArrayList<>();
        // Message.obtain(msg) keeps a copy because the looper recycles each message after
        // dispatch.
        CallActivity.handler_ = new Handler(Looper.getMainLooper(), msg -> toCallScreen.add(Message.obtain(msg)));

        // Trace: 5, 5, 5, 1 gives 5551; # appends a character; erase removes the last one, leaving
        // 5551 again.
        tapKeys(root, R.id.dial_five, R.id.dial_five, R.id.dial_five, R.id.dial_one, R.id.dial_hash, R.id.dial_erase);
        assertEquals("5551", ((EditText) root.findViewById(R.id.dial_number)).getText().toString());
        root.findViewById(R.id.dial_call).performClick();

        Intent call = shadowOf(root).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        // The extras are keyed by these literal strings, spaces included.
        assertEquals("5551", call.getStringExtra("Callee Number"));
        assertEquals("NO", call.getStringExtra("Its Incoming Call"));
        assertEquals("noPhotoURI", call.getStringExtra("Contact Photo URI String"));
        TestSupport.await(() -> toCallScreen.stream().anyMatch(m -> m.what == 3098));
        Message dial = toCallScreen.stream().filter(m -> m.what == 3098).findFirst().get();
        assertEquals("sip:5551@127.0.0.1:5060", dial.obj);
    }

    @Test
    public void anEmptyNumberIsRefused() throws Exception {
        RootFunction root = TestSupport.logIn();
        root.findViewById(R.id.dial_call).performClick();
        assertNull(shadowOf(root).getNextStartedActivity());
        assertEquals(root.getString(R.string.call_dial_enter_number), ShadowToast.getTextOfLatestToast());
        // An empty number neither starts a call nor turns on call-time registration.
        assertFalse(InitializePjsipStack.enableCallTimeRegistration);
    }

    @Test
    public void registrationResultsShowTheirStateOnTheDialPad() throws Exception {
        RootFunction root = TestSupport.logIn();
        // The switch no longer takes alice's password: registering for a call is refused.
        Registrar.addSubscriber(TestSupport.USER, "changed");
        tapKeys(root, R.id.dial_seven);
        root.findViewById(R.id.dial_call).performClick();
        // The call tap triggers a registration the switch now refuses, and the status line reports
        // it as not registered.
        TestSupport.await(() -> status(root).equals(root.getString(R.string.call_dial_not_registered)));

        // codes[i] is expected to produce states[i]. Every message carries "Server Error" as its
        // obj, but only 3004 is expected to show that text; the others show a string resource.
        int[] codes = {3000, 3001, 3003, 3004, 4006};
        String[] states = {root.getString(R.string.ready), root.getString(R.string.login_failed),
                root.getString(R.string.network_is_unreachable), "Server Error", root.getString(R.string.unauthorized_network)};
        for (int i = 0; i < codes.length; i++) {
            Message.obtain(CallDialClass.handler_, codes[i], "Server Error").sendToTarget();
            TestSupport.await(() -> true);
            assertEquals(states[i], status(root));
        }
        // No status is checked for 3002. The test instead waits until the static handler has been
        // cleared.
        Message.obtain(CallDialClass.handler_, 3002).sendToTarget();
        TestSupport.await(() -> CallDialClass.handler_ == null);
    }

    @Test
    public void theNoNetworkScreenRegistersAgainAndReturnsToTheDialPad() throws Exception {
        TestSupport.logIn();
        Registrar.addSubscriber(TestSupport.USER, "changed");
        // Built while the password is refused, this screen must show login failed and stay open;
        // it is then finished by hand.
        HandlingWithoutInternetState refused = Robolectric.buildActivity(HandlingWithoutInternetState.class).setup().get();
        TextView state = refused.findViewById(R.id.without_internet_status);
        TestSupport.await(() -> state.getText().toString().equals(refused.getString(R.string.login_failed)));
        assertFalse(refused.isFinishing());
        refused.finish();

        // With the password restored, a new screen registers, finishes itself, starts RootFunction
        // and clears its static handler.
        Registrar.addSubscriber(TestSupport.USER, TestSupport.PASSWORD);
        HandlingWithoutInternetState screen = Robolectric.buildActivity(HandlingWithoutInternetState.class).setup().get();
        TestSupport.await(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RootFunction.class.getName(), next.getComponent().getClassName());
        assertNull(HandlingWithoutInternetState.handler_);
    }
}
