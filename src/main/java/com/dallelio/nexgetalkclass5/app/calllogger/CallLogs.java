/*
 * A fragment that lists every call-log entry from DatabaseHelper with swipe support and shows a
 * hint when the list is empty. onCreateView inflates the layout, styles the status bar and header,
 * and asks for contact permission if it is missing. setFunctionality then loads the records into
 * list and builds CallLogsAdapter and CallLogsSwipeController around that same list. Tapping a row
 * opens CallDetails for its number through the host activity, and removeItem deletes an entry from
 * both the database and the list.
 */
package com.dallelio.nexgetalkclass5.app.calllogger;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import utility.AndroidLogger;
import utility.SystemPermission;

public class CallLogs extends Fragment implements CallDetailsListener, InfoClickListener {
    private final String TAG = CallLogs.class.getSimpleName();
    /**
     * Created in onCreateView before setFunctionality runs. The adapter and swipe controller both
     * receive this same list, so removals made here are what they see.
     */
    private ArrayList<CallLoggerRecords> list;
    private RecyclerView callHistoryView;
    private DatabaseHelper db;
    private TextView hint;
    private View view;
    /**
     * Assigned in setFunctionality; onRequestPermissionsResult uses it to rebind the rows.
     */
    public CallLogsAdapter callLogsAdapter;

    /**
     * view must already be inflated, because the colour lookup uses its context. requireNonNull
     * throws if the fragment is not attached to an activity.
     */
    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = Objects.requireNonNull(this.getActivity()).getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(view.getContext(), R.color.other_pages_top_bar_color_dark));

        }
    }

    public static CallLogs newInstance() {
        return new CallLogs();
    }

    /**
     * Clears list, reloads every record, and builds a new adapter and a swipe controller tagged
     * "Recent_Calls" around it. onCreateView must already have set view, callHistoryView and list.
     */
    private void setFunctionality() {
        list.clear();
        AndroidLogger.log(5, TAG, "setFunctionality start  !!");

        db = new DatabaseHelper(view.getContext());
        List<CallLoggerRecords> activeEntries = db.getAllDatasFromDB();
        list.addAll(activeEntries);
        callLogsAdapter = new CallLogsAdapter(list, view, this, getContext(), this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        callHistoryView.setLayoutManager(layoutManager);
        callHistoryView.setAdapter(callLogsAdapter);
        CallLogsSwipeController callLogsSwipeController = new CallLogsSwipeController(this, callLogsAdapter, "Recent_Calls", list);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callLogsSwipeController);
        itemTouchHelper.attachToRecyclerView(callHistoryView);
        callHistoryView.addItemDecoration(new LineDividerItemDecoration(view.getContext(), DividerItemDecoration.VERTICAL, 15));
        AndroidLogger.log(5, TAG, "setFunctionality end  !!");

    }


    private void settingFont() {
    }

    /**
     * The adapter calls this when its list is empty; it makes the hint view visible.
     */
    @Override
    public void callLogIsEmpty() {
        settingFont();
        hint.setVisibility(View.VISIBLE);
    }

    /**
     * view is inflated first because the status bar, header and view lookups all read from it, and
     * list must exist before setFunctionality clears it. setFunctionality runs in this same call
     * whatever the permission outcome, and a later grant refreshes the rows in
     * onRequestPermissionsResult.
     */
    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        AndroidLogger.log(5, TAG, "OnCreate start !!");
        view = inflater.inflate(R.layout.calllogsclass, container, false);
        changeNotificationBarColor();
        setButtonImages();
        hint = view.findViewById(R.id.hint);
        callHistoryView = view.findViewById(R.id.callhistory_id);
        SystemPermission systemPermission = SystemPermission.newInstance(view.getContext());
        list = new ArrayList<>();
        //Request contact permission
        if (!systemPermission.checkContactPermission(view.getContext()))
            systemPermission.requestForContactPermissions(this);
        setFunctionality();
        AndroidLogger.log(5, TAG, "OnCreate end !!");
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        try {
            super.onRequestPermissionsResult(requestCode, permission, grantResults);
            AndroidLogger.log(3, TAG, "onRequestPermissionsResult():- requestCode: " + requestCode);
            AndroidLogger.log(3, TAG, "onRequestPermissionsResult():- Permissions:" + Arrays.toString(permission));
            AndroidLogger.log(3, TAG, "onRequestPermissionsResult():- grantResults: " + Arrays.toString(grantResults));
            switch (requestCode) {
                case 101:
                    AndroidLogger.log(5, TAG, "CONTACT_REQUEST_PERMISSIONS result!!");
                    // Code 101 is handled as the contact permission request, and a grant rebinds
                    // every row. An empty grantResults makes index 0 out of bounds, and the catch
                    // below logs that exception.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this.getContext(), "Permission granted to access contact details " + TAG, Toast.LENGTH_SHORT).show();
                        callLogsAdapter.notifyDataSetChanged();
                    } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        // A denial with no rationale to show means the system will not ask again,
                        // so the static flag records that lasting denial.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this.getActivity(), permission[0])) {
                            SystemPermission.PERMISSION_NAA_DENY_CONTACT = true;
                        }
                        Toast.makeText(this.getContext(), "Permission denied to access contact details " + TAG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Incoming Activity onRequestPermissionsResult", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AndroidLogger.log(5, TAG, "onResume start !!");

    }

    /**
     * Starts CallDetails through the host activity rather than this fragment, so the result for
     * request code 3099 arrives at the activity. CallDetails returns RESULT_OK with a number when
     * one of its rows is tapped.
     */
    @Override
    public void passingData(String number) {
        Intent clickedNumberIntent = new Intent(getContext(), CallDetails.class);
        clickedNumberIntent.putExtra("number", number);
        getActivity().startActivityForResult(clickedNumberIntent, 3099);
    }

    /**
     * Deletes the entry from the database by id, number and date, then from the shared list, then
     * notifies the adapter. Unlike CallDetails.removeItem it catches nothing, so an invalid
     * position throws from list.get.
     */
    public void removeItem(int position) {

        CallLoggerRecords record = list.get(position);
        db.deleteCallLogRecords(record.getId(), record.getNumber(), record.getDate());
        list.remove(position);
        callLogsAdapter.notifyItemRemoved(position);
        callLogsAdapter.notifyDataSetChanged();

    }


    /**
     * Sets the header colour and title; a failed lookup is logged instead of stopping view
     * creation.
     */
    public void setButtonImages() {

        try {
            View headerView = view.findViewById(R.id.header);
            headerView.setBackgroundColor(this.getResources().getColor(R.color.other_pages_top_bar_color));
            TextView titleText = headerView.findViewById(R.id.title);
            titleText.setText(this.getResources().getString(R.string.call_history_tile_hint));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call History Activity setHeaderImages", e);
            e.printStackTrace();
        }
    }
}
