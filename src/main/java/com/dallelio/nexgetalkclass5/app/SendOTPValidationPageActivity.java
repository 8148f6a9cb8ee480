/*
 * Runs the screen where a user types a one-time code sent to their phone number and trades it for
 * account credentials. onCreate reads the number and code length from the launching intent, then
 * starts a 60-second countdown. When the countdown ends, the submit button's label flips, and
 * submitOTP uses that label to choose between checking the code and asking for a new one. A
 * correct code sends a getCredentials request through CommunicationManager; the listener callbacks
 * save the results to shared preferences, start SIP registration and open MainActivity. Failed
 * requests show alerts or a retry dialog. Both verification and resend attempts are capped, and
 * past the cap the user is sent back to MainActivity.
 */
package com.dallelio.nexgetalkclass5.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.GetCredentialsRequestListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.SendTokenidToAppServer;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultSuccessResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.GetCredentialsSuccessResponse;
import com.wang.avi.AVLoadingIndicatorView;

import com.android.volley.VolleyError;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import utility.AndroidLogger;
import utility.WarningMessage;

public class SendOTPValidationPageActivity extends Activity implements Handler.Callback,SendTokenidToAppServer,GetCredentialsRequestListener{

    /**
     * Log tag used by every AndroidLogger call in this class.
     */
    private String TAG = SendOTPValidationPageActivity.class.getSimpleName();
    /**
     * Static reference to this screen's handler, set in onCreate, so that code holding it can post
     * a message with what 3 to hide the loader and close this activity.
     */
    public static Handler otpValidationHandler_;

    /**
     * Created in each onResume and unregistered in onPause, so a registration never outlives a
     * visible period of the screen.
     */
    private NetworkChangeReceiver receiver;

    private Button submitOtpButton;
    private OtpView otpView;

    private RelativeLayout receiveOtpBaseLayout, otpValidationAviLayout;
    private AVLoadingIndicatorView otpLoadingIndicatorView;
    /**
     * Passes this activity as the Handler.Callback, so its messages reach handleMessage on the
     * thread that creates the activity.
     */
    private final Handler handler = new Handler(this);

    private TextView otpCountDownTime;

    private Bundle inputBundle;

    private String phoneNumber;

    private OtpCountDownTimer otpCountDownTimer;

    private EditText one, two, three, four, otp;
    public Button resendButton;
    public ListView listView;
    /**
     * credentialRequestCount counts getCredentials requests sent in sendOtp, and MAX_COUNT caps
     * it.
     */
    private int credentialRequestCount = 0, MAX_COUNT = 3;

    /**
     * resendCount counts new-code requests made in reSendOTP, and MAX_COUNT_RESEND caps it.
     */
    private int resendCount = 0, MAX_COUNT_RESEND = 3;
    /**
     * Stays null until the OtpView reports a complete code, and is reset to null after a rejected
     * code, which makes sendOtp show a warning again.
     */
    private String enteredOtpNumber = null;

    /**
     * Number of digits expected, taken from the intent's "otpLength" extra; sendOtp accepts only a
     * code of exactly this length.
     */
    private int otpLength = 0;

    @Override
    public boolean handleMessage(Message msg) {
        try{
            // Only what 3 is acted on: it restores the submit button and closes the screen. Any
            // other message is ignored, and returning false leaves it unconsumed.
            if (msg.what == 3){
                hideAviProgressDialog();
                finish();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.otp_validate_layout);
            // Publishes the handler before the views are set up, so a message posted from
            // elsewhere can be delivered as soon as the activity exists.
            otpValidationHandler_ = handler;
            receiveOtpBaseLayout = findViewById(R.id.receive_otp_layout_id);
            otpValidationAviLayout = findViewById(R.id.otp_validation_avi_layout);
            otpLoadingIndicatorView = findViewById(R.id.otpValidation_avi);
            otpView = findViewById(R.id.otp_view);
            otpCountDownTime = findViewById(R.id.count_timer_id);
            TextView otpHintTextView = findViewById(R.id.otp_info_id);
            submitOtpButton = findViewById(R.id.submitotp_id);
            // The launching intent must carry "landlinenumber" and "otpLength"; the bundle is also
            // read later for "mailId" and "affiliateCode" when credentials are requested.
            inputBundle = getIntent().getExtras();
            phoneNumber = inputBundle.getString("landlinenumber");
            otpLength = inputBundle.getInt("otpLength");
            AndroidLogger.log(Log.WARN, TAG, "phone number from landLine number is: " + phoneNumber);

            // startCountDownTimer needs otpCountDownTime to be bound first, which is why it runs
            // after the findViewById calls.
            startCountDownTimer();
            setCustomLogoForUserInterface();
            // Sizes the OtpView to the expected code length, so the completion listener fires only
            // once that many digits are entered.
            otpView.setItemCount(otpLength);
            otpView.requestFocus();
            AndroidLogger.log(Log.WARN, TAG, "otp length is: " + otpLength);
            otpView.setCursorVisible(true);
            otpView.setFocusable(true);
            otpView.setFocusableInTouchMode(true);

            otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
                @Override
                public void onOtpCompleted(String otp) {
                    // Stores the full code for sendOtp; the user still has to press submit,
                    // because nothing is sent automatically.
                    enteredOtpNumber = otp;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        AndroidLogger.log(4,TAG,"check imm not equal to null");
                        // toggleSoftInput hides the keyboard if it is showing and shows it if it
                        // is not; it does not just hide it.
                        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                    }
                        AndroidLogger.log(Log.WARN, TAG, "Entered otp " + otp);
                }
            });

            // Builds a hint of the form start text, a space, the length, then end text, followed
            // by the phone number in bold via Html.fromHtml. For a length of 4 the plain part
            // reads "<start> 4<end> ".
            CharSequence otpHintText = TextUtils.concat(getResources().getString(R.string.otp_page_hint_start) + " "+otpLength+ getResources().getString(R.string.otp_page_hint_end) + " ", Html.fromHtml("<b>" + phoneNumber + "</b>"));
            otpHintTextView.setText(otpHintText);
        }catch (Exception e){
            // Any failure during setup is logged and the screen stays partly set up; nothing here
            // closes the activity.
            AndroidLogger.error(1, TAG, "OtpValidationPageActivity Class :: onCreate", e);
        }
    }

    /**
     * Registers a callback with SmsReceiver so that text pulled from an incoming message is passed
     * to fillOtpFromSms.
     */
    public void getOTPAutomatically(){
        SmsReceiver.bindListener(messageText -> {
            fillOtpFromSms(messageText);
        });
    }

    /**
     * Handles the retry dialog's button: asks for a new code, closes the dialog and restarts the
     * countdown. Since startCountDownTimer cancels any running timer first, only one countdown
     * ends up running.
     */
    private void onGetOtpAgainClicked(Dialog dialog, View view) {
        if (view.getId() == R.id.get_otp_again_btn) {
            reSendOTP();
            dialog.dismiss();
            startCountDownTimer();
        }
    }

    /**
     * Puts the received text into the otp field with the cursor at its end, then stops the
     * countdown and hides the resend button.
     */
    private void fillOtpFromSms(String messageText){
        AndroidLogger.log(Log.DEBUG, TAG, "onCreate():- Text " + messageText);
        AndroidLogger.log(Log.INFO, TAG, "onCreate():- otpCountDownTimer start countdown oncancel()");
        otp.setText(messageText);
        otp.setSelection(otp.getText().length());
        cancelCountDownTimer();
        resendButton.setVisibility(View.GONE);
    }

    /**
     * Calling this when no timer exists only logs a message. Setting the field to null is what
     * allows startCountDownTimer to create a new timer. The countdown label is hidden either way.
     */
    private void cancelCountDownTimer(){
        if(otpCountDownTimer != null) {
            AndroidLogger.log(Log.DEBUG, TAG, "timer cancelled");
            otpCountDownTimer.cancel();
            otpCountDownTimer = null;
        } else {
            AndroidLogger.log(Log.DEBUG, TAG, "otpCountDownTimer is null while canceling!!");
        }
        otpCountDownTime.setVisibility(View.INVISIBLE);
    }

    /**
     * Inner class so its callbacks can reach the activity's views and resources directly.
     * CountDownTimer calls onTick about every countDownInterval ms, and calls onFinish once when
     * the time runs out.
     */
    public class OtpCountDownTimer extends CountDownTimer {
        Context ctx;
        public OtpCountDownTimer(long millisInFuture, long countDownInterval, Context ctx) {
            super(millisInFuture, countDownInterval);
            this.ctx = ctx;
            AndroidLogger.log(Log.DEBUG, TAG, "OtpCountDownTimer():- otpCountDownTimer start millisInFuture=="+millisInFuture+
                    "    countDownInterval=="+countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clears the last shown time, so the label does not stay at "00:01" after expiry.
            otpCountDownTime.setText(" ");
            AndroidLogger.log(Log.DEBUG, TAG, "otpCountDownTimer start countdown onFinish()");
            // Flips the button between the submit and resend labels. submitOTP later reads this
            // label to decide whether a tap checks the code or asks for a new one.
            if (submitOtpButton.getText().toString().equals(getResources().getString(R.string.submit_hint))) {
                submitOtpButton.setText(getResources().getString(R.string.resent_hint));
            } else {
                submitOtpButton.setText(getResources().getString(R.string.submit_hint));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // tenthsLeft is used only in the log line; for 45,000 ms left it is 450.
            int tenthsLeft = (int) (millisUntilFinished/100);
            // Formats the remaining time as mm:ss. For 45,000 ms, toMinutes gives 0 and toSeconds
            // gives 45, so the label shows "00:45". The % 60 keeps seconds within 0–59, for
            // example 90,000 ms shows "01:30".
            String text = String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60);
            otpCountDownTime.setText(text);
            AndroidLogger.log(Log.DEBUG, TAG, "otpCountDownTimer start countdown inside onTick()"+tenthsLeft);
        }
    }

    /**
     * Tells MainActivity to hide its loading view, then removes every key in the app preference
     * file. That includes the server address and opcode as well as stored credentials.
     */
    private void clearCredentials(){
        String app_preferences = getResources().getString(R.string.app_preferences);
        sendMessageToHideLoadingProgressView();
        SharedPreferences pref = getSharedPreferences(app_preferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Reverses showAviProgressDialog: brings back a clickable submit button and hides the loading
     * indicator. Called on every credential and token response path.
     */
    private void hideAviProgressDialog(){
        submitOtpButton.setVisibility(View.VISIBLE);
        submitOtpButton.setClickable(true);
        otpValidationAviLayout.setVisibility(View.GONE);
        otpLoadingIndicatorView.hide();
    }

    /**
     * Posts message code 1005 with an empty string to MainActivity's static handler; the message
     * is delivered to whatever handler that field holds when this runs.
     */
    private void sendMessageToHideLoadingProgressView(){
        AndroidLogger.log(1, TAG, "Trying to send  message in MainActivity!!");
        Message msg = Message.obtain(MainActivity.handler_, 1005, "");
        msg.sendToTarget();
    }

    /**
     * Looks up drawable resource ids by name through ImageDrawable for the logo and button
     * background. If the lookup fails, the error is logged and the layout's default look stays.
     */
    private void setCustomLogoForUserInterface() {
        try{
            ImageView view = findViewById(R.id.otp_validate_received_client_image_logo);
            view.setImageResource(ImageDrawable.getDrawable("About Logo"));
            submitOtpButton.setBackground(getResources().getDrawable(ImageDrawable.getDrawable("Dallelio Dark Blue Round Corner")));
            submitOtpButton.setTextColor(getResources().getColor(R.color.colorH));
            view.setVisibility(View.VISIBLE);
        }catch (Exception e){
            AndroidLogger.error(1,TAG,"Exception while setting CustomLogoForUserInterface!!",e);
        }
    }

    /**
     * Hides the submit button and makes it unclickable while a credential request is in flight, so
     * repeated taps cannot send duplicate requests.
     */
    private void showAviProgressDialog(){
        submitOtpButton.setVisibility(View.INVISIBLE);
        submitOtpButton.setClickable(false);
        otpValidationAviLayout.setVisibility(View.VISIBLE);
        otpLoadingIndicatorView.show();
    }

    private void startCountDownTimer(){
            // cancelCountDownTimer sets the field to null, so the creation branch below always
            // runs after this.
            if(otpCountDownTimer !=null){
                cancelCountDownTimer();
            }
            if(otpCountDownTimer ==null){
                AndroidLogger.log(Log.DEBUG, TAG, "otpCountDownTimer is Created!!");
                // The countdown lasts 1*60*1000 = 60,000 ms, and onTick runs every 1,000 ms.
                otpCountDownTimer = new OtpCountDownTimer(1*60*1000,1000,SendOTPValidationPageActivity.this);
                otpCountDownTimer.start();
            } else {
                AndroidLogger.log(Log.DEBUG, TAG, "otpCountDownTimer is null while creating!!");
            }
            otpCountDownTime.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens for connectivity changes only while the screen is in the foreground; onPause
        // undoes this registration.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetworkChangeReceiver();
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation through AlertClass instead of closing at once; what happens after
        // confirmation is decided by AlertClass.
        AlertClass.alertMethod(this, "Do you want to Exit?","Confirm",1);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks do not keep updating views after the activity is
        // destroyed.
        cancelCountDownTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AndroidLogger.log(Log.DEBUG, TAG, "onPause() executed!!");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps onPause from crashing in that case.
        try{
            unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //hide virtual keyboard
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Any touch outside a view that handles it closes the keyboard. Returning true marks the
        // event as consumed.
        inputMethodManager.hideSoftInputFromWindow(this.getWindow().getDecorView().getRootView().getWindowToken(), 0);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndroidLogger.log(1, TAG, "onRequestPermissionsResult():- requestCode: " + requestCode);
        AndroidLogger.log(1, TAG, "onRequestPermissionsResult():- Permissions:" + Arrays.toString(permissions));
        AndroidLogger.log(1, TAG, "onRequestPermissionsResult():- grantResults: " + Arrays.toString(grantResults));
        int grant;
        // Only request code 102 is looked at, and it reads the first grant result.
        switch (requestCode) {
            case 102:
                grant = grantResults[0];
                break;
        }
    }

    /**
     * click events
     */

    public void submitOTP(View v) {
        // The label decides the action. The submit label checks the entered code, and any other
        // label, set by the timer's onFinish, asks for a new code and sets the label back to
        // submit.
        if(submitOtpButton.getText().toString().equals(getResources().getString(R.string.submit_hint))){
            sendOtp();
        } else{
            reSendOTP();
            submitOtpButton.setText(getResources().getString(R.string.submit_hint));
        }
    }

    /**
     * Checks the entered code and sends it for verification. Up to MAX_COUNT requests are allowed.
     * With MAX_COUNT = 3, counts 0, 1 and 2 each send a request, and the fourth valid attempt
     * (count 3) resets the counter and goes to MainActivity instead.
     */
    public void sendOtp(){
        try {
            AndroidLogger.log(Log.WARN,TAG,"submitOTP start");
            if (enteredOtpNumber != null && enteredOtpNumber.length() == otpLength) {
                // The countdown is stopped as soon as a full-length code is submitted, even when
                // the attempt limit sends the user away.
                cancelCountDownTimer();
                if(credentialRequestCount < MAX_COUNT){
                    SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
                    // The server address and opcode come from the app preferences and default to
                    // empty strings when absent; they are passed to CommunicationManager
                    // unchanged.
                    String otp_api_server_ip = pref.getString(getResources().getString(R.string.otp_api_server_ip), "");
                    String opcode = pref.getString(getResources().getString(R.string.opcode), "");

                    if (enteredOtpNumber != null) {
                        showAviProgressDialog();
                        // The result arrives asynchronously through the
                        // GetCredentialsRequestListener callbacks on this activity. The loader
                        // shown just before this is removed in each of those callbacks.
                        new CommunicationManager(SendOTPValidationPageActivity.this, phoneNumber,
                                SendOTPValidationPageActivity.this,
                                opcode, otp_api_server_ip, enteredOtpNumber,
                                inputBundle.getString("mailId"), inputBundle.getString("affiliateCode")).getCredentialMethod("getCredentials");
                    }
                    // Counted when the request is made, not when it succeeds.
                    credentialRequestCount++;
                } else{
                    // Resetting the counter means that if the user comes back to this screen, the
                    // attempt budget starts over.
                    credentialRequestCount = 0;
                    MAX_COUNT = 3;
                    hideAviProgressDialog();
                    moveToMainActivity();
                }
            } else {
                // Reached when no complete code has been entered, or after a rejected code cleared
                // enteredOtpNumber.
                WarningMessage.WarningAlert(receiveOtpBaseLayout, getResources().getString(R.string.enter_otp));
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "OtpValidationPageAcitivity Class :: setSubmitOTP()", e);
        }
    }
    /**
     * Shows a borderless, untitled dialog with the server's message and a "get OTP again" button
     * wired to onGetOtpAgainClicked. The countdown is stopped while the dialog is open.
     */
    public void customDialog(String msg) {
        try {
            cancelCountDownTimer();
            final Dialog dialog = new Dialog(this, R.style.Dialog_No_Border);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_get_otp, null);
            LinearLayout layout = view.findViewById(R.id.custom_dialog_otp_event);
            layout.setBackgroundResource(ImageDrawable.getDrawable("Custom White Round Corner"));

            TextView textView = view.findViewById(R.id.title_custom_alert_otp_error);
            textView.setText(msg);
            Button button = view.findViewById(R.id.get_otp_again_btn);
            button.setOnClickListener(clickedView -> onGetOtpAgainClicked(dialog, clickedView));

            dialog.setContentView(view);
            dialog.show();
        }catch (Exception e){
          AndroidLogger.error(1,TAG,"OtpValidationPageAcitivity Class :: customDialog",e);
        }
    }

    /**
     * Clears the OtpView and asks the server for a new code, up to MAX_COUNT_RESEND times. With a
     * cap of 3, calls with resendCount 0, 1 and 2 send a request, and the next call resets the
     * counter and returns to MainActivity.
     */
    public void reSendOTP() {
        try{
            otpView.setText("");
            cancelCountDownTimer();
            if (resendCount < MAX_COUNT_RESEND) {
                submitOtpButton.setText(getResources().getString(R.string.submit_hint));
                // The countdown restarts before the network call, so the user sees the new
                // 60-second window even if the request later fails.
                startCountDownTimer();
                try{
                    SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
                    String otp_api_server_ip = pref.getString(getResources().getString(R.string.otp_api_server_ip), "");
                    String opcode = pref.getString(getResources().getString(R.string.opcode), "");
                    // Reads the number from the intent again instead of using the phoneNumber
                    // field; both come from the same "landlinenumber" extra.
                    String num = inputBundle.getString("landlinenumber");
                    CommunicationManager communicationManager = new CommunicationManager(SendOTPValidationPageActivity.this, num,SendOTPValidationPageActivity.this, opcode,otp_api_server_ip);
                    communicationManager.getResendOtp("SendOTP");
                }catch (Exception e){
                    AndroidLogger.error(1,TAG,"Exception while trying to SendOTP",e);
                }
                // Incremented even if building or sending the request threw, because the inner
                // catch lets execution continue.
                resendCount++;
            } else {
                resendCount = 0;
                MAX_COUNT_RESEND = 3;
                Intent i = new Intent(SendOTPValidationPageActivity.this, MainActivity.class);
                startActivity(i);
                finish();
            }
        }catch(Exception e){
            AndroidLogger.error(1,TAG,"OtpValidationPageAcitivity Class :: reSendOTP", e);
        }
    }

    /**Callback methods **/
    @Override
    public void tokenIdSuccessResponse(DefaultSuccessResponseClass successResponseClass) {
        hideAviProgressDialog();
        String app_preferences = getResources().getString(R.string.app_preferences);
        SharedPreferences pref = getSharedPreferences(app_preferences, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = pref.edit();
        // Records that the token was delivered, and then writes the same edit both with apply and
        // with commit.
        prefsEditor.putBoolean(getResources().getString(R.string.already_token_sent), true);
        prefsEditor.apply();
        prefsEditor.commit();
        AndroidLogger.log(Log.WARN, TAG, "token id success response in send otp");
        // A delivered token leads straight into SIP account registration.
        new SIPRegistrationModel(SendOTPValidationPageActivity.this).startAccountRegistration();
    }

    @Override
    public void tokenIdFailureResponse(DefaultFailureResponseClass failureResponseClass) {
        hideAviProgressDialog();
        AlertClass.alertMethod(SendOTPValidationPageActivity.this, failureResponseClass.getMessage(), SendOTPValidationPageActivity.this.getResources().getString(R.string.warning), 0);
        // After a token failure, the whole preference file is wiped, so the saved credentials
        // cannot be reused.
        clearCredentials();
    }

    @Override
    public void tokenIdNetworkError() {
        hideAviProgressDialog();
        // Each failing path adds its own code number to the network error text, so alerts can be
        // told apart: 5 here, 6 for token JSON errors, 7 to 9 for credential and resend failures.
        AlertClass.alertMethod(SendOTPValidationPageActivity.this, getResources().getString(R.string.network_error)+" Code : 5", SendOTPValidationPageActivity.this.getResources().getString(R.string.warning), 0);
        clearCredentials();
    }

    @Override
    public void tokenIdJsonException(JSONException e) {
        hideAviProgressDialog();
        AlertClass.alertMethod(SendOTPValidationPageActivity.this, "" + SendOTPValidationPageActivity.this.getResources().getString(R.string.network_error)+" Code : 6",

                SendOTPValidationPageActivity.this.getResources().getString(R.string.warning), 0);
        clearCredentials();
    }

    @Override
    public void sendOTPSuccessResponse(String otp, String message, String status, String responseStatus) {

    }

    @Override
    public void sendOTPFailureResponse(String status, String responseStatus) {
        AlertClass.alertMethod(SendOTPValidationPageActivity.this, responseStatus, SendOTPValidationPageActivity.this.getResources().getString(R.string.warning), 0);
    }

    @Override
    public void sendOTPRequestNetworkError(String url, VolleyError errorDetail) {
        AlertClass.alertMethod(SendOTPValidationPageActivity.this, getResources().getString(R.string.network_error)+" Code : 8", getResources().getString(R.string.warning), 0);
    }

    @Override
    public void sendOTPJsonExceptionResponse(JSONException jsonException) {
        AlertClass.alertMethod(SendOTPValidationPageActivity.this, "Json exception while send OTP request", SendOTPValidationPageActivity.this.getResources().getString(R.string.warning), 0);
    }

    @Override
    public void getCredentialsSuccessResponse(GetCredentialsSuccessResponse getCredentialsSuccessResponse) {
        AndroidLogger.log(Log.DEBUG, TAG, "getCredentialsSuccessResponse starting!!");
        String app_preferences = SendOTPValidationPageActivity.this.getResources().getString(R.string.app_preferences);
        SharedPreferences pref = SendOTPValidationPageActivity.this.getSharedPreferences(app_preferences, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(SendOTPValidationPageActivity.this.getResources().getString(R.string.subscriber_id), getCredentialsSuccessResponse.getSubscriberId());
        editor.putString(getResources().getString(R.string.phone_number), phoneNumber);
        editor.putString(SendOTPValidationPageActivity.this.getResources().getString(R.string.password), getCredentialsSuccessResponse.getPassword());
        // apply writes asynchronously, but the in-memory values are visible at once, so the reads
        // from the same preferences further down already see them.
        editor.apply();
        AndroidLogger.log(1, TAG, "Putting subscriber details in shared preference!!");

        String token_preferences = SendOTPValidationPageActivity.this.getResources().getString(R.string.token_preferences);
        SharedPreferences tokenPref = SendOTPValidationPageActivity.this.getSharedPreferences(token_preferences, MODE_PRIVATE);
        String tokenId = tokenPref.getString(getResources().getString(R.string.token_id), "");


        String opcode = pref.getString(getResources().getString(R.string.opcode), "");
        String serverip = pref.getString(getResources().getString(R.string.otp_api_server_ip), "");

        String phoneNumber = pref.getString(getResources().getString(R.string.phone_number), "");
        String subscriberId = getCredentialsSuccessResponse.getSubscriberId();

        AndroidLogger.log(Log.DEBUG, TAG, "push notification not enabled lets start SIPRegistrationModel!!");
        // Registration is started here without waiting on any token step; moveToMainActivity then
        // closes this screen.
        new SIPRegistrationModel(SendOTPValidationPageActivity.this).startAccountRegistration();
        moveToMainActivity();
    }

    @Override
    public void getCredentialsFailureResponse(DefaultFailureResponseClass failureResponseClass) {
        AndroidLogger.log(Log.DEBUG, TAG, "getCredentialsFailureResponse executed!!");
        // A rejected code stops the countdown and offers the retry dialog. Clearing
        // enteredOtpNumber forces the user to enter a full code again before sendOtp will send
        // anything.
        cancelCountDownTimer();
        hideAviProgressDialog();
        customDialog(failureResponseClass.getMessage());
        otpView.clearFocus();
        enteredOtpNumber = null;
    }

    @Override
    public void getCredentialsNetworkError(String url, VolleyError errorDetail) {
        // The attempt still counts toward MAX_COUNT, because sendOtp increments the counter before
        // any response arrives.
        hideAviProgressDialog();
        AlertClass.alertMethod(SendOTPValidationPageActivity.this, getResources().getString(R.string.network_error)+" Code : 9", getResources().getString(R.string.warning), 0);
    }

    @Override
    public void getCredentialsJsonExceptionResponse(JSONException jsonException) {
        AndroidLogger.log(Log.DEBUG, TAG, "getCredentialsJsonExceptionResponse executed!!"+jsonException);
        hideAviProgressDialog();
        AlertClass.alertMethod(SendOTPValidationPageActivity.this, getResources().getString(R.string.network_error)+" Code : 7", getResources().getString(R.string.warning), 0);
    }

    /**
     * Opens MainActivity and finishes this activity so that back navigation does not return to the
     * code entry screen.
     */
    public void moveToMainActivity(){
        AndroidLogger.log(Log.WARN,TAG,"Time to move to Main Activity!!");
        Intent showMainActivity = new Intent(com.dallelio.nexgetalkclass5.app.SendOTPValidationPageActivity.this, MainActivity.class);
        startActivity(showMainActivity);
        finish();
    }
}
