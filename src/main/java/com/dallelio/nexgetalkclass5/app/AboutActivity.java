/*
 * Shows a read-only About screen: onCreate sets the layout and header, then showDetails fills
 * three labels once, from DialerProperties.VERSION_NUMBER and from the app's private preferences
 * file. The values are read only at creation, so a brand stored later shows only when the screen
 * is opened again.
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
 * About screen: the app version and the brand name and URL that the opcode answer stored.
 */
public class AboutActivity extends AppCompatActivity {
    private String TAG = AboutActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        ScreenHeader.setHeader(this, R.string.screen_about);
        // Runs after setContentView, because the views it looks up exist only once the layout is
        // set.
        showDetails();
    }

    private void showDetails() {
        try {
            SharedPreferences pref = getSharedPreferences(getString(R.string.app_preferences), MODE_PRIVATE);
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, DialerProperties.VERSION_NUMBER));
            ((TextView) findViewById(R.id.about_brand_name)).setText(pref.getString(getString(R.string.brand_name), ""));
            ((TextView) findViewById(R.id.about_brand_url)).setText(pref.getString(getString(R.string.brand_url), ""));
        } catch (Exception e) {
            // A failure, such as a missing view, leaves the later labels unset; it is logged and
            // printed, and the screen still opens.
            AndroidLogger.error(1, TAG, "showDetails", e);
            e.printStackTrace();
        }
    }
}
