package com.dallelio.nexgetalkclass5.app.callpackage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;

import utility.AndroidLogger;
import utility.ImageResize;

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
        setHeaderImages();
        showContact();
    }

    private void showContact() {
        try {
            SharedPreferences pref = getSharedPreferences(getString(R.string.app_preferences), MODE_PRIVATE);
            ((TextView) findViewById(R.id.customer_service_brand_name)).setText(pref.getString(getString(R.string.brand_name), ""));
            ((TextView) findViewById(R.id.customer_service_brand_url)).setText(pref.getString(getString(R.string.brand_url), ""));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "showContact", e);
            e.printStackTrace();
        }
    }

    private void setHeaderImages() {
        try {
            View header = findViewById(R.id.header);
            header.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            ((TextView) header.findViewById(R.id.title)).setText(R.string.screen_customer_support);
            ImageView backButton = header.findViewById(R.id.back_button);
            new ImageResize(this).setImage(backButton, ImageDrawable.getDrawable("Back Button"), 13);
            backButton.setOnClickListener(view -> finish());
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "setHeaderImages", e);
            e.printStackTrace();
        }
    }
}
