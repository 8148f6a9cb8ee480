/*
 * Screen that loads the international calling packages and handles their activation. onCreate
 * shows a progress bar and requests the packages. On success, the response's charge details,
 * records and tariff plan details go into an InternationalCallingAdapter built with this activity,
 * so activation reports come back here. The views handed to setProgress stay visible until the
 * activation success or failure callback hides them and shows the server's message in an alert.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ActivatePackageListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallPackagesListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CallPackagesResponse;

import utility.ScreenHeader;

/**
 * International calling packages, opened from My Account: the server's packages in
 * InternationalCallingAdapter, whose Activate buttons report back here (ActivatePackageListener).
 */
public class CountriesActivity extends AppCompatActivity implements CallPackagesListener, ActivatePackageListener {
    private String TAG = CountriesActivity.class.getSimpleName();
    private RecyclerView packagesRecyclerView;
    private ProgressBar progressBar;
    /**
     * Both activation progress fields stay null until setProgress runs, so the activation
     * callbacks rely on setProgress having been called first.
     */
    private ProgressBar activateProgressBar;
    private View activateProgressBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.countries_activity);
        ScreenHeader.setHeader(this, R.string.screen_international_calling);
        packagesRecyclerView = findViewById(R.id.countries_recycler_view);
        packagesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.countries_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        // The answer comes back through getCallPackagesSuccessResponse or
        // getCallPackagesFailureResponse, each of which hides the loading bar.
        new CommunicationManager(this, this).getCallPackages("CallPackages");
    }

    @Override
    public void getCallPackagesSuccessResponse(CallPackagesResponse callPackagesResponse) {
        progressBar.setVisibility(View.GONE);
        // The adapter keeps the country arguments without reading them; each row's flags come from
        // its package's countries.
        packagesRecyclerView.setAdapter(new InternationalCallingAdapter(this, 0, null, null, callPackagesResponse.getChargeDetails(),
                callPackagesResponse.getRecords(), callPackagesResponse.getTariffPlanDetails()));
    }

    @Override
    public void getCallPackagesFailureResponse(String message) {
        progressBar.setVisibility(View.GONE);
        // On failure no adapter is set, so the list stays empty while the alert shows the message
        // under the screen title.
        AlertClass.alertMethod(this, message, getString(R.string.screen_international_calling), 0);
    }

    @Override
    public void setProgress(ProgressBar progressBar, View progressBackground) {
        activateProgressBar = progressBar;
        activateProgressBackground = progressBackground;
        activateProgressBar.setVisibility(View.VISIBLE);
        activateProgressBackground.setVisibility(View.VISIBLE);
    }

    @Override
    public void activatePackageSuccessResponse(String message) {
        hideActivateProgress();
        // Success and failure show the same heading and alert type, so only the server's message
        // text tells them apart.
        AlertClass.alertMethod(this, message, "Activate Package", 0);
    }

    @Override
    public void activatePackageFailureResponse(String message) {
        hideActivateProgress();
        AlertClass.alertMethod(this, message, "Activate Package", 0);
    }

    /**
     * Hides the same two views that setProgress made visible.
     */
    private void hideActivateProgress() {
        activateProgressBar.setVisibility(View.GONE);
        activateProgressBackground.setVisibility(View.GONE);
    }
}
