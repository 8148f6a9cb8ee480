package com.dallelio.nexgetalkclass5.app.vasservices;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallelio.nexgeplatinum.R;

import java.util.ArrayList;

import utility.ScreenHeader;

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
        ScreenHeader.setHeader(this, R.string.screen_call_management_services);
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
}
