package com.dallelio.nexgetalkclass5.app.vasservices;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;

import java.util.ArrayList;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Lists the value-added services (for now only call forwarding); a row opens its screen. The list
 * is kept across openings until logout calls clear().
 */
public class ShowAllVasServiceActivity extends AppCompatActivity {
    private String TAG = ShowAllVasServiceActivity.class.getSimpleName();
    private static ArrayList<String> vasServiceList;

    /**
     * Drops the kept service list; called at logout.
     */
    public static void clear() {
        vasServiceList = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_all_vas_service_activity);
        setHeaderImages();
        if (vasServiceList == null) {
            vasServiceList = new ArrayList<>();
            vasServiceList.add(getString(R.string.screen_call_forwarding));
        }
        ListView listView = findViewById(R.id.vas_service_list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, vasServiceList));
        listView.setOnItemClickListener((parent, view, position, id) -> onServiceClick(position));
    }

    private void onServiceClick(int position) {
        if (vasServiceList.get(position).equals(getString(R.string.screen_call_forwarding))) {
            startActivity(new Intent(this, CallForwardActivity.class));
        }
    }

    private void setHeaderImages() {
        try {
            View header = findViewById(R.id.header);
            header.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            ((TextView) header.findViewById(R.id.title)).setText(R.string.screen_call_management_services);
            ImageView backButton = header.findViewById(R.id.back_button);
            new ImageResize(this).setImage(backButton, ImageDrawable.getDrawable("Back Button"), 13);
            backButton.setOnClickListener(view -> finish());
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "setHeaderImages", e);
            e.printStackTrace();
        }
    }
}
