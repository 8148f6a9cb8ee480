/*
 * Hosts the main screen: one fragment at a time in R.id.rootLayout, with a footer of four image
 * buttons for call history, contacts, dial pad and settings. The selected tab shows its coloured
 * icon and the others show their "Grey" variant. On each resume it registers a
 * NetworkChangeReceiver for connectivity changes, which onPause unregisters. It then checks that
 * OpcodePresenter.recievedOpcodeDetails and InitializePjsipStack.account are both set, and
 * otherwise sends the user back to MainActivity. A contact picked from the phone book, or a number
 * returned under request code 3099, opens a new dial pad fragment with that number as its
 * argument. Results for the contact and microphone permission requests are reported with a toast.
 */
package com.dallelio.nexgetalkclass5.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLogs;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;

import java.util.Arrays;

import utility.AndroidLogger;
import utility.ImageResize;
import utility.SystemPermission;

public class RootFunction extends AppCompatActivity {

    private String TAG=RootFunction.class.getSimpleName();
    /**
     * Filled from the show_my_account preference only when SHOW_PACKAGES is on. Otherwise it stays
     * false, and the settings button opens SettingsClass.
     */
    private boolean showAccount;
    private Fragment selectedFragment;
    private ImageButton callHistoryButton, callContactButton, dialPadButton, settingsButton;
    /**
     * Replaced on every onResume. onPause unregisters whichever instance was registered last.
     */
    private NetworkChangeReceiver receiver;
    private ImageResize imageResize;
    /**
     * Request code for the phone book picker, matched in onActivityResult.
     */
    private final int PICK_CONTACT =  1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            AndroidLogger.log(Log.WARN, TAG, "Starting root function's onCreate!!"+ OpcodePresenter.recievedOpcodeDetails);

            // super.onCreate sits inside the try, so a failure there is logged like any other.
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_root_functionality);
            receiver = new NetworkChangeReceiver();
            // The four buttons live inside the footer view, so they are looked up from it.
            View view = findViewById(R.id.footer_view);
            imageResize = new ImageResize(getApplicationContext());

            callHistoryButton = view.findViewById(R.id.call_history_button);
            callContactButton = view.findViewById(R.id.call_contact_button);
            dialPadButton = view.findViewById(R.id.dialpad_button);
            settingsButton = view.findViewById(R.id.setting_button);

            SharedPreferences loadPreference = getApplicationContext().getSharedPreferences(
                    getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);

            // Reads as a boolean because OpcodePresenter stores this key with putBoolean.
            if (DialerProperties.SHOW_PACKAGES) {
                showAccount = loadPreference.getBoolean(getApplicationContext().getResources().getString(R.string.show_my_account), false);
            }

            // The initial icons mark the dial pad as selected to match the default fragment below.
            // In the missed-call branch, moveToCallHistory repaints them.
            imageResize.setImage(callHistoryButton, ImageDrawable.getDrawable("Call Log Grey"));
            imageResize.setImage(callContactButton, ImageDrawable.getDrawable("Contacts Grey"));
            imageResize.setImage(dialPadButton, ImageDrawable.getDrawable("Dialpad"));
            imageResize.setImage(settingsButton, ImageDrawable.getDrawable("Settings Grey"));

            selectedFragment = null;
            // A launch intent carrying the show_missed_call extra opens call history instead of
            // the dial pad.
            if (getIntent().hasExtra(getResources().getString(R.string.show_missed_call))) {
                AndroidLogger.log(Log.WARN, TAG, "Showing missed call from pending intent!!");
                moveToCallHistory(callHistoryButton);
            } else {
                AndroidLogger.log(Log.WARN, TAG, "Booting from normal flow!!");
                selectedFragment = CallDialClass.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.rootLayout, selectedFragment);
                transaction.commit();
            }
        }catch (Exception e) {
            // The exception is only logged, and the activity stays open as far as setup got.
            AndroidLogger.error(1,TAG, "Exception while calling on create in rootFunction!!");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // registerReceiver must stay paired with the unregisterReceiver call in onPause.
        // Unregistering a receiver that is not registered throws IllegalArgumentException.
        receiver = new NetworkChangeReceiver();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Runs after registration, so if it finishes the activity, onPause still finds a
        // registered receiver to remove.
        checkOpcodeDetails();

    }

    /**
     * Static state resets when the process is recreated, and the opcode flag is false again after
     * that. Only when the flag is true and the account is non-null does the activity stay;
     * otherwise MainActivity runs the setup again.
     */
    public void checkOpcodeDetails() {
        if(OpcodePresenter.recievedOpcodeDetails && (InitializePjsipStack.account!= null)) {
            return;
        }
        else {
            AndroidLogger.log(Log.WARN, TAG, "account is null onresume");
            AndroidLogger.log(1, TAG, "account and opcode details is null.we guess catch cleared.so start work flow again;-)");
            AndroidLogger.log(1, TAG, "account and opcode details is null. OpcodePresenter.receivedOpcodeDetails = " + OpcodePresenter.recievedOpcodeDetails);
            AndroidLogger.log(1, TAG, "account and opcode details is null. InitializePjsipStack.account==null is " + (InitializePjsipStack.account == null));
            Intent intent=new Intent(RootFunction.this, com.dallelio.nexgetalkclass5.app.MainActivity.class);
            // CLEAR_TOP reuses a MainActivity already in the task and closes the activities above
            // it. finish also removes this activity when MainActivity is started fresh on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Swaps in CallLogs and marks the history tab. The View argument is not used, which is why
     * onCreate can pass a button directly.
     */
    public void moveToCallHistory(View view) {
        try {
            selectedFragment = null;

            selectedFragment = CallLogs.newInstance();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.rootLayout, selectedFragment);
            transaction.commit();
            imageResize.setImage(callHistoryButton, ImageDrawable.getDrawable("Call Log"));
            imageResize.setImage(callContactButton, ImageDrawable.getDrawable("Contacts Grey"));
            imageResize.setImage(dialPadButton, ImageDrawable.getDrawable("Dialpad Grey"));
            imageResize.setImage(settingsButton, ImageDrawable.getDrawable("Settings Grey"));
        } catch (Exception e) {
            AndroidLogger.error(1,TAG, "Exception while trying to call history method");
        }
    }

    /**
     * With contact permission, it opens the system phone number picker, whose result returns to
     * onActivityResult under PICK_CONTACT. Without it, it requests the permission, and the answer
     * reaches onRequestPermissionsResult. Nothing reopens the picker after a grant, so the user
     * has to tap again.
     */
    public void moveToContactBook(View view) {
        if (SystemPermission.newInstance(RootFunction.this).checkContactPermission(RootFunction.this)) {
            Intent i = new Intent(Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
            startActivityForResult(i, PICK_CONTACT);
        } else {
                SystemPermission.newInstance(RootFunction.this).requestForContactPermissions(RootFunction.this);
            }
    }

    /**
     * Shows a fresh CallDialClass with no number argument and marks the dial pad tab.
     */
    public void moveToDialPadPage(View view) {
        try {
        selectedFragment = null;
        selectedFragment = CallDialClass.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rootLayout, selectedFragment);
        transaction.commit();
        imageResize.setImage(callHistoryButton, ImageDrawable.getDrawable("Call Log Grey"));
        imageResize.setImage(callContactButton, ImageDrawable.getDrawable("Contacts Grey"));
        imageResize.setImage(dialPadButton, ImageDrawable.getDrawable("Dialpad"));
        imageResize.setImage(settingsButton, ImageDrawable.getDrawable("Settings Grey"));
        } catch (Exception e) {
            AndroidLogger.error(1,TAG, "Exception while trying to set moveToDialPadPage", e);
        }
    }

    /**
     * Opens MyAccountClass when showAccount is set and SettingsClass otherwise. Either way the
     * settings tab is marked.
     */
    public void moveToSettingPage(View view) {
        selectedFragment = null;
        AndroidLogger.log(Log.WARN, TAG, "show account " + showAccount);

        if (showAccount) {
            AndroidLogger.log(Log.WARN, TAG, "show account " + showAccount);
            selectedFragment = MyAccountClass.newInstance();
        } else {
            selectedFragment = SettingsClass.newInstance();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.rootLayout, selectedFragment);
        transaction.commit();
        imageResize.setImage(callHistoryButton, ImageDrawable.getDrawable("Call Log Grey"));
        imageResize.setImage(callContactButton, ImageDrawable.getDrawable("Contacts Grey"));
        imageResize.setImage(dialPadButton, ImageDrawable.getDrawable("Dialpad Grey"));
        imageResize.setImage(settingsButton, ImageDrawable.getDrawable("Settings"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidLogger.log(Log.WARN, TAG, "Checking Wifi or Mobile data start:activity pause" );
        // Removes the receiver registered in onResume.
        unregisterReceiver(receiver);
    }

    @Override
    public void onBackPressed() {
        // Shows a confirmation alert in place of the default back handling; super.onBackPressed is
        // not called.
        AlertClass.alertMethod(this, "Do you want to close?", "Confirm", 4);

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        AndroidLogger.log(1,TAG, "Contact::Started");
        // PICK_CONTACT answers moveToContactBook. Request code 3099 is a result that carries the
        // number in an extra.
        switch (reqCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri contactData = data.getData();
                        if (contactData != null) {
                            Cursor c = getContentResolver().query(contactData, null, null, null, null);
                            if (c != null) {
                                // Only the first row is read, since the picked URI refers to one
                                // phone entry.
                                c.moveToNext();
                                String contactNumber;
                                contactNumber = c
                                        .getString(c
                                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                // Strips whitespace, brackets, dashes, stars and plus signs. "+12
                                // (34) 56-78 *9" becomes "+12(34)56-78*9", then "+123456-78*9",
                                // then "+12345678*9", then "+123456789", and finally "123456789".
                                contactNumber = contactNumber.replaceAll("\\s", "")
                                        .replaceAll("\\(", "").replaceAll("\\)", "")
                                        .replaceAll("-", "").replaceAll("\\*", "").replaceAll("\\+", "");
                                Bundle bundle = new Bundle();
                                bundle.putString("number", contactNumber);
                                // A new CallDialClass receives the number under the "number"
                                // argument. Unlike the footer navigation, this transaction is
                                // added to the back stack.
                                Fragment sendToCallFragment = new CallDialClass();
                                sendToCallFragment.setArguments(bundle);
                                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                                transaction.replace(R.id.rootLayout, sendToCallFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                                AndroidLogger.log(Log.DEBUG,TAG, "Contact Number from PhoneBook: " + contactNumber);
                                c.close();
                            }
                        }
                        // The footer is set to the dial pad state even when no contact URI came
                        // back.
                        imageResize.setImage(callHistoryButton, ImageDrawable.getDrawable("Call Log Grey"));
                        imageResize.setImage(callContactButton, ImageDrawable.getDrawable("Contacts Grey"));
                        imageResize.setImage(dialPadButton, ImageDrawable.getDrawable("Dialpad"));
                        imageResize.setImage(settingsButton, ImageDrawable.getDrawable("Settings Grey"));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 3099:
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = new Bundle();
                    // The number is passed through without the phone book clean-up above.
                    bundle.putString("number", data.getStringExtra("number"));
                    Fragment sendToCallFragment = new CallDialClass();
                    sendToCallFragment.setArguments(bundle);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.rootLayout, sendToCallFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();

                    imageResize.setImage(callHistoryButton, ImageDrawable.getDrawable("Call Log Grey"));
                    imageResize.setImage(callContactButton, ImageDrawable.getDrawable("Contacts Grey"));
                    imageResize.setImage(dialPadButton, ImageDrawable.getDrawable("Dialpad"));
                    imageResize.setImage(settingsButton, ImageDrawable.getDrawable("Settings Grey"));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            Toast myToast;
            AndroidLogger.log(Log.DEBUG,TAG, "onRequestPermissionsResult():- requestCode: " + requestCode);
            AndroidLogger.log(Log.DEBUG,TAG, "onRequestPermissionsResult():- Permissions:" + Arrays.toString(permissions));
            AndroidLogger.log(Log.DEBUG,TAG, "onRequestPermissionsResult():- grantResults: " + Arrays.toString(grantResults));

            // 101 and 103 are handled as contact and microphone results, as their logs say. Any
            // other code returns without a toast.
            switch (requestCode) {
                case 101:
                    AndroidLogger.log(Log.DEBUG,TAG, "CONTACT_REQUEST_PERMISSIONS result!!");
                    // grantResults[0] throws on an empty array, as when the request is cancelled.
                    // The catch below logs that, and no toast is shown.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        myToast = Toast.makeText(this, "Permission granted to access contact details " + TAG, Toast.LENGTH_SHORT);
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // When a denial comes with no rationale to show, the static flag in
                        // SystemPermission records it.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(RootFunction.this, permissions[0])) {
                            SystemPermission.PERMISSION_NAA_DENY_CONTACT = true;
                        }
                        myToast = Toast.makeText(this, "Permission denied to access contact details " + TAG, Toast.LENGTH_SHORT);
                    } else {
                        return;
                    }
                    break;

                case 103:
                    AndroidLogger.log(Log.DEBUG,TAG, "AUDIO_REQUEST_PERMISSIONS result!!");
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        myToast = Toast.makeText(RootFunction.this, "Permission granted to access mic " + TAG, Toast.LENGTH_SHORT);

                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // Same rule as the contact case, recorded in the audio flag.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(RootFunction.this, permissions[0])) {
                            SystemPermission.PERMISSION_NAA_DENY_AUDIO = true;
                        }
                        myToast = Toast.makeText(RootFunction.this, "Permission denied to access mic " + TAG, Toast.LENGTH_SHORT);
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
            }
            // Reached only from the handled branches, and each of them assigns the toast before
            // breaking.
            myToast.show();
        } catch (Exception e) {
            AndroidLogger.error(1,TAG, "Incoming Activity onRequestPermissionsResult", e);
            e.printStackTrace();
        }
    }
}
