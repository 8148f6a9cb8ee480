/*
 * Fetches add-money options from the server and lists them, then lets the user go on to
 * PaymentGatewayActivity with a chosen pattern id. onCreate hides the Next button, shows a
 * progress bar that blocks touches, and starts the request through CommunicationManager. The
 * result comes back through one of the three AddMoneyListener callbacks. On success, the list is
 * filled through a CostAdapter that is given this activity. getPatternId stores any id it is sent,
 * and the Next button sends that id, or the first record's id if none was sent.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.AddMoneyListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyCurrencyDetailsResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyRecordResponse;

import androidx.core.content.ContextCompat;

import java.text.DecimalFormat;
import java.util.List;

import utility.AndroidLogger;
import utility.FontConverter;
import utility.ImageResize;

public class AddMoneyActivity extends Activity
        implements AddMoneyListener, PatternIdListener {

    private String TAG = AddMoneyActivity.class.getSimpleName();
    Button nextButton;
    ListView costListView;
    ProgressBar progressBar;
    RelativeLayout relativeLayout;
    /**
     * Stays null until getPatternId is called; the Next click then falls back to the first
     * record's pattern id.
     */
    String patternId = null;
    /**
     * Set only on a successful response with a non-null list; the Next click reads it.
     */
    List<AddMoneyRecordResponse> addMoneyRecordResponses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        // Must be looked up before showProgressBar below, which uses it.
        progressBar = findViewById(R.id.add_money_progress_bar);
        initializeViews();
        hideButtonView();
        showProgressBar();
        CommunicationManager communicationManager = new CommunicationManager(this, this);
        // The activity is passed as the listener, so the outcome arrives later in one of the
        // AddMoneyListener methods.
        communicationManager.addMoneyOptions("Add Money");
    }

    private void initializeViews() {
        nextButton = findViewById(R.id.next_button);
        costListView = findViewById(R.id.cost_list_view);
        relativeLayout = findViewById(R.id.add_money_relative_layout);
    }

    private void settingTitleAndColor() {
        try {
            View windowView = findViewById(R.id.header);
            ImageResize imageResize = new ImageResize(AddMoneyActivity.this);
            windowView.setBackgroundColor(getResources().getColor(R.color.other_pages_top_bar_color));
            /**
             *getting title view  and setting title for this tool bar
             * */
            TextView title = windowView.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.add_money));
            ImageView backImage = windowView.findViewById(R.id.back_button);
            imageResize.setImage(backImage, ImageDrawable.getDrawable("Back Button"), 13);
            backImage.setOnClickListener(view -> finishActivity(view));
            // Applies the custom font to both the title and the Next button, so nextButton must
            // already be looked up by initializeViews.
            FontConverter.convertFontForSSH(getApplicationContext(), title);
            FontConverter.convertFontForSSH(getApplicationContext(), nextButton);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "" + e);
            e.printStackTrace();
        }

    }

    /**
     * a method to finish this activity through the back button
     *
     * @param view -requires a view
     */
    private void finishActivity(View view) {
        this.finish();
    }


    private void changeNotificationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = AddMoneyActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.other_pages_top_bar_color_dark));
        }
    }

    private String format(Double value, int precision) {
        String format = "0." + String.format("%0" + precision + "d", 0);
        return new DecimalFormat(format).format(value);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void addMoneySuccessfullResponse(List<AddMoneyRecordResponse> addMoneyRecordResponse, AddMoneyCurrencyDetailsResponse addMoneyCurrencyDetailsResponse) {
        // Hiding the progress bar also clears FLAG_NOT_TOUCHABLE, so the screen takes touches
        // again from here on.
        hideProgressBar();
        showButtonView();
        settingTitleAndColor();
        // Looks the views up again after settingTitleAndColor has already used nextButton; both
        // lookups return the same views.
        initializeViews();
        changeNotificationBarColor();
        if (addMoneyRecordResponse != null) {
            settingBg();
            CostAdapter costAdapter = new CostAdapter(AddMoneyActivity.this, this, 0, addMoneyRecordResponse);
            costListView.setAdapter(costAdapter);
            nextButton.setText("Next");
            // Kept so the Next click can fall back to the first record's pattern id.
            addMoneyRecordResponses = addMoneyRecordResponse;
        }
    }

    private void settingBg() {
        nextButton.setBackgroundColor(getResources().getColor(R.color.ssh_blue_color));
        nextButton.setTextColor(getResources().getColor(R.color.color_white));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no selection this takes the first record's id. If the list is empty, get(0)
                // throws IndexOutOfBoundsException inside the click handler.
                if (patternId == null) {
                    patternId = addMoneyRecordResponses.get(0).getPatternId();
                }

                Intent intent = new Intent(AddMoneyActivity.this,
                        PaymentGatewayActivity.class);
                // PaymentGatewayActivity reads the id under the key "patternId".
                intent.putExtra("patternId", patternId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void addMoneyFailureResponse(Boolean noRecords) {
        // Only a true flag changes the screen. A false one leaves the progress bar showing and
        // touches blocked.
        if (noRecords) {
            hideProgressBar();
            hideButtonView();
            TextView textView = findViewById(R.id.add_money_no_record_text_view);
            textView.setText(getResources().getString(R.string.no_records_found));
        }
    }

    @Override
    public void addMoneyNetworkFailureResponse(String message, int code) {
        // The Next button stays hidden here, so only the alert and the back navigation remain.
        hideProgressBar();
        AlertClass.alertMethod(AddMoneyActivity.this, message, "Failure Response", 0);
    }

    public void showProgressBar() {
        // FLAG_NOT_TOUCHABLE blocks every touch on the window while loading. hideProgressBar must
        // clear it, or the screen stays unresponsive.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void showButtonView() {
        nextButton.setVisibility(View.VISIBLE);
    }

    public void hideButtonView() {
        nextButton.setVisibility(View.GONE);
    }


    @Override
    public void getPatternId(String patternId) {
        this.patternId = patternId;
    }


}
