package com.dallelio.nexgetalkclass5.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallelio.nexgeplatinum.R;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * About screen: the app version and the brand name and URL that the opcode answer stored.
 */
public class AboutActivity extends AppCompatActivity {
    private String TAG = AboutActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        setHeaderImages();
        showDetails();
    }

    private void showDetails() {
        try {
            SharedPreferences pref = getSharedPreferences(getString(R.string.app_preferences), MODE_PRIVATE);
            ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.about_version, DialerProperties.VERSION_NUMBER));
            ((TextView) findViewById(R.id.about_brand_name)).setText(pref.getString(getString(R.string.brand_name), ""));
            ((TextView) findViewById(R.id.about_brand_url)).setText(pref.getString(getString(R.string.brand_url), ""));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "showDetails", e);
            e.printStackTrace();
        }
    }

    private void setHeaderImages() {
        try {
            View header = findViewById(R.id.header);
            header.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            ((TextView) header.findViewById(R.id.title)).setText(R.string.screen_about);
            ImageView backButton = header.findViewById(R.id.back_button);
            new ImageResize(this).setImage(backButton, ImageDrawable.getDrawable("Back Button"), 13);
            backButton.setOnClickListener(view -> finish());
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "setHeaderImages", e);
            e.printStackTrace();
        }
    }
}
