package com.dallelio.nexgetalkclass5.app.callrecording;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Call recording list, opened from Settings. For now the header and an empty list; the recordings
 * are loaded by a later change.
 */
public class UserCallRecordingDetailsRecyclerView extends AppCompatActivity {
    private String TAG = UserCallRecordingDetailsRecyclerView.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_call_recording_details_recycler_view);
        setHeaderImages();
        RecyclerView recyclerView = findViewById(R.id.call_recording_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setHeaderImages() {
        try {
            View header = findViewById(R.id.header);
            header.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            ((TextView) header.findViewById(R.id.title)).setText(R.string.screen_call_recordings);
            ImageView backButton = header.findViewById(R.id.back_button);
            new ImageResize(this).setImage(backButton, ImageDrawable.getDrawable("Back Button"), 13);
            backButton.setOnClickListener(view -> finish());
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "setHeaderImages", e);
            e.printStackTrace();
        }
    }
}
