package com.dallelio.nexgetalkclass5.app.callpackage;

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
 * The subscriber's plans, opened from My Account. For now only the header; the plan list comes
 * with a later change.
 */
public class MyPlansRecyclerView extends AppCompatActivity {
    private String TAG = MyPlansRecyclerView.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_plans_recycler_view);
        setHeaderImages();
    }

    private void setHeaderImages() {
        try {
            View header = findViewById(R.id.header);
            header.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            ((TextView) header.findViewById(R.id.title)).setText(R.string.screen_my_plans);
            ImageView backButton = header.findViewById(R.id.back_button);
            new ImageResize(this).setImage(backButton, ImageDrawable.getDrawable("Back Button"), 13);
            backButton.setOnClickListener(view -> finish());
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "setHeaderImages", e);
            e.printStackTrace();
        }
    }
}
