/*
 * Shows the operator's brand name and URL read from the app's private shared preferences, with no
 * network request. A missing key shows as empty text. Any exception while reading or setting the
 * values is logged and printed, which leaves the fields as the layout defines them.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallelio.nexgeplatinum.R;

import utility.AndroidLogger;
import utility.ScreenHeader;

/**
 * Customer support, opened from My Account: the operator's brand name and URL that the opcode
 * answer stored.
 */
public class CustomerServiceActivity extends AppCompatActivity {
    private String TAG = CustomerServiceActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_service_activity);
        ScreenHeader.setHeader(this, R.string.screen_customer_support);
        showContact();
    }

    private void showContact() {
        try {
            // The file name and both keys come from string resources, so they must match the ones
            // used when the values were stored.
            SharedPreferences pref = getSharedPreferences(getString(R.string.app_preferences), MODE_PRIVATE);
            ((TextView) findViewById(R.id.customer_service_brand_name)).setText(pref.getString(getString(R.string.brand_name), ""));
            ((TextView) findViewById(R.id.customer_service_brand_url)).setText(pref.getString(getString(R.string.brand_url), ""));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "showContact", e);
            e.printStackTrace();
        }
    }
}
