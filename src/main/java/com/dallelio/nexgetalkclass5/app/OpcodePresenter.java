/*
 * Fetches the settings for an operator code and, on success, stores them in the app_preferences
 * shared preferences and then starts the SIP stack. getOpcodeInfoMethod hands the code to
 * CommunicationManager with this object as the listener, and the outcome comes back through one of
 * four callbacks. The three failure callbacks show an alert and post message 1005 to
 * MainActivity.handler_. The success callback writes every setting through one editor, sets the
 * static recievedOpcodeDetails flag that RootFunction checks on resume, and derives a hashed web
 * password when a web domain is present. Username, password and display name are only filled by
 * the five-argument constructor, and they are passed on to InitializePjsipStack as they stand.
 */
package com.dallelio.nexgetalkclass5.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.restapi.ApplicationServerCommunicator;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.OpcodeRequestListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.OpcodeResponseRetrofit;

import network.request.error.ErrorDetail;

import java.security.MessageDigest;

import org.json.JSONException;

import utility.AndroidLogger;

public class OpcodePresenter implements OpcodeRequestListener {

    private String TAG=OpcodePresenter.class.getSimpleName();
    private Context referenceObject;
    private String opcodeNumber;
    private String username, password, displayname;
    /**
     * Static, so every instance and RootFunction share it. It starts false in each new process,
     * and this class only ever sets it to true, in the success callback.
     */
    public static boolean recievedOpcodeDetails = false;

    static {
        // Runs once, when the class is first loaded, so it logs the initial false value.
        AndroidLogger.log(1, "Opcode Presenter", "static block executed recievedOpcodeDetails=" + recievedOpcodeDetails);

    }


    /**
     * Leaves the context and the opcode null, so getOpcodeInfoMethod returns without sending a
     * request.
     */
    public OpcodePresenter() {
        //empty
    }

    /**
     * Enough to fetch the settings. Username, password and display name stay null and reach
     * InitializePjsipStack as null on success.
     */
    public OpcodePresenter(Context context, String opcodeNumber) {
        this.referenceObject = context;
        this.opcodeNumber = opcodeNumber;
    }

    public  OpcodePresenter(Context context, String opcodeNumber, String username, String password,  String displayName) {
        this.referenceObject = context;
        this.username = username;
        this.password = password;
        this.displayname = displayName;
        this.opcodeNumber = opcodeNumber;
    }

    /**
     * Returns the SHA-256 digest of the text's bytes, taken in the platform default charset, as 64
     * lowercase hex characters. It returns null if anything throws, for example when the input is
     * null.
     */
    private String encodePassword(String password){
        MessageDigest md;

                        /*Encode password using SHA-256*/
        try {
            md = MessageDigest.getInstance("SHA-256");
            md.update(password.getBytes());

            byte byteData[] = md.digest();

             /*
              * Convert the digest bytes to a lowercase hex string.
              * */
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < byteData.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, which
                // pads small values. For byte 5: 5 + 256 = 261, which is "105", giving "05". For
                // byte -1: 0xff + 256 = 511, which is "1ff", giving "ff".
                sb.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
            }

            AndroidLogger.log(Log.WARN,TAG, "Encoded Password");

               /*Return with encoded passwod. */
            return sb.toString();
        }
        catch (Exception e) {
            AndroidLogger.log(Log.WARN,TAG, "exception while encoding password");
            e.printStackTrace();
            // A null result stored with putString acts like removing that key on the editor.
            return null;
        }

    }

    /**
     * Posts message code 1005, with an empty string as its object, to the static
     * MainActivity.handler_. What that code means is decided by the handler. Message.obtain takes
     * a pooled Message instead of allocating a new one.
     */
    private void sendMessageToHideLoadingProgressView() {
        AndroidLogger.log(1,TAG,"Trying to send  message in MainActivity!!");
        Message msgToSend = Message.obtain(MainActivity.handler_,1005,"");
        msgToSend.sendToTarget();
    }

    @Override
    public void OnOpcodeRequestFailureResponse(DefaultFailureResponseClass defaultFailureResponseClass) {
        // Shows the server's failure text under the title "Oops", then posts the same handler
        // message as the other failure paths.
        AlertClass.alertMethod(referenceObject,
                defaultFailureResponseClass.getMessage(), "Oops", 0);
        sendMessageToHideLoadingProgressView();
    }

    @Override
    public void OnOpcodeRequestJsonException(JSONException exception) {

        // A JSON parse failure gets a fixed message instead of the exception text.
        AlertClass.alertMethod(referenceObject,
                "Network Error code = 10","", 0);
        sendMessageToHideLoadingProgressView();
    }

    @Override
    public void OnOpcodeRequestSuccessResponse(OpcodeResponseRetrofit opcodeResponseRetrofitObject) {
        try{
            // All writes go to one editor on app_preferences. Any exception in this block is only
            // logged, and the steps after it, including the stack start, do not run.
            SharedPreferences.Editor editor = referenceObject.getSharedPreferences(
                    referenceObject.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE).edit();

            AndroidLogger.log(Log.DEBUG,TAG,"Setting receivedOpcodeDetails here!!"+opcodeResponseRetrofitObject.getStatusCode());
            // Set before any write. RootFunction.checkOpcodeDetails also needs
            // InitializePjsipStack.account to be non-null before it treats setup as done.
            recievedOpcodeDetails = true;
            /*save Otp API Sever ip */
            editor.putString(referenceObject.getResources().getString(R.string.otp_api_server_ip), opcodeResponseRetrofitObject.getApiProxyBaseUrl());
            // Numbers and booleans are stored as strings through + "". For example, port 5060
            // becomes "5060" and true becomes "true", so readers must use getString and parse the
            // value.
            editor.putString(referenceObject.getResources().getString(R.string.opcode), opcodeResponseRetrofitObject.getOpCode() + "");
            editor.putString(referenceObject.getResources().getString(R.string.switch_name), opcodeResponseRetrofitObject.getSwitchName());
            editor.putString(referenceObject.getResources().getString(R.string.domain), opcodeResponseRetrofitObject.getApiServerBaseUrl());
            editor.putString(referenceObject.getResources().getString(R.string.switch_ip), opcodeResponseRetrofitObject.getSwitchIp());
            editor.putString(referenceObject.getResources().getString(R.string.switch_port), opcodeResponseRetrofitObject.getSwitchPort() + "");

            editor.putString(referenceObject.getResources().getString(R.string.outbound_proxy_ip), opcodeResponseRetrofitObject.getOutBoundProxy());
            editor.putString(referenceObject.getResources().getString(R.string.outbound_proxy_port), opcodeResponseRetrofitObject.getOutBoundProxyPort() + "");

            editor.putString(referenceObject.getResources().getString(R.string.encryption_key), String.valueOf(opcodeResponseRetrofitObject.getKey()));
            editor.putString(referenceObject.getResources().getString(R.string.initialisation_vector), String.valueOf(opcodeResponseRetrofitObject.getInitializationVector()));
            editor.putString(referenceObject.getResources().getString(R.string.encryption_type), String.valueOf(opcodeResponseRetrofitObject.getEncryptionType()));

            editor.putString(referenceObject.getResources().getString(R.string.min_length), "" + opcodeResponseRetrofitObject.getMsisdnMinLength());
            editor.putString(referenceObject.getResources().getString(R.string.max_length), "" + opcodeResponseRetrofitObject.getMsisdnMaxLength());

            editor.putString(referenceObject.getResources().getString(R.string.brand_name), opcodeResponseRetrofitObject.getBrandName());
            editor.putString(referenceObject.getResources().getString(R.string.brand_url), opcodeResponseRetrofitObject.getBrandUrl());
            editor.putString(referenceObject.getResources().getString(R.string.show_cdr), opcodeResponseRetrofitObject.isShowCDR() + "");
            editor.putString(referenceObject.getResources().getString(R.string.show_transfer_amount), opcodeResponseRetrofitObject.isShowTransferAmount() + "");
            editor.putString(referenceObject.getResources().getString(R.string.show_recharge), opcodeResponseRetrofitObject.isShowRecharge() + "");
            editor.putString(referenceObject.getResources().getString(R.string.show_balance), opcodeResponseRetrofitObject.isShowBalance() + "");

            // Stored as a real boolean, unlike the flags above, so it has to be read back with
            // getBoolean.
            editor.putBoolean(referenceObject.getResources().getString(R.string.use_outboundproxy), opcodeResponseRetrofitObject.isUseOutboundProxy());

            editor.putString(referenceObject.getResources().getString(R.string.encryption), opcodeResponseRetrofitObject.isEncryption() + "");

            editor.putString(referenceObject.getResources().getString(R.string.web_domain), opcodeResponseRetrofitObject.getWebDomain());

            editor.putString(referenceObject.getResources().getString(R.string.show_cms),opcodeResponseRetrofitObject.isCms()+"");

            // Stored as an int, so readers need getInt for this key.
            editor.putInt(referenceObject.getResources().getString(R.string.otp_count), opcodeResponseRetrofitObject.getOtpLength());
            AndroidLogger.log(Log.WARN,TAG,"Otp length in opcode"+opcodeResponseRetrofitObject.getOtpLength());

            // show_my_account is written only when SHOW_PACKAGES is on. RootFunction reads it with
            // getBoolean under the same flag and defaults to false.
            if (DialerProperties.SHOW_PACKAGES) {
                editor.putBoolean(referenceObject.getResources().getString(R.string.show_my_account), opcodeResponseRetrofitObject.isShowMyAccount());
                AndroidLogger.log(Log.WARN, TAG, "show account" + opcodeResponseRetrofitObject.isShowMyAccount());
            }
            editor.putString(referenceObject.getResources().getString(R.string.show_call_recording), opcodeResponseRetrofitObject.isCallrecord()+"");
            editor.putString(referenceObject.getResources().getString(R.string.show_voicemail), opcodeResponseRetrofitObject.isVoicemail()+"");
            AndroidLogger.log(Log.WARN, TAG, "voicel maill show" + opcodeResponseRetrofitObject.isVoicemail());

            editor.putString(referenceObject.getResources().getString(R.string.register_network_timeout), opcodeResponseRetrofitObject.getNetworkTimeout() +"");

            AndroidLogger.log(1,TAG, "GetShowPackage in app from opcode is: " + opcodeResponseRetrofitObject.isShowMyAccount());
            AndroidLogger.log(1,TAG, "Encryption in app from opcode is: " + opcodeResponseRetrofitObject.isEncryption());

            // A non-empty web domain turns on password encryption globally. With no web domain it
            // is turned off and an earlier web_authentication_password is removed.
            if (opcodeResponseRetrofitObject.getWebDomain() != null && !opcodeResponseRetrofitObject.getWebDomain().isEmpty()) {

                // A global static switch that each successful response sets again.
                DialerProperties.ENABLE_PASSWORD_ENCRYPTION = true;
                AndroidLogger.log(Log.WARN,TAG,"ENABLE_PASSWORD_ENCRYPTION"+DialerProperties.ENABLE_PASSWORD_ENCRYPTION);


                String realm = opcodeResponseRetrofitObject.getWebDomain();

           /*
            *REALM should be of the form username:realm:userpassword
            * */

                String realm_string = username + ":" + realm + ":" + password;

                // For user "u", domain "r" and password "p", the string "u:r:p" is hashed to 64
                // hex characters. With the two-argument constructor, the null fields appear in the
                // string as the text "null".
                String realm_string_Encoded = encodePassword(realm_string);


               /*
                * Save encoded password, when talking to webserver and authentication is required
                * */
                editor.putString(referenceObject.getResources().getString(R.string.web_authentication_password), realm_string_Encoded);

                editor.apply();

            } else {
                DialerProperties.ENABLE_PASSWORD_ENCRYPTION = false;
                // Removing the key means a hash made for an earlier domain does not outlive a
                // response that has no domain.
                editor.remove(referenceObject.getResources().getString(R.string.web_authentication_password));
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background. Code later in this process, such as the stack start below, sees the new
            // values immediately.
            editor.apply();
            // The instance is not kept, so whatever it does with the API proxy base URL happens in
            // its constructor.
            new ApplicationServerCommunicator(opcodeResponseRetrofitObject.getApiProxyBaseUrl());

            AndroidLogger.log(Log.WARN,TAG,"hostname ip in opcode response"+opcodeResponseRetrofitObject.getApiProxyBaseUrl());


            // The status is only logged; the success path does not branch on it.
            String status = opcodeResponseRetrofitObject.getStatus();
            AndroidLogger.log(Log.DEBUG, TAG," opcode request: "+ status );

            recievedOpcodeDetails = true;

            AndroidLogger.log(Log.DEBUG,TAG, "Trying to  initializePJStack now!!");
            // Started last, after the preferences are applied, with the credentials held by this
            // presenter.
            new InitializePjsipStack(referenceObject, username, password, displayname).initializePJStack();

        } catch (Exception e) {
            AndroidLogger.error(1,TAG,"Exception while trying to update using OnOpcodeRequestSuccessResponse!!"+e);
        }

        AndroidLogger.log(Log.DEBUG,TAG, "OnOpcodeRequestSuccessResponse  ends!!");
    }

    @Override
    protected void finalize() throws Throwable {
        AndroidLogger.log(1,TAG,"finalize() called");
        super.finalize();
    }

    /**
     * Does nothing when no opcode was given. Otherwise CommunicationManager gets this presenter as
     * its listener plus the label "OpcodeApi", and the reply comes back through the callbacks
     * above. Exceptions thrown here are only logged.
     */
    public void getOpcodeInfoMethod() {
        try {
            AndroidLogger.log(1,TAG,"getOpcodeInfoMethod starts for opcode "+opcodeNumber);
            if(opcodeNumber != null) {
                CommunicationManager communicationManager = new CommunicationManager(referenceObject, opcodeNumber, this);
                communicationManager.getOpcodeDetails("OpcodeApi");
            }
        } catch (Exception e) {
            AndroidLogger.error(1,TAG, "OpcodePresenter Class :: getOpcodeInfoMethod", e);
        }
    }

    @Override
    public void onOpcodeRequestNetworkError(String failureMessage, ErrorDetail errorDetail) {
        // Unlike the other two failure paths, this one skips the alert when there is no context.
        // The handler message is still sent.
        if(referenceObject!=null) {
            AlertClass.alertMethod(referenceObject,
                    referenceObject.getResources().getString(R.string.no_response_from_server), "", 0);
        }
        sendMessageToHideLoadingProgressView();
    }
}
