/*
 * Turns the registration status strings reported by the pjsip stack into app actions, and builds
 * the SIP account that produces those statuses. startAccountRegistration reads the subscriber
 * settings, fills an AccountConfig, and adds or recreates the account. Status text then arrives as
 * a Message with what 3 on the handler that the constructor publishes in a static field.
 * handleMessage stores the text in lastRegStatus and picks a handler by exact string match. Each
 * handler notifies the first live screen handler among CallActivity, HandlingWithoutInternetState
 * and CallDialClass; if none is alive, it may clear stored credentials, shows an alert and, inside
 * the background service, starts a countdown that unregisters and stops the service when no call
 * arrives. The handler, last status and countdown are static, so every instance shares them.
 */
package com.dallelio.nexgetalkclass5.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.callpage.CallActivity;
import com.dallelio.nexgetalkclass5.app.database.SharedPreferencesHelper;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;

import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjsua_100rel_use;
import org.pjsip.pjsua2.pjsua_sip_timer_use;

import utility.AndroidLogger;

/**
 * This class is responsible for accounts registration
 * dispose details based on the received status from pjsip stack
 */
public class SIPRegistrationModel extends InitializePjsipStack implements Handler.Callback {

    /**
     * Published by the constructor so other classes can post registration statuses here; each new
     * instance replaces the handler stored by the previous one.
     */
    public static Handler SIPRegistrationModel_handler_;
    private String otpapi;
    private String opcode;
    public String username;
    public String switchIp;
    public String switchPort;
    private String TAG = SIPRegistrationModel.class.getSimpleName();
    /**
     * Built with this object as its callback on the Looper of the thread that runs the
     * constructor, so that thread needs a Looper, and handleMessage runs on it.
     */
    final Handler handler = new Handler(this);
    public Context context;
    /**
     * Static, so it holds the newest status across all instances: handleMessage sets it before
     * dispatching, handleRegistrationDefault maps it to a reason, and startAccountRegistration
     * resets it to an empty string.
     */
    public static String lastRegStatus = "";
    @SuppressLint("StaticFieldLeak")
    private static MyCountDownTimer myCountDownTimer;
    /**
     * Built once in the constructor, so changes to the proxy preferences made later are only
     * picked up by a new instance.
     */
    private String outboundProxyServer;

    public SIPRegistrationModel(Context context)
    {
        SIPRegistrationModel_handler_ = handler;
        this.context = context;
        AndroidLogger.log(5,TAG,"CONTEXT"+context);
        AndroidLogger.log(5,TAG,"HANDLER"+SIPRegistrationModel_handler_);

        SharedPreferences settings = context.getSharedPreferences(context.getResources()
                .getString(R.string.app_preferences), Context.MODE_PRIVATE);
        // A proxy IP h and port p give "sip:h:p"; missing preferences give "sip::", so the value
        // always starts with "sip:" and is never empty.
        outboundProxyServer = "sip:"+settings.getString(context.getResources().getString(R.string.outbound_proxy_ip), "")
                +":"+settings.getString(context.getResources().getString(R.string.outbound_proxy_port), "");
    }

    /**
     * this method is responsible for deleting account credentials.
     */
    private void clearCredentials() {
        AndroidLogger.log(3,TAG,"clearing Credentials!!");
        // The token id is kept in the separate token preferences file and read with an empty
        // default.
        SharedPreferences settings = context.getSharedPreferences(context.getResources()
                .getString(R.string.token_preferences), Context.MODE_PRIVATE);
        String tokenId = settings.getString(context.getString(R.string.token_id), "");
        AndroidLogger.log(3,TAG,"tokenId: "+tokenId);
        deleteTokenToDB(tokenId);

        sendMessageToHideLoadingProgressView();
        SharedPreferences appPreferences = context.getSharedPreferences(context.getResources()
                .getString(R.string.app_preferences), Context.MODE_PRIVATE);
        // When the flag is set, every key in the app preferences is removed, including subscriber
        // id, password and switch address, so a later startAccountRegistration reads empty
        // defaults and adds no credentials.
        if (DialerProperties.REMOVE_USER_CREDENTIAL) {
            SharedPreferences.Editor editor = appPreferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    private void deleteTokenToDB(String tokenId) {
    }

    /**
     * Handles location state for SIP registration failure.
     * Directs flow to either active call, background service, or no-credentials handling.
     */
    private void handleRegistrationBadLocationInformation() {
        try {
            AndroidLogger.log(5,TAG,"Starting to handle Bad Location Information in registration case!!");
            // The check order sets priority: the active call screen first, then
            // HandlingWithoutInternetState, then the dial pad, and the fallback only when none of
            // them is alive.
            if (CallActivity.handler_ != null) {
                AndroidLogger.log(1,TAG,"We are in call!!");
                Message.obtain(CallActivity.handler_, 4006, null).sendToTarget();
                // Returning here skips handleRegistrationBeforeCallInvite, so this branch reports
                // no pending call-time result.
                return;
            } else if (HandlingWithoutInternetState.handler_ != null) {
                AndroidLogger.log(1,TAG,"Lets send SERVER_BAD_LOCATION notification to HandlingWithoutInternetState!!");
                Message.obtain(HandlingWithoutInternetState.handler_, 4006, null).sendToTarget();
            } else if (CallDialClass.handler_ != null) {
                AndroidLogger.log(1,TAG,"Lets send notification to moveToDialPadPage!!");
                Message.obtain(CallDialClass.handler_, 4006, null).sendToTarget();
            }else {
                // Credentials are cleared only when the stack was not started from the background
                // and MainActivity marks this as its first run.
                if (!InitializePjsipStack.startsfrombackground && !MainActivity.thisIsNotFirstTime) {
                    AndroidLogger.log(1,TAG,"Trying to clear credentials!!");
                    clearCredentials();
                }
                // Inside the background service, this starts a 10 second countdown with 1 second
                // ticks; when it ends with no active call, the account is unregistered and the
                // service stops.
                if(context instanceof StartDallelioService) {
                    startTimerForUnRegistration(10000, 1000,context);
                }
                AlertClass.alertMethod(context, context.getString(R.string.unauthorized_network), "", 0);
                return;
            }
            // Only the two middle branches reach this, so a call waiting on call-time registration
            // receives its negative result.
            handleRegistrationBeforeCallInvite();
        }catch (Exception e)
        {
            AndroidLogger.error(1,TAG,"Exception while trying to handle BAD Location unreachable case!!");
        }
    }

    /**
     * Handles registration state before the first SIP INVITE is received.
     * Dispatches call failure logic if registration has not yet completed.
     */
    private void handleRegistrationBeforeCallInvite(){
        // Both flags are inherited from InitializePjsipStack; the second is reset right after
        // sending, so only the first registration result of a call attempt is reported.
        if(enableCallTimeRegistration && firstRegistrationStateAtCallTime)
        {
            AndroidLogger.log(3,TAG,"Unable to register before making call!!");
            // Sends code 8 with the text "Negative_Response"; the success path sends the same code
            // with "Positive_Response".
            Message.obtain(CallDialClass.handler_, 8, "Negative_Response").sendToTarget();
            firstRegistrationStateAtCallTime = false;
        }
        else
            AndroidLogger.log(3,TAG,"We are not making call right now!!");
    }

    /**
     * this method is responsible for stop current ongoing registration.
     * get triggered when pjsip stack returns status PushNotification Enabled.
     */
    private void stopCurrentRegistration()
    {
        // During call-time registration the registration is left running, because the pending call
        // depends on it.
        if(!enableCallTimeRegistration) {
            AndroidLogger.log(3, TAG, "Account registration started  while opening app!! Time to unregister for current registration");
            if (account != null && account.isRegistrationActive()) {
                AndroidLogger.log(3, TAG, "Account registration is alive!! Lets send unregister!!");
                // Reuses the accCfg built by startAccountRegistration and passes false to end the
                // current registration.
                modifyAccountRegistration(false, accCfg);
                AndroidLogger.log(1, TAG, "Current app registration is set to false!!");
            } else
            {
                AndroidLogger.log(1, TAG, "no current registration!!");
            }
        }
        else
        {
            AndroidLogger.log(3, TAG, "Account registration started during call");
        }
    }

    /**
     * Handles any unhandled or miscellaneous registration status.
     * Routes flow to call, fallback UI, or service-specific logic as appropriate.
     */
    private void handleRegistrationDefault(){
        try{

            // For example, "Registration failed: -Request Timeout" becomes "Server Error", and an
            // unmatched status text is passed on as the reason unchanged.
            String reason;
            // Determine the registration reason string based on the latest registration status
            if(lastRegStatus.equals("Registration failed: -Unauthorized") ||
                    lastRegStatus.equals("Registration failed: -Operation not permitted"))
            {
                reason = "Registering";
            }
            else if(lastRegStatus.equals("Registration failed: -Request Timeout"))
            {
                reason = "Server Error";
            }else if(lastRegStatus.equals("Unregistration successful-OK"))
            {
                reason = "Unregistered";
            }
            else
            {
                reason = lastRegStatus;
            }
            //Un Registration
            if (lastRegStatus.equals("Unregistration successful-OK")) {
                // An unregistration is only logged, so the "Unregistered" label never reaches the
                // branches below.
                AndroidLogger.log(1,TAG,"Un Registration successfully"+reason);
            } else{
                // Handle scenario when CallActivity is active
                if(CallActivity.handler_ != null) {
                    AndroidLogger.log(1,TAG,"We are in call!!");
                    AndroidLogger.log(1,TAG,"Seems to be server error bcuz of "+reason);
                    // The call screen receives code 4003 with the mapped reason as the payload.
                    Message.obtain(CallActivity.handler_, 4003, reason).sendToTarget();
                }
                else if (HandlingWithoutInternetState.handler_ != null) {
                    AndroidLogger.log(1,TAG,"We are in call!!");
                    AndroidLogger.log(1,TAG,"Seems to be server error bcuz of "+reason);
                    Message.obtain(HandlingWithoutInternetState.handler_, 4003, reason).sendToTarget();
                }
                else if (CallDialClass.handler_ != null) {
                    AndroidLogger.log(1,TAG,"Seems to be server error bcuz of "+reason);
                    // The dial pad receives code 3004 with the reason, and the pending call-time
                    // result is then reported.
                    Message.obtain(CallDialClass.handler_, 3004, reason).sendToTarget();
                    handleRegistrationBeforeCallInvite();
                }else {
                    AndroidLogger.log(1,TAG,"Call Dial class is not present!! ");

                    if (!InitializePjsipStack.startsfrombackground  && !MainActivity.thisIsNotFirstTime ) {
                        AndroidLogger.log(1,TAG,"Trying to clear credentials!!");
                        clearCredentials();
                    }

                    if(context instanceof StartDallelioService) {
                        // The != operator compares references, but each of the three labels
                        // assigned above is a literal, and Java interns literals, so a reason set
                        // from one of them compares equal and no timer starts.
                        if(reason != "Registering" && reason != "Server Error" && reason != "Unregistered")
                        {
                            AndroidLogger.log(3,TAG,"Seems to this case to shut down timer!!");
                            AndroidLogger.log(3,TAG,"Reason is: "+reason);
                            startTimerForUnRegistration(10000, 1000,context);
                        }
                    }
                    else {
                        AndroidLogger.log(3,TAG,"Not instance of StartDallelioService!!");
                        AndroidLogger.log(3,TAG,"Reason received from stack is: "+reason);
                        // Outside the service, only an alert carrying code 1001 is shown, whatever
                        // the reason was.
                        AlertClass.alertMethod(context, context.getString(R.string.server_error)
                                +" Code : 1001", "", 0);
                    }

                }
            }
        }catch (Exception e)
        {
            AndroidLogger.error(1,TAG,"Exception while trying to handle default case in registration!!");
        }
    }

    /**
     * Handles 403 Forbidden registration response.
     * Routes handling to calls or UI based on current app state.
     */
    private void handleRegistrationForbidden()
    {
        try {
            // Uses the same priority order as the other failure handlers: call screen, then
            // HandlingWithoutInternetState, then the fallback when the dial pad is also absent.
            if (CallActivity.handler_ != null) {
                AndroidLogger.log(1,TAG,"We are in call!!");
                Message.obtain(CallActivity.handler_, 4004, null).sendToTarget();
                return;
            }
            else if (HandlingWithoutInternetState.handler_ != null) {
                Message.obtain(HandlingWithoutInternetState.handler_, 4004, null).sendToTarget();
            }else if (CallDialClass.handler_==null) {
                if (!InitializePjsipStack.startsfrombackground && !MainActivity.thisIsNotFirstTime) {
                    AndroidLogger.log(1,TAG,"Trying to clear credentials!!");
                    clearCredentials();
                }
                AndroidLogger.log(2, TAG, "Shared Preferences cleared case 0");

                if(context instanceof StartDallelioService) {
                    // Same 10 s, 1 s tick countdown as startTimerForUnRegistration: a running one
                    // is cancelled first, so only the new one can stop the service.
                    if (myCountDownTimer != null)
                        myCountDownTimer.cancel();
                    myCountDownTimer = new MyCountDownTimer(10000, 1000, context);
                    myCountDownTimer.start();
                }
                // The login-failed alert is shown in both service and non-service contexts.
                AlertClass.alertMethod(context, context.getString(R.string.login_failed), "", 0);
                return;
            }else
            {
                AndroidLogger.log(5,TAG,"call dial class not null");
                // When the dial pad is alive it gets code 3001, and the code after this branch
                // then reports the call-time result.
                Message.obtain(CallDialClass.handler_, 3001, null).sendToTarget();
            }
            handleRegistrationBeforeCallInvite();
        }catch (Exception e)
        {
            AndroidLogger.error(1,TAG,"Exception while trying to handle registration forbidden case!!");
        }
    }

    /**
     * Handles cases where the network is unreachable during registration.
     * Routes logic to either call handling, UI fallback, or service timeout.
     */
    private void handleRegistrationNetworkUnReachable()
    {
        try {
            AndroidLogger.log(5,TAG,"Starting to handle network unreachable in registration case!!");
            // The call screen receives code 4002 and the method returns, skipping the call-time
            // report.
            if (CallActivity.handler_ != null) {
                AndroidLogger.log(1,TAG,"We are in call!!");
                Message.obtain(CallActivity.handler_, 4002, null).sendToTarget();
                return;
            }else if (HandlingWithoutInternetState.handler_ != null) {
                AndroidLogger.log(1,TAG,"Lets send notification to HandlingWithoutInternetState SERVER_UNREACHABLE!!");
                Message.obtain(HandlingWithoutInternetState.handler_, 4002, null).sendToTarget();
            } else if (CallDialClass.handler_==null) {
                if (!InitializePjsipStack.startsfrombackground && !MainActivity.thisIsNotFirstTime) {
                    AndroidLogger.log(1,TAG,"Trying to clear credentials!!");
                    clearCredentials();
                }

                if(context instanceof StartDallelioService) {
                    startTimerForUnRegistration(10000, 1000,context);
                }
                // The fallback always ends with the network-unreachable alert, after any
                // credential clearing and countdown.
                AlertClass.alertMethod(context, context.getString(R.string.network_is_unreachable), "", 0);
                return;
            } else
            {
                AndroidLogger.log(1,TAG,"Lets send notification to moveToDialPadPage!!");
                // When the dial pad is alive it gets code 3003, followed by the call-time report
                // below.
                Message.obtain(CallDialClass.handler_, 3003, null).sendToTarget();
            }
            handleRegistrationBeforeCallInvite();
        }catch (Exception e)
        {
            AndroidLogger.error(1,TAG,"Exception while trying to handle network unreachable case!!");
        }
    }

    /**
     * Handles logic for successful registration.
     * Activates UI and notifies services or active call state.
     */
    private void handleRegistrationSuccessful()
    {
        try {
            // This editor collects the edits for the whole method, but apply runs only in the
            // branch where the dial pad handler is null.
            SharedPreferences settings = context.getSharedPreferences(context.getResources()
                    .getString(R.string.app_preferences), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            // logout_state is set to false only when credentials are kept between sessions.
            if (!DialerProperties.REMOVE_USER_CREDENTIAL) {
                editor.putBoolean(context.getResources().getString(R.string.logout_state), false);
            }

            Intent dialPadIntent;
            Bundle bundleRegistrationSuccess;
            // Here HandlingWithoutInternetState is checked before CallActivity, the reverse of the
            // order used by the failure handlers.
            if (HandlingWithoutInternetState.handler_ != null) // from call screen
            {
                AndroidLogger.log(1,TAG,"Call Activity Alive!!");
                // if call is active set ready message to the sip status
                AndroidLogger.log(1,TAG,"We are in active call!!");
                Message.obtain(HandlingWithoutInternetState.handler_, 4005, null).sendToTarget();

            } else if (CallDialClass.handler_==null) {
                try {
                    AndroidLogger.log(1,TAG,"Call Dial class handler object is not assigned.Dial pad page not alive");
                    if(MainActivity.handler_!=null)
                    {
                        AndroidLogger.log(5,TAG,"otp dialer false trying to send message to hide avi");
                        // The progress view is hidden only when MainActivity has published its
                        // handler.
                        sendMessageToHideLoadingProgressView();
                    }

                    // Builds the intent to RootFunction, carrying a "status" extra set to the
                    // ready string.
                    dialPadIntent = new Intent(context, RootFunction.class);
                    bundleRegistrationSuccess = new Bundle();
                    bundleRegistrationSuccess.putString("status", context.getResources().getString(R.string.ready));
                    dialPadIntent.putExtras(bundleRegistrationSuccess);
                    editor.putBoolean(context.getResources().getString(R.string.already_registered), true);
                    // Only this apply commits the editor in this method, so logout_state and
                    // already_registered are saved only in this branch; apply updates the
                    // in-memory values at once, so the read below already returns true.
                    editor.apply();
                    boolean alreadyRegistered = settings.getBoolean(context.getResources()
                            .getString(R.string.already_registered), false);
                    AndroidLogger.log(5,TAG,"already registered in sip"+alreadyRegistered);
                    // A foreground context moves straight to RootFunction, while the background
                    // service waits for an incoming call.
                    if(!(context instanceof StartDallelioService)) {
                        AndroidLogger.log(1,TAG,"Service starts from foreground");
                        AndroidLogger.log(1,TAG,"Starting to move to dial pad page!!");
                        context.startActivity(dialPadIntent);
                    }
                    else {
                        AndroidLogger.log(1,TAG,"Service starts from Background!!");
                        AndroidLogger.log(1,TAG,"Waiting for invite!!");
                        AndroidLogger.log(1,TAG,"Lets start timer!!");
                        // Waits 30 seconds here, against 10 seconds on failures, so the service
                        // has time to receive an invite before it unregisters and stops.
                        startTimerForUnRegistration(30000, 1000,context);
                    }
                }catch (Exception e)
                {
                    AndroidLogger.error(1,TAG,"Exception while handling state when call dial handler is null!!"+e);
                }

            }else {
                Message message;
                // With the dial pad alive, an active call screen still takes precedence: it gets
                // code 4005, and otherwise the dial pad gets code 3000.
                if(CallActivity.handler_ != null){
                    AndroidLogger.log(1,TAG,"Call Activity Alive!!");
                    AndroidLogger.log(1,TAG,"We are in active call!!");
                   message = Message.obtain(CallActivity.handler_, 4005, null);
                }else {
                    AndroidLogger.log(1,TAG,"Dial pad  class handler object is assigned. DialPad page is alive!");
                   message = Message.obtain(CallDialClass.handler_, 3000, null);
                }
                message.sendToTarget();
            }
            AndroidLogger.log(3,TAG,"Push notification disabled.Dialer no need send currentAppStatus");
            // Same flag pair as handleRegistrationBeforeCallInvite, but reports
            // "Positive_Response", so the dial pad can go on with the call.
            if (enableCallTimeRegistration && firstRegistrationStateAtCallTime) {
                AndroidLogger.log(3,TAG,"App got Registered!! Lets start the call!!");
                Message.obtain(CallDialClass.handler_, 8, "Positive_Response").sendToTarget();
                firstRegistrationStateAtCallTime = false;
            }
            else
                AndroidLogger.log(3,TAG,"This is not callTime registration!!");
        }catch (Exception e)
        {
            AndroidLogger.log(1,TAG,"Exception while trying to handle success registration!!"+e);
        }
    }

    /**
     * Sends registration status updates to the app server via REST API.
     * Triggers status notification using the CommunicationManager.
     */
    private void sendCurrentStatusUpdateToServer(String sipRegistrationStatus)
    {
        AndroidLogger.log(3,TAG,"Sending app status to server: "+sipRegistrationStatus);
        // Creates a new CommunicationManager for each update, using the otpapi, opcode and
        // username loaded by the last startAccountRegistration; before the first run these fields
        // are null.
        new CommunicationManager(otpapi,opcode,username,context).sendStatusToAppServer(sipRegistrationStatus);
    }

    /**
     * Sends a Handler message to hide the loading/progress view on the main UI.
     * Communicates with MainActivity using its static handler.
     */
    private void sendMessageToHideLoadingProgressView()
    {
        AndroidLogger.log(1,TAG,"Trying to send  message in MainActivity!!");
        // Posts code 1005 with an empty string payload to MainActivity's static handler.
        Message.obtain(MainActivity.handler_, 1005, "").sendToTarget();
    }

    /**
     * START tasks once call timer done
     *  STOP APP service.
     */
    @SuppressLint("HandlerLeak")
    public class MyCountDownTimer extends CountDownTimer {
        /**
         * Kept so that onFinish can store the missed-call detail and stop the service through the
         * context that started the countdown.
         */
        Context context;

        /**
         * Being an inner class, the timer reads the outer instance's account, accCfg and
         * activeCallsHashMap when it finishes.
         */
        MyCountDownTimer(long millisInFuture, long countDownInterval,Context context) {
            super(millisInFuture, countDownInterval);
            this.context=context;
            AndroidLogger.log(1,TAG,"OtpCountDownTimer() starts millisInFuture=="+millisInFuture+"    countDownInterval=="+countDownInterval);
        }

        /**
         * Runs only when the full duration has elapsed; a cancelled countdown never reaches this.
         */
        public void onFinish() {
            // Cleared first, so a later startTimerForUnRegistration starts a new countdown
            // directly instead of cancelling one that has already finished.
            myCountDownTimer = null;
            try {
                //check if the call is ongoing
                if (activeCallsHashMap.size() == 0) {
                    //we waited but didn't get any incoming call
                    AndroidLogger.log(1,TAG,"Still didn't get invite!!");
                    // Unregisters only if the registration is still active, so a second unregister
                    // is never sent.
                    if (account!=null && account.isRegistrationActive())
                    {
                        modifyAccountRegistration(false, accCfg);
                    }else{
                        AndroidLogger.log(1,TAG+" OtpCountDownTimer onFinish()","modifyAccountRegistration seems already done!!");
                    }
                    // The missed-call detail is stored before the service stops, while the context
                    // is still usable.
                    SharedPreferencesHelper.storeMissedCallDetail(context);
                    AndroidLogger.log(1,TAG+" OtpCountDownTimer onFinish()","modifyAccountRegistration");
                    // Stops StartDallelioService; when a call is active, the service is left
                    // running.
                    context.stopService(new Intent(context, StartDallelioService.class));
                } else {
                    AndroidLogger.log(1,TAG,"gotInvite!!");
                    //this the case where we got a call ,it means we got an invite event
                    // so no need to worry about onFinish
                }
            } catch (Exception e) {
                AndroidLogger.error(1,TAG,"Exception while trying to close timer!!"+e);
            }
        }


        @SuppressLint("SetTextI18n")
        public void onTick(long millisUntilFinished) {
            // For example, 9500 ms remaining gives 95; the value is only logged.
            int progress = (int) (millisUntilFinished / 100);
            AndroidLogger.log(1,TAG,"myCountDownTimer onTick() progress: "+progress);
        }
    }

    /**
     * Failure handlers call this with 10000 ms and the background success path with 30000 ms, both
     * with 1000 ms ticks; any earlier countdown is replaced, so only the latest deadline applies.
     */
    private void startTimerForUnRegistration(long timeOut, long countDownInterval, Context context)
    {
        AndroidLogger.log(1,TAG,"Trying to Start timer for Unregistration!!");
        // Only one countdown is tracked in the static field. A running one is cancelled and the
        // field cleared, so on re-entry the recursion stops after one extra call.
        if (myCountDownTimer == null) {
            AndroidLogger.log(1,TAG,"Starting timer for Unregistration!!");
            myCountDownTimer = new MyCountDownTimer(timeOut, countDownInterval,context);
            myCountDownTimer.start();
        }
        else
        {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
            AndroidLogger.log(1,TAG,"Setting old timer to null!!");
            startTimerForUnRegistration(timeOut, countDownInterval,context);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        AndroidLogger.log(5,TAG,"Starting to handle message for sip registration!!");
        try {
            // Only what 3 is handled; other codes are ignored, and the method still returns false,
            // so Handler's own handleMessage also runs afterwards.
            switch (msg.what) {
                case 3:
                    //registration status name
                    String registrationInformation = (String) msg.obj;
                    // Stored before dispatch because handleRegistrationDefault reads the static
                    // field rather than this local.
                    lastRegStatus = registrationInformation;
                    AndroidLogger.log(3,TAG,"lastRegStatus updated to: "+lastRegStatus);
                    // Matching is exact and case-sensitive; any text that differs by a single
                    // character goes to the default case.
                    switch (registrationInformation) {
                        case "Registration successful-OK":
                            AndroidLogger.log(3,TAG,"Registration successful-OK case started");
                            handleRegistrationSuccessful();
                            AndroidLogger.log(3,TAG,"Registration successful-OK case ends");
                            break;

                        case "Registration failed: -Forbidden":
                            // Handle registration failure
                            AndroidLogger.log(3,TAG,"Forbidden started");
                            handleRegistrationForbidden();
                            AndroidLogger.log(3,TAG,"Forbidden end");
                            break;

                        case "Registration failed: -Network is unreachable":
                            // Handle network reachability issues
                            handleRegistrationNetworkUnReachable();
                            break;

                        case "Registration stop: -PushNotification Enabled":
                            AndroidLogger.log(3,TAG,"Trying to stop current registration!!");
                            stopCurrentRegistration();
                            break;
                        case "Registration failed: -Bad Location Information":
                            AndroidLogger.log(3,TAG,"Bad Location Information started");
                            handleRegistrationBadLocationInformation();
                            AndroidLogger.log(3,TAG,"Bad Location Information end");
                            break;
                        default:
                            AndroidLogger.log(1,TAG,"Seems to be in default case in REG_STATE!!"+lastRegStatus);
                            handleRegistrationDefault();
                            break;
                    }
                    break;
            }
        }catch (Exception e)
        {
            AndroidLogger.error(1,TAG,"Exception while trying to handle message!!");
        }


        // Returning false lets the Handler's own handleMessage run too; for a plain Handler it
        // does nothing.
        return false;
    }

    /**
     * this method is responsible for account values and register to server.
     */
    public void startAccountRegistration() {
        try {
            SharedPreferences settings = context.getSharedPreferences(context.getResources()
                    .getString(R.string.app_preferences), Context.MODE_PRIVATE);

            // Every setting has an empty default, so missing values produce URIs such as "sip:@:"
            // instead of failing.
            username = settings.getString(context.getResources().getString(R.string.subscriber_id), "");
            String password = settings.getString(context.getResources().getString(R.string.password), "");
            switchIp = settings.getString(context.getResources().getString(R.string.switch_ip), "");
            switchPort = settings.getString(context.getResources().getString(R.string.switch_port), "");
            otpapi = settings.getString(context.getResources().getString(R.string.otp_api_server_ip), "");
            opcode = settings.getString(context.getResources().getString(R.string.opcode), "");
            String encryptionType = settings.getString(context.getResources().getString(R.string.encryption), "");
            boolean useOutboundProxy = settings.getBoolean(context.getResources().getString(R.string.use_outboundproxy), false);
            String displayName = settings.getString(context.getResources().getString(R.string.display_name), "");
            String uri;
            String registrarUri;
            String proxyUri;
            // For username u, switch IP h and port p, the account id is "sip:u@h:p" and the
            // registrar is "sip:h:p"; proxyUri repeats the registrar and is only logged.
            uri = "sip:" + username + "@" + switchIp + ":" + switchPort;
            registrarUri = "sip:" + switchIp + ":" + switchPort;
            proxyUri ="sip:" + switchIp + ":" + switchPort;

            if (DialerProperties.SHOW_DISPLAY_NAME) {
                // A display name D gives "D<sip:u@h:p>"; an empty name gives "<sip:u@h:p>".
                uri = displayName + "<" + uri + ">";
                AndroidLogger.log(3,TAG,"Entered sip id: "+uri);
            }

            AndroidLogger.log(3,TAG,"Entered username : "+username);
            AndroidLogger.log(3,TAG,"Entered password : "+(password.isEmpty() ? "" : "****"));
            AndroidLogger.log(3,TAG,"Entered sip id : "+uri);
            AndroidLogger.log(3,TAG,"Entered registrar: "+registrarUri);
            AndroidLogger.log(3,TAG,"Entered proxy: "+proxyUri);

            // A new config is built on every call and kept in the inherited accCfg, which
            // stopCurrentRegistration and the countdown later reuse to unregister.
            accCfg = new AccountConfig();
            accCfg.setIdUri(uri);
            accCfg.getNatConfig().setContactRewriteUse(1);
            accCfg.getNatConfig().setContactRewriteMethod(1);
            accCfg.getNatConfig().setContactUseSrcPort(0);
            accCfg.getNatConfig().setViaRewriteUse(0);
            if (accCfg.getRegConfig().getContactParams() != null) {
                AndroidLogger.log(3,TAG,"Value in contact params is : "+accCfg.getRegConfig().getContactParams());
            }

            accCfg.getRegConfig().setRegistrarUri(registrarUri);
            // The registration expires after 60 seconds and is refreshed 10 seconds before expiry,
            // about every 50 seconds; after a failure, pjsua2 retries after 60 seconds.
            accCfg.getRegConfig().setRetryIntervalSec(60);
            accCfg.getRegConfig().setTimeoutSec(60);
            accCfg.getRegConfig().setDelayBeforeRefreshSec(10);
            accCfg.getSipConfig();
            // The keep-alive payload and interval both come from DialerProperties.
            accCfg.getNatConfig().setUdpKaData(DialerProperties.UDP_KA_DATA);
            accCfg.getNatConfig().setUdpKaIntervalSec(DialerProperties.KEEP_ALIVE_INTERVAL);
            AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
            // Cleared before adding, so the vector holds at most one credential.
            creds.clear();
            // With an empty username, no credential is added, so the account registers without
            // authentication data.
            if (username.length() != 0) {
                // Digest credential with realm "*", which pjsip uses for a challenge from any
                // realm.
                creds.add(new AuthCredInfo("Digest", "*", username, 0, password));
            }

            AndroidLogger.log(1,TAG,"Created Digest details!");
            //outbound proxy is enabled and outboundProxyServer is added .
            if (useOutboundProxy) {
                // encryptionType is only logged; the use_outboundproxy preference alone decides
                // whether a proxy is set.
                AndroidLogger.log(1,TAG,"outboundProxyServer is enabled because encryption type is :" + encryptionType);
                StringVector config = accCfg.getSipConfig().getProxies();
                config.clear();
                // The constructor always builds a non-empty value, so this check passes and the
                // proxy list gets exactly one entry.
                if (outboundProxyServer != null && outboundProxyServer.length() != 0) {
                    // The ";hide" parameter is appended to the proxy URI before it goes into the
                    // SIP config.
                    config.add(outboundProxyServer+";hide");
                }
                AndroidLogger.log(3, TAG, "outboundProxyServer is: " + outboundProxyServer);
                accCfg.getSipConfig().setProxies(config);
            } else {
                // Without a proxy, SIP outbound use is set to 0 in the NAT config.
                accCfg.getNatConfig().setSipOutboundUse(0);
                AndroidLogger.log(3, TAG, "outboundProxyServer is disabled because encryption returns is :" + encryptionType);
            }

            AndroidLogger.log(1, TAG, "Disabled ICE ");
            // ICE is switched off for this account regardless of the other settings.
            accCfg.getNatConfig().setIceEnabled(false);

            // Calls are configured with session timers inactive and reliable provisional responses
            // (100rel) not used.
            accCfg.getCallConfig().setTimerUse(pjsua_sip_timer_use.PJSUA_SIP_TIMER_INACTIVE);
            accCfg.getCallConfig().setPrackUse(pjsua_100rel_use.PJSUA_100REL_NOT_USED);
            // account is inherited from InitializePjsipStack and shared with the countdown and
            // stopCurrentRegistration.
            if (account == null) {

                // Create account
                AndroidLogger.log(1,TAG,"user account is null!!So lets add it!!");
                // addAcc starts registration with the new config; the null check below is there
                // only for logging.
                account = app.addAcc(accCfg);

                if (account != null) {
                    AndroidLogger.log(5,TAG,"account intial registered not null");
                } else {
                    AndroidLogger.log(5,TAG,"account intial registered  null");
                }
            } else if (account != null) {
                AndroidLogger.log(1,TAG,"user account is not null");
                AndroidLogger.log(1,TAG,"user account is alive");
                app.delAcc(account);
                AndroidLogger.log(1,TAG,"user account is delete");
                account = app.addAcc(accCfg);
                AndroidLogger.log(1,TAG,"user account is recreating");
            }
            // Marks for InitializePjsipStack that registration details were applied.
            receivedRegistrationDetails = true;
            // Reset so that no status from the previous account remains in lastRegStatus before
            // the new registration reports.
            lastRegStatus = "";
            AndroidLogger.log(3,TAG,"Setting lastRegStatus!!");

        } catch (Exception e) {
            // A failure part-way leaves accCfg partly filled and the account unchanged; the
            // completion log below still runs after an exception.
            AndroidLogger.error(1,TAG,"Exception while trying to  startAccountRegistration",e);
            e.printStackTrace();
        }
        AndroidLogger.log(5,TAG,"startAccountRegistration completed successfully!");
    }
}
