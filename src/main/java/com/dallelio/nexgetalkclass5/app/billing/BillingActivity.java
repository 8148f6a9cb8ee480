/*
 * Builds a billing screen whose groups (CDR, Transfer Fund, Recharge) are chosen from string flags
 * in the app preferences and shown in an ExpandableListView. Expanding the CDR group opens
 * CdrActivity instead of showing children, while the other groups are kept to one open at a time.
 * Collapsing any group hides the soft keyboard using the list's window token. All recharge and
 * transfer results except the recharge JSON error do the same, so the list must be found in
 * onCreate before any of them run. Server and parse errors are reported through AlertClass with
 * fixed error codes.
 */
package com.dallelio.nexgetalkclass5.app.billing;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ApplicationServerListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RechargePinSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransferfundSuccessObject;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import utility.AndroidLogger;
import utility.ImageResize;

public class BillingActivity extends AppCompatActivity implements ApplicationServerListener {

    // Array for Group Titles
    private List<String> billingList;
    /**
     * Maps each group title to its child entries; configuredBillings gives every group exactly one
     * child.
     */
    private HashMap<String, List<String>> allChildItems;
    private ExpandableListView billingExpandableListView;
    /**
     * Index of the group expanded most recently, or -1 before any group has been expanded; it is
     * not reset when that group collapses.
     */
    private int lastExpandedPosition = -1;

    /**
     * Runs on every group expansion and tracks lastExpandedPosition so that opening a new group
     * closes the previous one; each collapseGroup call fires the collapse listener, which runs
     * handleGroupCollapse and hides the keyboard.
     */
    private void handleGroupExpand(int position) {
        String billingName = billingList.get(position);
        // CDR is not an inline section: any open group is closed, CdrActivity is started with
        // request code 954, and the CDR group is collapsed again at once, so it never stays
        // expanded.
        if (billingName.equals("CDR")) {
            if (lastExpandedPosition != -1) {
                billingExpandableListView.collapseGroup(lastExpandedPosition);
            }
            Intent cdrIntent = new Intent(BillingActivity.this, CdrActivity.class);
            startActivityForResult(cdrIntent, 954);
            billingExpandableListView.collapseGroup(position);
        } else {
            // Switching groups, for example group 1 open and group 2 tapped, collapses group 1 so
            // at most one group stays open; re-expanding the same position skips this.
            if (lastExpandedPosition != -1
                    && position != lastExpandedPosition) {
                // For groups other than one titled About, the soft keyboard is toggled with
                // SHOW_IMPLICIT before the old group closes.
                if (!billingName.equals("About")) {
                    AndroidLogger.log(5, "collapse", "started");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        AndroidLogger.log(3, "collapse", "check imm not equal to null");
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                }
                billingExpandableListView.collapseGroup(lastExpandedPosition);
                AndroidLogger.log(5, "collapse", "end");
            }
        }
        // Recorded after both branches, CDR included, so the next expansion compares against this
        // position.
        lastExpandedPosition = position;
    }

    /**
     * Hides the soft keyboard whenever a group collapses, whether the user closed it or
     * handleGroupExpand did; the position argument is not used.
     */
    private void handleGroupCollapse(int position) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidLogger.log(3, "collapse", "check imm not equal to null");
            imm.hideSoftInputFromWindow(billingExpandableListView.getWindowToken(), 0);
        }
    }

    /**
     * setStatusBarColor exists only from Lollipop (API 21), hence the guard; drawing system bar
     * backgrounds must be enabled and translucent status cleared for the color to show.
     */
    private void changeNotificationBarColor() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.other_pages_top_bar_color_dark));
            }
    }

    /**
     * Rebuilds both collections from scratch in the fixed order CDR, Transfer Fund, Recharge,
     * skipping each group whose flag is off. i holds the index of the title just appended, so each
     * map key equals that title; with only transfer and recharge on, billingList is [Transfer
     * Fund, Recharge] with one child list each.
     */
    private void configuredBillings() {

        // Array list for header
        billingList = new ArrayList<>();
        int i = 0;
        // Hash map for both header and child
        allChildItems = new HashMap<>();
        final String PREFS_FILE_NAME = getResources().getString(R.string.app_preferences);
        SharedPreferences cloud_pref = getSharedPreferences(PREFS_FILE_NAME, MODE_PRIVATE);
        // Flags are stored as strings; Boolean.parseBoolean yields true only for "true" in any
        // letter case, so a missing key (default "") or any other text leaves the group out.
        boolean enable_cdr = Boolean.parseBoolean(cloud_pref.getString(getResources().getString(R.string.show_cdr), ""));
        boolean enable_transfer_fund = Boolean.parseBoolean(cloud_pref.getString(getResources().getString(R.string.show_transfer_amount), ""));
        boolean enable_recharge = Boolean.parseBoolean(cloud_pref.getString(getResources().getString(R.string.show_recharge), ""));


        if (enable_cdr) {
            billingList.add("CDR");
            List<String> services = new ArrayList<>();
            services.add("CDR");
            allChildItems.put(billingList.get(i), services);
            i++;
        } if (enable_transfer_fund) {
            billingList.add("Transfer Fund");
            List<String> others = new ArrayList<>();
            others.add("TranferFund");
            allChildItems.put(billingList.get(i), others);
            i++;
        } if (enable_recharge) {
            billingList.add("Recharge");
            List<String> about = new ArrayList<>();
            about.add("pinnumber");
            allChildItems.put(billingList.get(i), about);
        }
    }

    @Override
    public void errorListener(String error, VolleyError errorObject) {
        // Transport-level failure from Volley; the error details are not shown, only code 1004.
        AlertClass.alertMethod(this, "Server Error Code : 1004", "", 0);
    }

    @Override
    public void getRechargePinFailureResponse(DefaultFailureResponseClass failureResp) {
        // A 406 status, matched case-insensitively, is treated as a login failure and shown with
        // alert type 5; any other status shows the server's message under the Recharge title.
        if (failureResp.getStatusCode().equalsIgnoreCase("406")) {
            AlertClass.alertMethod(this, "Login Failed", "", 5);
        } else {
            AlertClass.alertMethod(this, failureResp.getMessage(), "Recharge", 0);
        }
        // Hides the soft keyboard after the alert is raised, as the success and transfer results
        // also do.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidLogger.log(3, "collapse", "check imm not equal to null");
            imm.hideSoftInputFromWindow(billingExpandableListView.getWindowToken(), 0);
        }
    }

    @Override
    public void getRechargePinJsonException(JSONException e) {
        // Recharge reply could not be parsed; code 1005 is shown and, unlike the other recharge
        // and transfer results, the keyboard is left as it is.
        AlertClass.alertMethod(this, "Server Error Code : 1005", "", 0);
    }

    @Override
    public void getRechargePinSuccessResponse(RechargePinSuccessObject successResp) {
        // The new balance is appended after a dollar sign exactly as the response object returns
        // it.
        AlertClass.alertMethod(this, "Recharged Successfully. Your new balance is $ "+successResp.getNewBalance(), "Recharge", 0);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidLogger.log(3, "collapse", "check imm not equal to null");
            imm.hideSoftInputFromWindow(billingExpandableListView.getWindowToken(), 0);
        }
    }

    @Override
    public void getTranserFundFailureResponse(DefaultFailureResponseClass failureResp) {
            // Same 406 handling as the recharge failure, with Transfer Fund as the title for other
            // statuses.
            if (failureResp.getStatusCode().equalsIgnoreCase("406")) {
                AlertClass.alertMethod(this, "Login Failed", "", 5);
            } else {
                AlertClass.alertMethod(this, failureResp.getMessage(), "Transfer Fund", 0);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                AndroidLogger.log(3, "collapse", "check imm not equal to null");
                imm.hideSoftInputFromWindow(billingExpandableListView.getWindowToken(), 0);
            }
    }

    @Override
    public void getTranserFundJsonException(JSONException e) {
        // Transfer reply could not be parsed; shown as code 1006, then the keyboard is hidden.
        AlertClass.alertMethod(this, "Server Error Code : 1006", "", 0);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidLogger.log(3, "collapse", "check imm not equal to null");
            imm.hideSoftInputFromWindow(billingExpandableListView.getWindowToken(), 0);
        }
    }

    @Override
    public void getTranserFundSuccessResponse(TransferfundSuccessObject successResp) {
        // Shows the server's own message rather than a fixed text.
        AlertClass.alertMethod(this, successResp.getMessage(), "Transfer Fund", 0);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            AndroidLogger.log(3, "collapse", "check imm not equal to null");
            imm.hideSoftInputFromWindow(billingExpandableListView.getWindowToken(), 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        changeNotificationBarColor();

        setHeaderImages();

        // Must be assigned before the adapter is attached and before any callback runs, since the
        // keyboard-hiding code reads its window token.
        billingExpandableListView = findViewById(R.id.expand_billing);

        // keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Fills billingList and allChildItems, which the adapter below takes, so this call has to
        // come first.
        configuredBillings();

        ExpandableListViewAdapter billingexpAdapter = new ExpandableListViewAdapter(this, billingList, allChildItems, this);
        billingExpandableListView.setAdapter(billingexpAdapter);

        // handle group expand and collapse
        billingExpandableListView.setOnGroupExpandListener(groupPosition -> handleGroupExpand(groupPosition));


        // Both listeners are attached only after the adapter is set, so the group positions they
        // receive index into billingList.
        billingExpandableListView.setOnGroupCollapseListener(groupPosition -> handleGroupCollapse(groupPosition));
    }

    /**
     * Styles the header: bar color, the "Billing" title and a back arrow sized by ImageResize with
     * 20 that closes the screen.
     */
    public void setHeaderImages() {
        ImageResize imageResize1 = new ImageResize(this);
        View view = findViewById(R.id.header);
        view.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));

        TextView titleTV = view.findViewById(R.id.title);
        titleTV.setText("Billing");

        ImageView backBtnIV = view.findViewById(R.id.back_button);
        int backBtnDrawable = ImageDrawable.getDrawable("Back Button");
        imageResize1.setImage(backBtnIV, backBtnDrawable, 20);

        backBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends this activity and returns to the previous screen on the back stack.
                finish();
            }
        });
    }
}
