/*
 * Sends a balance transfer. The button runs submitTransfer, which checks connectivity and both
 * inputs, clears the fields, and hands account and amount to CommunicationManager with this
 * activity as the listener. The server's answer arrives in one of the fund transfer callbacks,
 * each of which shows an alert. The recharge PIN callbacks come with the shared listener interface
 * and do nothing here.
 */
package com.dallelio.nexgetalkclass5.app.callpackage;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.AlertClass;
import com.dallelio.nexgetalkclass5.app.network.CheckInternetStatus;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ApplicationServerListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RechargePinSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransferfundSuccessObject;

import org.json.JSONException;

import utility.ScreenHeader;

/**
 * Balance transfer, opened from My Account: an account and a whole amount go to the server's fund
 * transfer, with the same checks and answers as Billing's Transfer Fund.
 */
public class FundTransfer extends AppCompatActivity implements ApplicationServerListener {
    private String TAG = FundTransfer.class.getSimpleName();
    private EditText accountEditText;
    private EditText amountEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fund_transfer);
        ScreenHeader.setHeader(this, R.string.screen_balance_transfer);
        accountEditText = findViewById(R.id.fund_transfer_account);
        amountEditText = findViewById(R.id.fund_transfer_amount);
        findViewById(R.id.fund_transfer_button).setOnClickListener(view -> submitTransfer());
    }

    private void submitTransfer() {
        String account = accountEditText.getText().toString();
        String amount = amountEditText.getText().toString();
        // The checks run in order and the first that fails shows its alert, so an offline device
        // never reaches the input checks. Example: account "123" with an empty amount gives "Enter
        // Transfer Amount".
        if (!CheckInternetStatus.isNetworkAvailable(this)) {
            AlertClass.alertMethod(this, "Enable wifi/mobile data", "", 0);
        } else if (account.length() == 0 && amount.length() == 0) {
            AlertClass.alertMethod(this, "Enter Transfer Account Number and Amount", "Oops", 0);
        } else if (account.length() == 0) {
            AlertClass.alertMethod(this, "Enter Transfer Account Number ", "Oops", 0);
        } else if (amount.length() == 0) {
            AlertClass.alertMethod(this, "Enter Transfer Amount ", "Oops", 0);
        } else if (amount.contains(".")) {
            // Only the presence of a dot is tested: "12.5" is rejected here, while "12" passes on
            // to the request.
            AlertClass.alertMethod(this, "Decimal value not allowed ", "Oops", 0);
        } else {
            // The fields are cleared before the request goes out, so after a failed transfer both
            // values must be typed again.
            accountEditText.setText("");
            amountEditText.setText("");
            new CommunicationManager(this, account, amount, this).sendTransferAmountAndToTransfer("TransferFundApi");
        }
    }

    @Override
    public void getTranserFundSuccessResponse(TransferfundSuccessObject successResponse) {
        AlertClass.alertMethod(this, successResponse.getMessage(), "Balance Transfer", 0);
    }

    @Override
    public void getTranserFundFailureResponse(DefaultFailureResponseClass failureResponse) {
        // The status code is compared as a string, ignoring case. "406" gets the login-failure
        // alert with alert type 5 instead of the server's message; any other code shows the
        // server's message.
        if (failureResponse.getStatusCode().equalsIgnoreCase("406")) {
            AlertClass.alertMethod(this, "Login Failed", "", 5);
        } else {
            AlertClass.alertMethod(this, failureResponse.getMessage(), "Balance Transfer", 0);
        }
    }

    @Override
    public void getTranserFundJsonException(JSONException exception) {
        // The fixed code 1006 marks a reply that could not be parsed as JSON.
        AlertClass.alertMethod(this, "Server Error Code : 1006", "", 0);
    }

    @Override
    public void errorListener(String currentRequest, VolleyError error) {
        // The fixed code 1004 marks a request that failed at the network layer, whatever the error
        // was.
        AlertClass.alertMethod(this, "Server Error Code : 1004", "", 0);
    }

    /**
     * This screen only sends transfers, so the recharge PIN callbacks required by
     * ApplicationServerListener are left empty.
     */
    @Override
    public void getRechargePinSuccessResponse(RechargePinSuccessObject successResponse) {
    }

    @Override
    public void getRechargePinFailureResponse(DefaultFailureResponseClass failureResponse) {
    }

    @Override
    public void getRechargePinJsonException(JSONException exception) {
    }
}
