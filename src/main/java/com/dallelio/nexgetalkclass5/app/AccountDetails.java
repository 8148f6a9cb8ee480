/*
 * Shows the logged-in account on a read-only screen: onCreate sets the layout and header, then
 * showDetails reads the private app preferences once. It formats four labels through string
 * resources that take one argument each. The server label is chosen before any label is set.
 */
package com.dallelio.nexgetalkclass5.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallelio.nexgeplatinum.R;

import utility.AndroidLogger;
import utility.ScreenHeader;

/**
 * Account details screen: the stored user name, display name, opcode and server (the switch
 * name, or its IP when the opcode answer gave no name).
 */
public class AccountDetails extends AppCompatActivity {
    private String TAG = AccountDetails.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_details);
        ScreenHeader.setHeader(this, R.string.screen_account_details);
        showDetails();
    }

    private void showDetails() {
        try {
            SharedPreferences pref = getSharedPreferences(getString(R.string.app_preferences), MODE_PRIVATE);
            String switchName = pref.getString(getString(R.string.switch_name), "");
            // A name stored empty and a name never stored (default "") both pick the IP; if both
            // are missing, the label is formatted with an empty string.
            if (switchName.isEmpty()) {
                switchName = pref.getString(getString(R.string.switch_ip), "");
            }
            ((TextView) findViewById(R.id.account_details_subscriber_id)).setText(getString(R.string.account_details_subscriber_id, pref.getString(getString(R.string.subscriber_id), "")));
            ((TextView) findViewById(R.id.account_details_display_name)).setText(getString(R.string.account_details_display_name, pref.getString(getString(R.string.display_name), "")));
            ((TextView) findViewById(R.id.account_details_opcode)).setText(getString(R.string.account_details_opcode, pref.getString(getString(R.string.opcode), "")));
            ((TextView) findViewById(R.id.account_details_switch)).setText(getString(R.string.account_details_switch, switchName));
        } catch (Exception e) {
            // A failure stops at the first bad view, so the labels after it keep their layout
            // text; the exception is logged and printed, not rethrown.
            AndroidLogger.error(1, TAG, "showDetails", e);
            e.printStackTrace();
        }
    }
}
