/*
 * Launch and sign-in screen: onCreate starts the background services, then shows one of two forms
 * chosen by DialerProperties.ENABLE_OTP_DIALER. The first form is an opcode, username and password
 * form that may skip straight to RootFunction from stored preferences. The second is a
 * phone-number form that requests a one-time password. Both forms share the "app_preferences"
 * SharedPreferences file, the static thisIsNotFirstTime and handler_ fields, and one
 * button/spinner pair that the show and hide helpers toggle. Login hands off to OpcodePresenter,
 * and OTP requests go through CommunicationManager. The SendOTPRequestListener methods then hide
 * the spinner and either report the error or open SendOTPValidationPageActivity. Other code can
 * post message codes to handler_ to hide the spinner, reset the call stack state, or kill the
 * process.
 */
package com.dallelio.nexgetalkclass5.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.network.CheckInternetStatus;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.SendOTPRequestListener;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.wang.avi.AVLoadingIndicatorView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.json.JSONException;

import utility.AndroidLogger;
import utility.WarningMessage;

/**
 * Implements Handler.Callback so its own handler delivers messages to handleMessage. It also
 * implements SendOTPRequestListener, whose four methods at the end of the class handle the outcome
 * of an OTP request.
 */
public class MainActivity extends Activity implements Handler.Callback, SendOTPRequestListener {

    /**
     * Built with this activity as its callback during construction on the main thread, so messages
     * posted to it run handleMessage on that thread; onCreate publishes it through the static
     * handler_.
     */
    private final Handler handler = new Handler(this);
    private static String TAG = MainActivity.class.getSimpleName();
    private TextInputEditText opcodeEtxt;
    private TextInputEditText userNameEtxt;
    private TextInputEditText passwordEtxt;
    private EditText displayNameEtxt;
    private TextView getOtpResponseHint ;
    /**
     * Raw text of the landline field as last read by getOTP.
     */
    private String landlineNumberValidation ;
    /**
     * Filled from stored preferences in doAutoLogin or from the opcode field in loginAction.
     */
    private String opcodeNumber;
    private NetworkChangeReceiver networkChangeReceiver;
    private RelativeLayout otpLoginLayout ;
    private RelativeLayout opcodeLoginAviLayout ;
    private RelativeLayout otpLoginAviLayout ;
    private AVLoadingIndicatorView opcodeLoginLoadingIndicatorView;
    private AVLoadingIndicatorView otpLoginLoadingIndicatorView;
    /**
     * Set by sendOTPFailureResponse when the hint is showing the red error text;
     * onOtpPhoneFocusChange uses and clears it to restore the normal hint once.
     */
    private boolean errorHint = false ;
    private EditText otpLoginPhoneNumber ;
    private Button loginButton;
    private Button getOtpButton;
    private EditText otpMailIdEdtTxt;
    private EditText otpAffiliateCodeEdtTxt;
    private TextInputLayout passwordLayout;

    /**
     * Static, so it outlives this activity: doAutoLogin sets it true when stored credentials are
     * found, and a manual login in loginAction sets it false.
     */
    public static boolean thisIsNotFirstTime=false;
    CountryCodePicker otpCountryCodePicker;
    /**
     * Read from preferences in getOtpMethod and forwarded to the validation screen in
     * sendOTPSuccessResponse, so it must be set before a success callback arrives.
     */
    private int otpLength;
    /**
     * Static copy of the instance handler, assigned in onCreate; it is how code outside this
     * instance reaches handleMessage, and it points at the most recently created activity.
     */
    public static Handler handler_;

    /**
     * Focus listener for the phone field. When focus is gained it requests focus again. When focus
     * is lost after a failed request, it puts back the default hint text and grey colour, then
     * clears focus. Because errorHint is reset here, the restore happens once per failure.
     */
    private void onOtpPhoneFocusChange(View view ,boolean hasFocus){
        if(hasFocus){
            otpLoginPhoneNumber.requestFocus();
        }
        else{
            if(errorHint){
                errorHint =false ;
                getOtpResponseHint.setText(getResources().getString(R.string.login_page_hint));
                getOtpResponseHint.setTextColor(getResources().getColor(R.color.htl_textgrey));
            }
            otpLoginPhoneNumber.clearFocus();
        }
    }

    /**
     * Only the presence of the phone_number key is tested, not its value. If the key is there,
     * RootFunction is started and this activity finished. finish() does not stop the caller, so
     * setOtpUserInterface still binds its views afterwards.
     */
    private void checkPhoneNumberAlreadyRegistered(){
        AndroidLogger.log(5,TAG ,"Starting to checkPhoneNumberAlreadyRegistered!!");
        try{
            SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
            if (preferences.contains(getResources().getString(R.string.phone_number))) {
                AndroidLogger.log(5, TAG, "account not null in main actiivty gng to root function");
                Intent i = new Intent(MainActivity.this, RootFunction.class);
                startActivity(i);
                finish();
            } else {
                AndroidLogger.log(5, TAG, "account  null in main actiivty ");
            }
        }
        catch (Exception e){
            AndroidLogger.error(1,TAG,"exception while checking whether PhoneNumberAlreadyRegistered!!");
        }
    }

    /**
     * Auto-login runs when credentials are forced on or the user is not logged out, and both
     * subscriber_id and password keys exist. Example: with REMOVE_USER_CREDENTIAL false and
     * logout_state stored as false, allowLogin is false, so the first clause passes. If both keys
     * exist and opcode is non-empty, RootFunction opens. If either key is missing, the form is
     * prefilled instead.
     */
    private void doAutoLogin() {
        AndroidLogger.log(5,TAG, "Trying to do auto login for app!! ");
        try {
            SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
            boolean allowLogin ;

            // logout_state defaults to true, so when it was never written the auto-login branch is
            // skipped and the form is prefilled.
            if(!DialerProperties.REMOVE_USER_CREDENTIAL)
             allowLogin = preferences.getBoolean(getResources().getString(R.string.logout_state), true);
            else
             allowLogin = true;
            AndroidLogger.log(1 ,TAG ,"REMOVE_USER_CREDENTIAL: "+DialerProperties.REMOVE_USER_CREDENTIAL+" Allow Login"+allowLogin);
            if ((DialerProperties.REMOVE_USER_CREDENTIAL || !allowLogin)
                    && preferences.contains(getResources().getString(R.string.subscriber_id)) &&
                    preferences.contains(getResources().getString(R.string.password))) {

                    opcodeNumber = preferences.getString(getResources().getString(R.string.opcode), "");
                    String userName = preferences.getString(getResources().getString(R.string.subscriber_id), "");
                // The flag is stored as a string; only the exact text "true" turns recording on,
                // and nothing here ever turns it off.
                String enableCallRecording = preferences.getString(getResources().getString(R.string.show_call_recording), "");
                if(enableCallRecording.equals("true"))
                        DialerProperties.ENABLE_CALL_RECORDING = true ;

                    AndroidLogger.log(3, TAG, "Username " + userName);
                // Set before the opcode test, so it becomes true even when the opcode is empty and
                // the user stays on this screen.
                thisIsNotFirstTime = true;
                    if (!opcodeNumber.equals("")) {
                        AndroidLogger.log(3, TAG, "we are having all values for login!! ");
                        Intent intent = new Intent(MainActivity.this, RootFunction.class);
                        // Passes the launching intent's "Missed Call" flag on to RootFunction,
                        // defaulting to false when the extra is absent.
                        intent.putExtra("Missed Call", getIntent().getBooleanExtra("Missed Call", false));
                        startActivity(intent);
                        finish();
                    } else {
                        // With no stored opcode the form stays visible but is not prefilled,
                        // because setUserCredentialDetails runs only in the other branch.
                        AndroidLogger.log(1, TAG, "onCreate(): opcode not found");
                    }
            } else {
                setUserCredentialDetails();
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while doing Auto Login", e);
        }

    }

    /**
     * Reverses showAviProgressDialog. The fields point at the login widgets or, after
     * setOtpUserInterface, at the OTP widgets, so one pair of helpers serves both forms.
     */
    private void hideAviProgressDialog(){
           loginButton.setVisibility(View.VISIBLE);
           loginButton.setClickable(true);
           opcodeLoginAviLayout.setVisibility(View.GONE);
           opcodeLoginLoadingIndicatorView.hide();
    }

    public static boolean isValidEmail(CharSequence target) {
        AndroidLogger.log(5,TAG ,"Trying to validate email!!");
       try {
           if (TextUtils.isEmpty(target)) {
               return false;
           } else {
               return Patterns.EMAIL_ADDRESS.matcher(target).matches();
           }
       }
       catch (Exception e) {
           AndroidLogger.error(1 ,TAG,"Exception while validating email id" ,e);
       }
        return false;
    }

    /**
     * Runs after either layout is set. If the current layout has no view with this id,
     * findViewById returns null and the resulting exception is only logged.
     */
    private void setCustomLogoForUserInterface(){
        try {
            ImageView receivedLogo = findViewById(R.id.received_login_client_image_logo);
            receivedLogo.setImageResource(ImageDrawable.getDrawable("About Logo"));
            receivedLogo.setVisibility(View.VISIBLE);
        }
        catch (Exception e){
            AndroidLogger.error(1 ,TAG ,"Exception while setting CustomLogoForUserInterface!!" ,e);
        }

    }

    /**
     * Only on API 21 and above. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on, and the
     * translucent-status flag off, for setStatusBarColor to take effect.
     */
    private void setCustomNotificationBarColor(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = MainActivity.this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.dallelio_blue_dark));
        }
    }

    @SuppressLint("NewApi")
    private void setOpenDialerInterface() {
       try {
           AndroidLogger.log(5 ,TAG, "Trying to setOpenDialerInterface!!");
           setContentView(R.layout.activity_loginpage);
           opcodeEtxt = findViewById(R.id.login_opcode_input);
           displayNameEtxt = findViewById(R.id.login_display_name_input);

           if(!DialerProperties.SHOW_DISPLAY_NAME)
             displayNameEtxt.setVisibility(View.INVISIBLE);

           userNameEtxt = findViewById(R.id.login_username_input);
           passwordEtxt = findViewById(R.id.login_password_input);
           passwordLayout = findViewById(R.id.etPasswordLayout);
           opcodeLoginAviLayout = findViewById(R.id.login_opcode_avi_layout);
           opcodeLoginLoadingIndicatorView = findViewById(R.id.login_opcode_avi);
           loginButton = findViewById(R.id.login_submit_btn);
           userNameEtxt.setHintTextColor(getResources().getColor(R.color.color_white));
           userNameEtxt.setTextColor(getResources().getColor(R.color.color_white));
           passwordEtxt.setHintTextColor(getResources().getColor(R.color.color_white));
           passwordEtxt.setTextColor(getResources().getColor(R.color.color_white));
           passwordLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
           passwordLayout.setEndIconDrawable(ImageDrawable.getDrawable("Show/Hide Password"));
           // The password end icon toggles visibility, with the drawable looked up by name and
           // tinted white to match the white text set above.
           passwordLayout.setEndIconTintList(ColorStateList.valueOf ( getResources().getColor(R.color.color_white) ));
       }
       catch (Exception e){
            AndroidLogger.error(1 ,TAG ,"Exception while setting setOpenDialerInterface" ,e);
       }
    }

    private void setOtpUserInterface(){
        AndroidLogger.log(5,TAG,"Setting OTP user interface!!");
        try {
            AndroidLogger.log(5,TAG,"try OTP user interface!!");
            setContentView(R.layout.landline_number_login_layout);
            // Called after setContentView so the OTP screen is already in place when no registered
            // number is found.
            checkPhoneNumberAlreadyRegistered();
            otpLoginLayout = findViewById(R.id.htl_login_layoutid);
            getOtpResponseHint = findViewById(R.id.landline_info_id);
            otpLoginAviLayout = findViewById(R.id.getotp_avi_layout);
            otpLoginLoadingIndicatorView = findViewById(R.id.getotp_avi);
            getOtpButton = findViewById(R.id.get_otp_btn);
            otpLoginPhoneNumber = findViewById(R.id.landline_id);
            otpMailIdEdtTxt = findViewById(R.id.otp_mail_id);
            otpCountryCodePicker = findViewById(R.id.country_code_picker);
            // The spinner helpers shared with the login form work on this form's button and spinner.
            loginButton = getOtpButton;
            opcodeLoginAviLayout = otpLoginAviLayout;
            opcodeLoginLoadingIndicatorView = otpLoginLoadingIndicatorView;
            // The lambda forwards focus changes so the error hint can be reset when the user
            // leaves the phone field.
            otpLoginPhoneNumber.setOnFocusChangeListener((view ,hasFocus)-> onOtpPhoneFocusChange(view ,hasFocus));

        }
        catch (Exception e){
            // Errors here are logged at level 1 and swallowed, leaving any views not yet bound as
            // null.
            AndroidLogger.log(1 ,TAG ,"Exception while setting Otp Interface!!"+e);
        }

    }

    /**
     * Copies stored opcode, optional display name, subscriber id and password into the form, using
     * empty strings for missing keys. It puts the cursor at the end of the username. It needs
     * setOpenDialerInterface to have bound the fields; otherwise the exception reaches
     * doAutoLogin's catch.
     */
    private void setUserCredentialDetails() {
        AndroidLogger.log(5,TAG ,"Trying to setUserCredentialDetails!!");
        SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
        String opcode = preferences.getString(getResources().getString(R.string.opcode), "");
        opcodeEtxt.setText(opcode);
        String displayName = "";

        if(DialerProperties.SHOW_DISPLAY_NAME) {
             displayName = preferences.getString(getResources().getString(R.string.display_name), "");
            displayNameEtxt.setText(displayName);
        }

        String userName = preferences.getString(getResources().getString(R.string.subscriber_id), "");
        String password = preferences.getString(getResources().getString(R.string.password), "");

        userNameEtxt.setText(userName);
        userNameEtxt.setSelection(userName.length());
        passwordEtxt.setText(password);

        AndroidLogger.log(1, TAG, "userName " + userName);
        AndroidLogger.log(1, TAG, "displayName " + displayName);
        AndroidLogger.log(1, TAG, "opcodeNumber " + opcode);

    }


    /**
     * Hides the button with INVISIBLE so the layout does not shift, and makes it unclickable so a
     * second tap cannot start another request while the spinner shows.
     */
    private void showAviProgressDialog()
    { loginButton.setVisibility(View.INVISIBLE);
        loginButton.setClickable(false);
        opcodeLoginAviLayout.setVisibility(View.VISIBLE);
            opcodeLoginLoadingIndicatorView.show();

    }

    /**
     * Starts DialerSupportService first, then StartDallelioService with two string extras:
     * appInstallFromUpdate ("true" or "false") and appCurrentViewStatus "launchTime". On Android O
     * and later, startForegroundService is used, which obliges each service to call
     * startForeground shortly after starting.
     */
    private void startDallelioService(){
        try {
            AndroidLogger.log(5,TAG,"Trying to start services!!");
            Intent backgroundService = new Intent(MainActivity.this, StartDallelioService.class);

            if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(MainActivity.this, DialerSupportService.class));

                // isInstallFromUpdate writes to preferences, so it is called only once per launch;
                // a second call would return false.
                if (isInstallFromUpdate()) {
                    backgroundService.putExtra("appInstallFromUpdate", "true");
                    AndroidLogger.log(5, TAG, "appInstallFromUpdate is true");
                } else {
                    backgroundService.putExtra("appInstallFromUpdate", "false");
                    AndroidLogger.log(5, TAG, "appInstallFromUpdate is false");
                }
                backgroundService.putExtra("appCurrentViewStatus", "launchTime");

                AndroidLogger.log(5,TAG ,"starting fore ground service!!");
                startForegroundService(backgroundService);
            }
            else{
                startService(new Intent(MainActivity.this, DialerSupportService.class));

                if (isInstallFromUpdate()) {
                    backgroundService.putExtra("appInstallFromUpdate", "true");
                    AndroidLogger.log(5, TAG, "appInstallFromUpdate is true");
                } else {
                    backgroundService.putExtra("appInstallFromUpdate", "false");
                    AndroidLogger.log(5, TAG, "appInstallFromUpdate is false");
                }
                backgroundService.putExtra("appCurrentViewStatus", "launchTime");
                startService(backgroundService);
            }
            AndroidLogger.log(5,TAG,"services started successfully!!");
        }
        catch (Exception e){
            AndroidLogger.log(1 ,TAG ,"Exception while trying to start acme services!!"+e);
        }
    }

    /**
     * On every touch, if some view has focus, the soft keyboard is hidden; the event is then
     * dispatched normally whether or not hiding failed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        try {
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            AndroidLogger.error(1 ,TAG ,"Exception while executing dispatchTouchEvent!!");
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Landline flow. Length limits are stored as strings and default to 1 and 15, so accepted
     * lengths are 1 to 14: "" is rejected as too short and a 15-character entry as too long. A
     * stored non-numeric limit makes parseInt throw, which is caught and logged. The final else is
     * reached only when minLength is 0 or less and the text is empty.
     */
    public void getOTP(View view) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
            landlineNumberValidation = otpLoginPhoneNumber.getText().toString();
            int minLength = Integer.parseInt(sharedPreferences.getString(getResources().getString(R.string.min_length), "1"));
            int maxLength = Integer.parseInt(sharedPreferences.getString(getResources().getString(R.string.max_length), "15"));

            if(landlineNumberValidation.length() < minLength) {
                WarningMessage.WarningAlert(otpLoginLayout, getResources().getString(R.string.enter_landline_number));
                }
                else if (!landlineNumberValidation.isEmpty()) {

                    if(landlineNumberValidation.length() >= maxLength)
                      WarningMessage.WarningAlert(otpLoginLayout, "Landline number should be numeric minimum " + minLength + " letters to maximum " + maxLength + " letters");
                    else {
                        // ask the user to confirm the number before requesting an OTP
                        AlertClass.showCustomDialog(MainActivity.this, landlineNumberValidation,getResources().getString(R.string.validation_alert_hint), "editAlert");
                    }
                } else {
                    WarningMessage.WarningAlert(otpLoginLayout, getResources().getString(R.string.enter_landline_number));
                }
        }
        catch ( Exception e )
        {
            AndroidLogger.error(1,TAG,"MainActivity :: onCreate" ,e);
            e.printStackTrace();
        }
    }

    /**
     * Mobile flow. Spaces are stripped, the length is checked by isValidMobileNumber and a
     * non-empty email must be valid. One leading zero is then dropped and the picker's country
     * code prepended. Example: "0 98765 43210" with code 44 becomes "09876543210", then
     * "9876543210", then "449876543210".
     */
    public void getOTPForMobileNumber(View view){
        AndroidLogger.log(5,TAG,"Trying to get otp for mobile number!!");
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);

            String phoneNumber = otpLoginPhoneNumber.getText().toString().replaceAll(" ","");
            int minLength = Integer.parseInt(sharedPreferences.getString(getResources().getString(R.string.min_length), "1"));
            int maxLength = Integer.parseInt(sharedPreferences.getString(getResources().getString(R.string.max_length), "15"));

            AndroidLogger.log(5,TAG ,"phoneNumber entered is: "+phoneNumber);

            if (isValidMobileNumber(phoneNumber ,minLength ,maxLength)) {
             AndroidLogger.log(5,TAG ,"entered phoneNumber is valid!!");

                    String mailId = otpMailIdEdtTxt.getText().toString();
                    // The email is optional: an empty field skips validation, only a non-empty
                    // invalid address blocks the request.
                    if (!mailId.isEmpty() && !isValidEmail(mailId)) {
                        WarningMessage.WarningAlert(otpLoginLayout, getResources().getString(R.string.login_mobile_otp_enter_valid_email_id));
                    } else {
                        // charAt(0) is reached only after isValidMobileNumber returned true, which
                        // requires a non-empty number.
                        if(phoneNumber.charAt(0)=='0'){
                            AndroidLogger.log(5, TAG, "character at first is" + phoneNumber.charAt(0));
                            phoneNumber = phoneNumber.replaceFirst("0","");
                        }
                        phoneNumber = otpCountryCodePicker.getSelectedCountryCode() + phoneNumber;
                        AndroidLogger.log(5,TAG ,"COUNTRY CODE" +otpCountryCodePicker.getSelectedCountryCode() );
                        AndroidLogger.log(5,TAG,"Number to be sent is: "+phoneNumber);
                        AlertClass.showCustomDialog(MainActivity.this, phoneNumber ,getResources().getString(R.string.validation_alert_hint), "editAlert");

                    }
              }
              else {
               AndroidLogger.log(5,TAG ,"entered phoneNumber is not valid!!");
                }
        }
        catch (Exception e){
             AndroidLogger.error(1,TAG ,"Exception while trying to get OTP for given mobile number!!" ,e);
             e.printStackTrace();
        }
    }


    /**
     * Shows the spinner, then reads the OTP server address, opcode and expected OTP length, with
     * defaults "", "" and 0. It sends a "SendOTP" request through CommunicationManager with this
     * activity as context. The spinner stays up until a listener method below or message 1005
     * hides it.
     */
    public void getOtpMethod(String txtNumber) {
       showAviProgressDialog();

        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
        String apiUrl = sharedPreferences.getString(getResources().getString(R.string.otp_api_server_ip), "");
        String opcode = sharedPreferences.getString(getResources().getString(R.string.opcode), "");
        otpLength = sharedPreferences.getInt(getResources().getString(R.string.otp_count), 0);

        AndroidLogger.log(5,TAG ,"Trying to get otp for details below: ");
        AndroidLogger.log(5,TAG ,"otpAPI: "+apiUrl);
        AndroidLogger.log(5,TAG ,"opcode: "+opcode);
        CommunicationManager communicationManager = new CommunicationManager(MainActivity.this, txtNumber, opcode, apiUrl);
        communicationManager.getOtpMethod("SendOTP");
    }

    /**
     * Copies the raw client certificate into app-private storage on every call and returns its
     * path. getFilesDir is the directory openFileOutput writes to, so the returned path names the
     * file just written.
     */
    public String getPEMFilePath(int activeProfile) {
       writeFileToPrivateStorage(R.raw.clientcert, "clientCert.pem");
       String filePath =  getApplicationContext().getFilesDir().toString() + "/clientCert.pem";
       System.out.println("C file Path: " + filePath);
       return filePath;
    }

    /**
     * 1000 shuts the stack object down, finishes and kills this app's process. 1001 shuts it down
     * and resets the static stack and opcode flags but only finishes the activity. 1005 just hides
     * the spinner. Other codes return false so Handler's own handleMessage runs. A caught
     * exception is logged and the message still counts as handled.
     */
    @Override
    public boolean handleMessage(Message message) {
       try{
           AndroidLogger.log(5, TAG, "handleMessage():- Reg handleMessage Started");
           switch (message.what) {
               case 1000:
                   AndroidLogger.log(3, TAG, "handleMessage(): Handling msg to kill our app process!!");
                   InitializePjsipStack.app.deinit();
                   InitializePjsipStack.app = null;
                   finish(); // call to onDestroy()
                   Runtime.getRuntime().gc();
                   android.os.Process.killProcess(android.os.Process.myPid());
                   break;
               case 1001:
                   InitializePjsipStack.app.deinit();
                   InitializePjsipStack.app = null;
                   InitializePjsipStack.account = null;
                   InitializePjsipStack.accCfg = null;
                   InitializePjsipStack.initializedpjsipstack = false;
                   OpcodePresenter.recievedOpcodeDetails = false;
                   InitializePjsipStack.startsfrombackground = false;
                   AndroidLogger.log(3, "", "received OpcodeDetails = false");
                   AndroidLogger.log(3, TAG, "handleMessage(): made static variables null!!");
                   finish();
                   break;
               case 1005:
                   AndroidLogger.log(3, TAG, "handleMessage():Time to hide loading progress view");
                   hideAviProgressDialog();
                   break;
               default:
                   return false;
           }
           return true;
       }
       catch (Exception e){
            AndroidLogger.error(1 ,TAG ,"MainActivity :: handleMessage()" , e);
            e.printStackTrace();
       }
       return true;
    }

    /**
     * A stored previous_app_version_code below 224, including the default 0 when nothing was
     * stored, counts as installed from update. It writes 224 and returns true. apply updates the
     * in-memory preferences at once, so every later call returns false.
     */
    public boolean isInstallFromUpdate() {
        boolean installedFromUpdate = false;
        try {
            SharedPreferences sharedPreferencesApp = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
            int appCurrentVersion = sharedPreferencesApp.getInt(getResources().getString(R.string.previous_app_version_code), 0);
            if (appCurrentVersion < 224) {
                // its means this application is installed from update.
                SharedPreferences.Editor editor = sharedPreferencesApp.edit();
                editor.putInt(getResources().getString(R.string.previous_app_version_code), 224);
                editor.apply();
                installedFromUpdate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installedFromUpdate;
    }

    /**
     * Accepts lengths from minLength up to maxLength minus one, and never an empty string. With 1
     * and 15, 14 digits pass and 15 fail. Each rejection also shows a warning, so callers need not
     * show one.
     */
    public boolean isValidMobileNumber(String number ,int minLength ,int maxLength) {
        if(number.length()< minLength|| number.isEmpty())
            WarningMessage.WarningAlert(otpLoginLayout, getResources().getString(R.string.login_mobile_otp_enter_valid_mobile_number));
        else if(number.length() < maxLength)
            return true;
        else
        WarningMessage.WarningAlert(otpLoginLayout, "Mobile number should be numeric minimum " + minLength + " letters to maximum " + maxLength + " letters");
        return false;
    }

    /**
     * Needs a network connection first. Checks then run in order and the first failure picks the
     * alert. Password must be 3 to 25 characters, username more than 3, and opcode 1 to 10, so a
     * username "abc" gets "Please Enter UserName". When the display name is hidden it is set to a
     * non-empty placeholder so its check always passes.
     */
    public void loginAction(View view) {
        AndroidLogger.log(1,TAG,"Starting  loginAction!!");
        try {
            if(!CheckInternetStatus.isNetworkAvailable(getApplicationContext())) {
                AlertClass.alertMethod(this ,"Enable wifi/mobile data", "", 0);
                return;
            }

            String userName = userNameEtxt.getText().toString(), password = passwordEtxt.getText().toString();
            String displayName ;

            opcodeNumber = opcodeEtxt.getText().toString();
            if(DialerProperties.SHOW_DISPLAY_NAME)
                 displayName = displayNameEtxt.getText().toString();
            else
                displayName = "Non Empty" ;

            String alertMessage;
            if (userName.isEmpty() && password.isEmpty() && displayName.isEmpty()) {
                alertMessage = "Please fill all fields ";
            } else if (password.isEmpty() || password.length() < 3 || password.length() > 25) {
                alertMessage = "Please Enter valid Password ";
            } else if (userName.isEmpty() || userName.length() <= 3) {
                alertMessage = "Please Enter UserName  ";
            } else if (displayName.isEmpty() || displayName.length() < 1) {
                alertMessage = "Please Enter Display Name  ";
            } else if (opcodeNumber.isEmpty() || opcodeNumber.length() < 0 || opcodeNumber.length() > 10) {
                alertMessage = "Please Enter Opcode  ";
            } else {
                // On success the flags are reset before OpcodePresenter starts, and the method
                // returns before the alert line, so the alert appears only for a failed check.
                thisIsNotFirstTime = false;
                OpcodePresenter.recievedOpcodeDetails = false;
                AndroidLogger.log(3, "", "setting received OpcodeDetails = false");
                showAviProgressDialog();
                OpcodePresenter opcodePresenter = new OpcodePresenter(MainActivity.this, opcodeNumber, userName, password, displayName);
                opcodePresenter.getOpcodeInfoMethod();
                return;
            }
            AlertClass.alertMethod(this ,alertMessage ,"Oops" ,0);
        } catch (Exception e) {
            AndroidLogger.error(1,TAG,"Exception while trying to do login!!");
        }
    }

    /**
     * super is not called, so Back never closes the screen directly; the exit choice is left to
     * the dialog of type 1.
     */
    @Override
    public void onBackPressed() {
        AlertClass.alertMethod(this, "Do you want to Exit?" ,"" ,1);
        return;
    }

    /**
     * handler_ is published before the services start, so a message posted to handler_ from then
     * on reaches this instance. doAutoLogin follows setOpenDialerInterface because it may fill
     * that form's fields. The logo is set after a layout exists so its view can be found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
      try {
          super.onCreate(savedInstanceState);
          handler_ = handler;
          startDallelioService();
          networkChangeReceiver = new NetworkChangeReceiver();
          if (DialerProperties.ENABLE_OTP_DIALER) {
              setOtpUserInterface();
          } else {
          setOpenDialerInterface();
          doAutoLogin();
          }
          setCustomNotificationBarColor();
          setCustomLogoForUserInterface();
      }
      catch(Exception e){AndroidLogger.error(1 ,TAG ,"MainActivity: onCreate" ,e);
      }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AndroidLogger.log(5, TAG, "onDestroy() Executed!!");
    }

    /**
     * Each onResume registers a fresh receiver and each onPause unregisters it, so the
     * registrations stay paired across the activity's visible periods.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AndroidLogger.log(5,TAG,"Checking Wifi or Mobile data start:activity pause");
        unregisterReceiver(networkChangeReceiver);
    }

    /**
     * For request 100, any denied permission finishes the activity, while an empty result array
     * leaves allPermission true and the screen stays. Request 2 always shows the toast whatever
     * the result. Any other code finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        AndroidLogger.log(3, "MainActivity", "onRequestPermissionsResult():- requestCode: " + requestCode);
        AndroidLogger.log(3, "MainActivity", "onRequestPermissionsResult():- Permissions:" + Arrays.toString(permissions));
        AndroidLogger.log(3, "MainActivity", "onRequestPermissionsResult():- grantResults: " + Arrays.toString(grantResults));

        switch (requestCode) {
            case 100: {
                boolean allPermission = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allPermission = false;
                        break;
                    }
                }
                if (!allPermission) {
                    finish();
                }
            }
            break;
            case 2: {
                Toast.makeText(getApplicationContext(), "file permission granted!!", Toast.LENGTH_SHORT).show();
            }
            break;
            default:
                finish();
                break;
            }
        }

    @Override
        protected void onResume() {
            super.onResume();

            AndroidLogger.log(5,TAG,"Checking Wifi or Mobile data start:activity resume call network receiver!!");
            // A new receiver per resume, registered dynamically for the connectivity-change
            // broadcast, matching the unregister in onPause.
            networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

        }

    /**
     * Reached for touches no view consumed; it hides the keyboard using the root view's window
     * token and returns true to mark the event handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            View view = getWindow().getDecorView().getRootView();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            AndroidLogger.error(1,TAG,"Exception while onTouchEvent!" ,e);
        }
        return true;
    }

    /**
     * The server's code and message are not shown. Instead the hint turns red with a fixed error
     * text and the phone field is cleared. errorHint is set so leaving the field restores the
     * normal hint.
     */
    @Override
    public void sendOTPFailureResponse(String code, String message) {
        AndroidLogger.log(5,TAG,"sendOTPFailureResponse");
        hideAviProgressDialog();
        getOtpResponseHint.setTextColor(getResources().getColor(R.color.htl_red));
        getOtpResponseHint.setText(getResources().getString(R.string.login_page_error_hint));
        otpLoginPhoneNumber.setText("");
        errorHint = true;
    }

    /**
     * Code 3 in the alert marks a response that could not be parsed, as opposed to code 4 for a
     * network failure.
     */
    @Override
    public void sendOTPJsonExceptionResponse(JSONException e) {
        hideAviProgressDialog();
        AndroidLogger.log(5,TAG,"sendOTPJsonExceptionResponse");
        AlertClass.alertMethod(this,  getResources().getString(R.string.network_error)+" Code : 3" ,getResources().getString(R.string.warning) ,0);
    }

    /**
     * Code 4 marks a network failure; the Volley error itself is only written to the log.
     */
    @Override
    public void sendOTPRequestNetworkError(String message, VolleyError error) {
        hideAviProgressDialog();
        AlertClass.alertMethod(this,  getResources().getString(R.string.network_error)+" Code : 4" ,getResources().getString(R.string.warning) ,0);
        AndroidLogger.error(1 ,TAG,error.getMessage(),error);
    }

    /**
     * Opens the validation screen with the number and the expected OTP length saved in
     * getOtpMethod. Email and affiliate code are added only when their fields exist and are
     * non-empty. This activity is then finished.
     */
    @Override
    public void sendOTPSuccessResponse(String code, String message, String txtNumber, String otp) {
        hideAviProgressDialog();
        AndroidLogger.log(1,TAG,"sendOTPSuccessResponse");
        Intent intent = new Intent(MainActivity.this, SendOTPValidationPageActivity.class);
        AndroidLogger.log(1,TAG,"landlineNumberValidation right now: "+txtNumber);
        intent.putExtra("landlinenumber" ,txtNumber);
        intent.putExtra("otpLength" ,otpLength);
        if(otpMailIdEdtTxt!=null && !otpMailIdEdtTxt.getText().toString().isEmpty())
            intent.putExtra("mailId" ,otpMailIdEdtTxt.getText().toString());
        if(otpAffiliateCodeEdtTxt!=null && otpAffiliateCodeEdtTxt.getText().toString().length()>0)
            intent.putExtra("affiliateCode" ,otpAffiliateCodeEdtTxt.getText().toString());
        startActivity(intent);
        finish();
    }



    /**
     * Copies a raw resource into an app-private file in 4 KB chunks, replacing any existing file
     * of that name. read returns the number of bytes read, or -1 at the end. Only rdCount bytes
     * are written, so the last partial chunk carries no leftover bytes from the previous read. I/O
     * errors are printed, not rethrown.
     */
    public void writeFileToPrivateStorage(int resourceId, String fileName) {
        InputStream inputStream = getResources().openRawResource(resourceId);
        byte[] buffer = new byte[4096];

        try {
            FileOutputStream fileOutputStream = openFileOutput(fileName, MODE_PRIVATE);
            while (true) {
                int rdCount = 0;
                if ((rdCount = inputStream.read(buffer)) == -1)
                    break;
                fileOutputStream.write(buffer, 0, rdCount);
            }
        fileOutputStream.close();
        inputStream.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

}
