/*
 * Shows the recharge screen as an expandable list with three fixed method groups. onCreate shows
 * the progress bar and starts an "Add Money" request. Whichever addMoney callback answers hides
 * the progress bar, rebuilds the groups and sets a new RechargeExpandableListAdapter, with this
 * activity as its listeners. The adapter calls greyOutActivity to show the progress bar and a grey
 * overlay, and each recharge or recharge-pin result callback hides both and shows an alert. The
 * expand listener keeps only one group open at a time, and a network-change receiver is registered
 * in onResume and unregistered in onPause.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.app.Activity;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.AddMoneyListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ApplicationServerListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.VoucherRechargeListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyCurrencyDetailsResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyRecordResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RechargePinSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransferfundSuccessObject;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import utility.AndroidLogger;
import utility.ImageResize;

public class RechargeActivity extends Activity implements AddMoneyListener, ApplicationServerListener, VoucherRechargeListener, RechargeExpandableListAdapter.GreyOutListener {
    /**
     * -1 means no group has been expanded yet; afterwards it holds the position of the most
     * recently expanded group.
     */
    private int lastExpandedPosition = -1;
    /**
     * Maps each group title to its children; every group has a single child equal to its own
     * title.
     */
    private HashMap<String, List<String>> allChildItems;
    private List<String> rechargeList;
    private ExpandableListView expandableListView;
    private ProgressBar progressBar;
    private String TAG = RechargeActivity.class.getSimpleName();
    /**
     * Holds the records from the last success callback that had non-null records; it is null until
     * such a success arrives, and failure callbacks reuse whatever it holds.
     */
    private List<AddMoneyRecordResponse> addMoneyRecordResponses;
    private NetworkChangeReceiver networkChangeReceiver;

    public void setHeaderImages() {

        View headerView = findViewById(R.id.header);
        ImageResize imageResize = new ImageResize(this);

        headerView.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));

        TextView titleText = headerView.findViewById(R.id.title);
        titleText.setText("Recharge");

        ImageView closeImageView = headerView.findViewById(R.id.back_button);
        imageResize.setImage(closeImageView, ImageDrawable.getDrawable("Back Button"), 13);
        closeImageView.setOnClickListener((view -> closeActivity(view)));
    }

    private void closeActivity(View view) {
        finish();
    }

    /**
     * setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
     * translucent status cleared, and it needs API 21 or higher.
     */
    private void changeNotificationBarColor() {
        // Code for Android 5 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Get the window
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Change statusbar color to dark version
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.other_pages_top_bar_color_dark));
        }
    }

    /**
     * Creates new collections on every call, so a callback that runs more than once does not pile
     * up duplicate groups. Each map key is read back from rechargeList by index, so indices 0 to 2
     * must follow the order of the add calls.
     */
    private void configureRecharge() {

        rechargeList = new ArrayList<>();
        allChildItems = new HashMap<>();

        rechargeList.add("Credit / Debit Card");
        List<String> cardList = new ArrayList<>();
        cardList.add("Credit / Debit Card");
        allChildItems.put(rechargeList.get(0), cardList);

        rechargeList.add("Qmart Hello Voucher");
        List<String> qmartVoucherList = new ArrayList<>();
        qmartVoucherList.add("Qmart Hello Voucher");
        allChildItems.put(rechargeList.get(1), qmartVoucherList);

        rechargeList.add("1ForYou Voucher");
        List<String> forYouVoucherList = new ArrayList<>();
        forYouVoucherList.add("1ForYou Voucher");
        allChildItems.put(rechargeList.get(2), forYouVoucherList);

        AndroidLogger.log(Log.WARN,TAG,"Added datas");
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void addMoneyFailureResponse(Boolean noRecords) {
        hideProgressBar();

        configureRecharge();
        RechargeExpandableListAdapter rechargeListAdapter = new RechargeExpandableListAdapter(this, rechargeList, allChildItems, addMoneyRecordResponses, this, this, this);
        expandableListView.setAdapter(rechargeListAdapter);
    }

    @Override
    public void addMoneyNetworkFailureResponse(String message, int code) {
        hideProgressBar();

        configureRecharge();
        RechargeExpandableListAdapter rechargeListAdapter = new RechargeExpandableListAdapter(this, rechargeList, allChildItems, addMoneyRecordResponses, this, this, this);
        expandableListView.setAdapter(rechargeListAdapter);
    }

    @Override
    public void addMoneySuccessfullResponse(List<AddMoneyRecordResponse> addMoneyRecordResponses, AddMoneyCurrencyDetailsResponse addMoneyCurrencyDetailsResponse) {
        hideProgressBar();
        // A null record list leaves any previously stored records in place instead of clearing
        // them.
        if(addMoneyRecordResponses != null) {
            AndroidLogger.log(Log.WARN,TAG,"Record Not Null");
            this.addMoneyRecordResponses = addMoneyRecordResponses;
        }
        else{
            AndroidLogger.log(Log.WARN,TAG,"Record Null");
        }

        configureRecharge();
        // The field is used on purpose, since the parameter shadows it; a null response therefore
        // still shows the earlier records.
        RechargeExpandableListAdapter rechargeListAdapter = new RechargeExpandableListAdapter(this, rechargeList, allChildItems, this.addMoneyRecordResponses, this, this, this);
        expandableListView.setAdapter(rechargeListAdapter);
    }

    @Override
    public void errorListener(String currentRequest, VolleyError error) {

    }

    @Override
    public void getTranserFundSuccessResponse(TransferfundSuccessObject transferfundSuccessObject) {

    }

    @Override
    public void getTranserFundFailureResponse(DefaultFailureResponseClass defaultFailureResponseClass) {

    }

    @Override
    public void getTranserFundJsonException(JSONException exception) {

    }

    @Override
    public void getRechargePinSuccessResponse(RechargePinSuccessObject rechargePinSuccessObject) {
        // This undoes greyOutActivity: the overlay and progress bar are hidden before the result
        // alert is shown.
        this.findViewById(R.id.grey_view).setVisibility(View.GONE);
        hideProgressBar();
        AlertClass.alertMethod(RechargeActivity.this,rechargePinSuccessObject.message,"Recharge",0);
    }

    @Override
    public void getRechargePinFailureResponse(DefaultFailureResponseClass defaultFailureResponseClass) {
        this.findViewById(R.id.grey_view).setVisibility(View.GONE);
        hideProgressBar();
        AlertClass.alertMethod(RechargeActivity.this,defaultFailureResponseClass.getMessage(),"Recharge",0);
    }

    @Override
    public void getRechargePinJsonException(JSONException exception) {

    }

    @Override
    public void onRechargeSuccessResponse(String code, String message) {
        this.findViewById(R.id.grey_view).setVisibility(View.GONE);
        hideProgressBar();
        AlertClass.alertMethod(RechargeActivity.this,message,"Recharge",0);
    }

    @Override
    public void onRechargeNetworkFailure() {
        hideProgressBar();
        this.findViewById(R.id.grey_view).setVisibility(View.GONE);
        AlertClass.alertMethod(RechargeActivity.this,"Network Failure","Recharge",0);
    }

    @Override
    public void onRechargeFailureResponse(String code, String errorMessage) {
        this.findViewById(R.id.grey_view).setVisibility(View.GONE);
        hideProgressBar();
        AlertClass.alertMethod(RechargeActivity.this,errorMessage,"Recharge",0);
    }

    @Override
    public void greyOutActivity() {
        showProgressBar();

        this.findViewById(R.id.grey_view).setVisibility(View.VISIBLE);
    }

    public void hideKeyboard()
    {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // getCurrentFocus is null when no view has focus; the resulting exception is
                // caught below, so the call then does nothing.
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
            }
        }catch (Exception e){

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recharge_activity);
        progressBar = findViewById(R.id.recharge_progress_bar);
        showProgressBar();
        // Keeps the soft keyboard hidden when the screen first opens, even if a field in the list
        // takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The adapter is set only when this request answers through one of the addMoney callbacks,
        // so the list stays empty and the progress bar shows until then.
        new CommunicationManager(this, this).addMoneyOptions("Add Money");

        expandableListView = findViewById(R.id.expand_recharge);
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int position) {
                // Example: with group 0 open, expanding group 2 collapses 0 and stores 2.
                // Re-expanding a group after collapsing it matches lastExpandedPosition, so
                // nothing else is collapsed.
                if (lastExpandedPosition != -1
                        && position != lastExpandedPosition) {

                    hideKeyboard();
                    // Collapsing the previous group also fires the collapse listener below, which
                    // hides the keyboard again, so any field in that group loses its keyboard.
                    expandableListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = position;
            }
        });
        expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                hideKeyboard();
            }
        });

        changeNotificationBarColor();
        setHeaderImages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidLogger.log(Log.WARN,TAG,"Checking Wifi or Mobile data start:activity pause");
       // This unregisters the receiver created in the matching onResume, so each register is
       // paired with exactly one unregister.
       unregisterReceiver(networkChangeReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on every resume, so the one unregistered in onPause is always
        // the one currently registered.
        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(networkChangeReceiver, intentFilter);
    }
}
