package com.dallelio.nexgetalkclass5.app.voicemail;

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
 * Voice mail list, opened from Settings. For now the header and an empty list; the voice mails are
 * loaded by a later change.
 */
public class UserVoiceMailDetailsRecyclerView extends AppCompatActivity {
    private String TAG = UserVoiceMailDetailsRecyclerView.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_voice_mail_details_recycler_view);
        setHeaderImages();
        RecyclerView recyclerView = findViewById(R.id.voice_mail_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setHeaderImages() {
        try {
            View header = findViewById(R.id.header);
            header.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            ((TextView) header.findViewById(R.id.title)).setText(R.string.screen_voice_mail);
            ImageView backButton = header.findViewById(R.id.back_button);
            new ImageResize(this).setImage(backButton, ImageDrawable.getDrawable("Back Button"), 13);
            backButton.setOnClickListener(view -> finish());
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "setHeaderImages", e);
            e.printStackTrace();
        }
    }
}
