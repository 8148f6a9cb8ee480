/*
 * Fetches call detail records when the screen is created and shows them in a ListView through
 * CdrRecordsAdapter. onCreate finds the views and styles the header, then startJSON shows the
 * progress bar and asks CommunicationManager for the records. The outcome returns through the
 * CallDetailRecordsListener methods, which either fill the list or raise an alert. A failure
 * response also clears the whole app preferences file. A NetworkChangeReceiver listens for
 * connectivity changes only between onResume, which registers it, and onPause, which removes it.
 */
package com.dallelio.nexgetalkclass5.app.billing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallDetailRecordsListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CdrRecords;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CdrSuccessResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONException;

import utility.AndroidLogger;
import utility.ImageResize;

/**
 * Screen that requests call detail records through CommunicationManager and lists them. The
 * progress header shown by startJSON is hidden again by each result callback.
 */
public class CdrActivity extends AppCompatActivity implements CallDetailRecordsListener {
    /**
     * Log tag for the AndroidLogger calls in this class.
     */
    private String TAG = CdrActivity.class.getSimpleName();
    private CdrRecordsAdapter adapter;
    // List view to show the CDR details
    private ListView listView;
    public static Handler handler_;
    /**
     * Progress container shown by startJSON; it must be found in onCreate before startJSON runs.
     */
    private LinearLayout linlaHeaderProgress;
    private int TIMER_TIME_OUT_CDR = 30000;
    private CallDetailRecordsListener callDetailRecordsListener;
    private CommunicationManager communicationManager;
    private ArrayList<CdrRecords> reference;
    /**
     * Recreated on each onResume, so onPause unregisters the instance registered last.
     */
    private NetworkChangeReceiver receiver;

    /**
     * The bar flags are set on all versions; the color itself is applied only from Lollipop (API
     * 21), where setStatusBarColor exists.
     */
    public void changeNotificationBarColor(){
		/*
		 ******** Notification bar color change code**********
		 */
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        /*
         ***************** Notification bar color End********************
         */
    }

    @Override
    public void errorListener(String error,
                              VolleyError errorObject) {
        // Hidden first so the spinner does not stay up behind the dialog.
        linlaHeaderProgress.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                CdrActivity.this);
        // Not cancelable: back presses and outside taps do not dismiss it, only OK does.
        builder.setCancelable(false);
        builder.setMessage("Server Error code : 1003");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Treats any failure response as an invalid login.
     */
    @Override
    public void getCDRFailureResponse(DefaultFailureResponseClass failureResp) {
        linlaHeaderProgress.setVisibility(View.GONE);

        SharedPreferences.Editor settings;
        final String PREFS_FILE_NAME = getResources().getString(
                R.string.app_preferences);
        settings = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE).edit();
        // Wipes every key in the app preferences file, including the subscriber id, password and
        // server settings that startJSON reads; apply changes the in-memory values at once and
        // writes to disk asynchronously.
        settings.clear();
        settings.apply();
        // Alert type 5 is raised only after the preferences are cleared.
        AlertClass.alertMethod(CdrActivity.this,
                "Login Failed!!", "" , 5);
        AndroidLogger.log(1, TAG, "getCDRFailureResponse:- CDRACTIVITY_STATE_INVALID_USER");
    }

    @Override
    public void getCDRSuccess(CdrSuccessResponse successResponse) {
        try {
            linlaHeaderProgress.setVisibility(View.GONE);
            // A fresh adapter is built from each response, replacing whatever the list showed
            // before.
            ArrayAdapter<CdrRecords> adapter = new CdrRecordsAdapter(this, successResponse);
            AndroidLogger.log(5, TAG, "getCDRSuccessResponse():-Start ");
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any exception while installing the adapter is printed; the progress bar is already
            // hidden and the list keeps its previous content.
            e.printStackTrace();
        }
    }

    @Override
    public void getCdrJsonException(JSONException jsonException) {
        // Reply could not be parsed: it is logged as an error, then a non-cancelable dialog with
        // code 11 is shown.
        linlaHeaderProgress.setVisibility(View.GONE);
        AndroidLogger.error(1, TAG, "getCdrJsonException:-JsonException ", jsonException);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                CdrActivity.this);
        builder.setCancelable(false);
        builder.setMessage("Network Error code : 11");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    @Override
    public void getNoRecords(DefaultFailureResponseClass failureResp) {
        // An empty record set is reported as alert type 3 rather than shown as an empty list.
        linlaHeaderProgress.setVisibility(View.GONE);
        AndroidLogger.log(1, TAG, "getNoRecords:-No Records found");
        AlertClass.alertMethod(CdrActivity.this,
                "No Records found" ,"" , 3);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // requestWindowFeature must run before setContentView; Android throws if it is called
            // once content has been added.
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
            setProgressBarIndeterminateVisibility(true);
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_cdr);
            changeNotificationBarColor();
            // Found before setButtonImages, which edits this list's layout params, and before the
            // success callback sets its adapter.
            listView = findViewById(R.id.listcdr);
            setButtonImages();
            // Must be found before startJSON, which makes it visible.
            linlaHeaderProgress = findViewById(R.id.linlaHeaderProgress);
            reference = new ArrayList<>();
            // Starts the request; the results arrive later through the listener methods.
            startJSON();
            AndroidLogger.log(1, TAG, "onCreate():- contactList aft loaded  ");
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks the tapped row as selected so its selected-state styling can apply;
                    // nothing else happens on a tap.
                    view.setSelected(true);
                }
            });

        } catch (Exception e) {
            // Any failure during setup is logged and printed instead of crashing, so the screen
            // may open only partly built.
            AndroidLogger.error(1, TAG, "CdrActivity onCreate block", e);
            e.printStackTrace();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        AndroidLogger.log(5, TAG, "onPause():- Checking Wifi or Mobile data start:activity pause");
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // currently registered; the catch lets onPause still reach super.onPause.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        /*
         * register for connectivity changes
         */
        receiver = new NetworkChangeReceiver();
        // Paired with onPause, so connectivity broadcasts are received only while this screen is
        // resumed.
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        super.onResume();
    }

    /**
     * Styles the header like the billing screen but sizes the back arrow with 13. It also places
     * the list below the header and sets the dialpad background.
     */
    public void setButtonImages(){
        ImageResize imageResize1 = new ImageResize(this);
        View headerView = findViewById(R.id.header);
        headerView.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));

        TextView titleTV = headerView.findViewById(R.id.title);
        titleTV.setText(R.string.call_detail_records);

        ImageView backBtnIV = headerView.findViewById(R.id.back_button);
        int backBtnDrawable = ImageDrawable.getDrawable("Back Button");
        imageResize1.setImage(backBtnIV, backBtnDrawable, 13);

        // The cast requires the list's parent to be a RelativeLayout; the BELOW rule anchors the
        // list under the header view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, R.id.header);
        listView.setLayoutParams(params);

        RelativeLayout layout1 = findViewById(R.id.activity_cdr);
        int background = ImageDrawable.getDrawable("Background Dialpad");
        layout1.setBackground(getApplicationContext().getResources().getDrawable(background));

        backBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    /**
     * Reads the subscriber id, password and server settings from the app preferences, where
     * getString falls back to an empty string for a missing key. Only the subscriber id and
     * password are tested. A new CommunicationManager is created on each call, and getCdrDetails
     * sends the request; the outcome comes back through this class's listener methods, each of
     * which hides the progress bar.
     */
    public void startJSON() {
        // Shown before the request. Each result callback hides it.
        linlaHeaderProgress.setVisibility(View.VISIBLE);

        final String PREFS_FILE_NAME = getResources().getString(R.string.app_preferences);
        SharedPreferences cloud_pref = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
        String sub_id_value = cloud_pref.getString(getResources().getString(R.string.subscriber_id), "");
        String pswd_value = cloud_pref.getString(getResources().getString(R.string.password), "");
        String rest_server_ip_value = cloud_pref.getString(getResources().getString(R.string.otp_api_server_ip), "");
        String switch_value = cloud_pref.getString(getResources().getString(R.string.switch_name), "");
        String opcode_value = cloud_pref.getString(getResources().getString(R.string.opcode), "");
        String cmpny_value = cloud_pref.getString(getResources().getString(R.string.domain), "");

        if (sub_id_value != null && pswd_value != null) {
            communicationManager = new CommunicationManager(this, this);
            communicationManager.getCdrDetails();
        }
    }
}
