/*
 * Runs the in-call screen for SIP calls made through the pjsua2 stack that InitializePjsipStack
 * wraps, from dialling or answering until the last call ends. The stack reports events by posting
 * Messages to the static handler_, and handleMessage sends them on: call-state bundles go to
 * updateCallState, media-status bundles go to updateCallMediaState, and network or server codes
 * show a snackbar and start a countdown that moves to the no-internet screen. Button handlers act
 * on InitializePjsipStack.currentCall and secondaryCall, then record the result in the shared
 * CallInformation and swap button images through ImageResize. ActiveCallListAdapter draws
 * CallInformation's callee list, and OurTimer instances report elapsed time back through
 * updateTime. The screen closes through forceHangup or a final DISCONNECTED state, which release
 * audio, registration and services before calling finish.
 */
package com.dallelio.nexgetalkclass5.app.callpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.google.android.material.snackbar.Snackbar;
import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.CallDialClass;
import com.dallelio.nexgetalkclass5.app.DialerProperties;
import com.dallelio.nexgetalkclass5.app.DialerSupportService;
import com.dallelio.nexgetalkclass5.app.HandlingWithoutInternetState;
import com.dallelio.nexgetalkclass5.app.ImageDrawable;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.OpcodePresenter;
import com.dallelio.nexgetalkclass5.app.StartDallelioService;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.network.NetworkChangeReceiver;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyApp;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyCall;
import com.dallelio.nexgetalkclass5.app.restapi.CommunicationManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.GetCurrentCalleeAppStatusListener;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.pjsip.pjsua2.AudDevManager;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallMediaInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.VideoWindowHandle;
import org.pjsip.pjsua2.pjmedia_orient;
import org.pjsip.pjsua2.pjmedia_type;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_call_media_status;

import utility.AndroidLogger;
import utility.ImageResize;
import utility.SystemPermission;

/**
 * Serves as its own Handler callback, surface callback, click listener for the keypad, proximity
 * sensor listener, OurTimer listener and REST callback for the callee app-status request, so all
 * of these events arrive on this one object and share its fields.
 */
public class CallActivity extends Activity implements Handler.Callback, SurfaceHolder.Callback, View.OnClickListener, SensorEventListener, TimerListener, GetCurrentCalleeAppStatusListener {

    /**
     * Set to the instance handler in onCreate and cleared in onDestroy, in forceHangup and when
     * the last call disconnects, so while it is null no live call screen is reachable through it.
     */
    public static Handler handler_ = null; // make public as outside of this class will access it
    /**
     * Notified with closeContactSelectorActivity when the last call disconnects; it is checked for
     * null first because it is only set when a contact picker is open.
     */
    public static CallDisconnectListener callDisconnectListener = null; // make public as outside of this class will access it
    /**
     * Created in onCreate; holds the callee list, the call type being spoken to, transfer type and
     * the mute, hold, speaker and recording flags that every handler reads and writes.
     */
    public CallInformation callInformation;
    /**
     * Wraps CallInformation's callee list; setAdapter creates it after the first callee is added.
     */
    public ActiveCallListAdapter activeCallListAdapter;
    private String TAG = CallActivity.class.getSimpleName();
    /**
     * Built with this class as its Callback while the activity is constructed on the main thread,
     * so every posted message is handled on the UI thread after onCreate has returned.
     */
    private final Handler handler = new Handler(this);
    /**
     * Static, so whether the local video preview is shown persists across instances of this
     * screen; showPreview flips it.
     */
    private static VideoPreviewHandler previewHandler = new VideoPreviewHandler();
    private SystemPermission systemPermission;
    /**
     * Created once in onCreate and removed in stopPhoneStateListener from onDestroy, because a
     * registered PhoneStateListener keeps firing after the screen is gone.
     */
    private CallStateListener callStateListener = null;
    private ImageView speakerButton, callHangupButton, muteButton, addCallButton, dialPadButton, holdButton,
            whiteBackground, callTransfer, attendedCallTransferButton, swapCallButton, mergeCallButton, callRecordButton;
    /**
     * The 3 s countdown that ends the tone started by gbPlaying or by the app-status success
     * callback and then dials; it is set back to null in onFinish.
     */
    private CountDownTimer gbCountDownTimer;
    private EditText tvPeer;
    private ListView activeCallStateList;
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    /**
     * Null means no network-down countdown is pending; startHandleNetworkDownDuringCallTimer
     * creates one only while it is null, and cases 4001 and 4005 use the non-null value to tell
     * that an outage was being waited out.
     */
    private CountDownTimer handleNetworkDownDuringCallTimer;
    /**
     * Computed once in onCreate from the contact photo or the unknown-contact image and reused for
     * every notification update in updateCallState.
     */
    private Bitmap notificationCallerIcon;
    private ImageResize imageResize;
    private TextView diallingStatus;
    private NetworkChangeReceiver networkChangeReceiver;
    private TextView callStatus;

    /**
     * Number picked in the contact selector; onActivityResult stores it, and makeSecondCall reads
     * it later, possibly after an asynchronous app-status request and a 3 s tone.
     */
    private String phoneNo;
    /**
     * Timer of the call at list position 0; stopTimer hands secondaryCallTimer over to this field
     * when the first call ends.
     */
    private OurTimer primaryCallTimer = null;
    /**
     * Timer of the call at list position 1; created when a second call connects and cleared by
     * every stopTimer call.
     */
    private OurTimer secondaryCallTimer = null;
    private SensorManager mSensorManager;
    /**
     * Activated alongside the SensorManager registration and released in onDestroy, in the crash
     * cleanup, and while a GSM call is up.
     */
    private ProximitySensor proximitySensor = new ProximitySensor();

    /**
     * Registers this activity for proximity events at normal rate and activates ProximitySensor;
     * onCreate calls it, and so does handleGsmCallDisconnected after a mobile call ends, undoing
     * the unregister done when that call was answered.
     */
    public void activateSensor() {
        AndroidLogger.log(5, TAG, "Starting to handle sensor!!");
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor s = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            mSensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_NORMAL);
        }
        proximitySensor.activateSensor(getApplicationContext());
    }

    /*************************************** Add Call****************************************************************/

    public void addCall(View v) {
        try {
            // Once a second call exists the button does nothing, because at most a primary and a
            // secondary call are tracked.
            if (callInformation.isSuccessfullySecondCallAdded()) {
            } else {
                // Marking the transfer type as attended makes the contact pick end in
                // makeSecondCall placing a new call rather than a blind transfer, since
                // makeSecondCall transfers only when the type is UnAttendedCallTransfer.
                callInformation.setCallTransferType(CallTransferType.AttendedCallTransfer);
                // Puts the primary call on hold and opens the contact selector; the answer comes
                // back in onActivityResult with request code 1011.
                goToContact();
                // Both buttons stay disabled until cancelSecondCallOrCallTransfer or a disconnect
                // of the second call enables them again.
                callTransfer.setEnabled(false);
                addCallButton.setEnabled(false);
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity addCall", e);
            e.printStackTrace();
        }

    }

    /**********************************************************************************************************/

    /*************************************** Attended Call Transfer****************************************************************/

    /**
     * This method is used when call is transfer by replacing the user call i.e. this is the case of attended call transfer
     * i.e. call2 is being dialled, call1-- > on Hold mode and then call2 is transfer to already dialered phone number
     * We don't take into consideration that call2 has put on hold or not, because of Attended Call transfer call 2 is in Hold mode
     *
     * @param v
     */
    public void attendedCallTransfer(View v) {
        AndroidLogger.log(5, TAG, "Starting attendedCallTransfer!!");
        try {
            String msg;
            // The transfer is started only when the second call was added as an attended transfer;
            // otherwise only the buttons below change.
            if (callInformation.checkCallTranferIsIt(CallTransferType.AttendedCallTransfer)) {
                msg = "please wait ...Call transfer in process ....";
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                // Passes true and an empty target, while the blind path in makeSecondCall passes
                // false with the SIP URI of the picked number.
                InitializePjsipStack.makeCallTransfer(true, "");
            }

            // Add-call and transfer are locked whether or not a transfer started; their images
            // still depend on whether the primary call ever connected.
            callTransfer.setEnabled(false);
            addCallButton.setEnabled(false);
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer After Connect"));

            } else {

                imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer Disable"));

            }
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call After Connect"));

            } else {
                imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call Disable"));
            }

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity attendedCallTransfer", e);
            e.printStackTrace();
        }

    }

    /*************************************END OF ATTENDED CALL TRANSFER********************************************************/

    /*******************************************CALL RECORDING**********************************************************************/
    public void callRecord(View v) {
        AndroidLogger.log(1, "Call Recording", "Start call Recording ");
        try {
            // The CallInformation flag, not the stack, decides whether this press stops or starts,
            // so the flag must follow every start and stop, as the crash cleanup does.
            if (callInformation.isCallRecordingStatus()) {
                // The boolean results of stopRecording and startRecording are only logged; the
                // flag flips either way.
                boolean stopRec = InitializePjsipStack.stopRecording();
                AndroidLogger.log(1, "Call Recording", "stop Recording " + stopRec);
                // The plain images are used with a single call and the Dark variants while a
                // conference or a second call exists.
                if (!callInformation.isCallConference() && !callInformation.isSuccessfullySecondCallAdded()) {

                    imageResize.setImage(callRecordButton, ImageDrawable.getDrawable("Call Record Off"));

                } else {

                    imageResize.setImage(callRecordButton, ImageDrawable.getDrawable("Record Off Dark"));

                }
                callInformation.setCallRecordingStatus(false);
            } else {
                // The recording goes to the wav path built by generateFileName for the first
                // callee in the list.
                boolean startRec = InitializePjsipStack.startRecording(generateFileName());
                AndroidLogger.log(1, "Call Recording", "Start Recording " + startRec);
                callInformation.setCallRecordingStatus(true);
                if (!callInformation.isCallConference() && !callInformation.isSuccessfullySecondCallAdded()) {

                    imageResize.setImage(callRecordButton, ImageDrawable.getDrawable("Call Record On"));

                } else {

                    imageResize.setImage(callRecordButton, ImageDrawable.getDrawable("Record On Dark"));

                }
            }

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity callRecord", e);
            e.printStackTrace();
        }

    }

    /*********************************************************************************************************/

    /*************************************** CANCEL SECOND CALL OR CANCEL CALL TRANSFER****************************************************************/

    public void cancelSecondCallOrCallTransfer() {


        // Undoes goToContact: the held call is resumed and the transfer type goes back to
        // UnAttendedCallTransfer, the value under which unAttendedCallTransfer opens the contact
        // selector again.
        try {
            //take the current call off hold
            InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(callInformation.getCallType()), false);
            // Resetting to unattended here means a later Add Call press has to set
            // AttendedCallTransfer again before picking a contact.
            callInformation.setCallTransferType(CallTransferType.UnAttendedCallTransfer);
            // Before the primary call has connected the transfer image is the disabled one but the
            // add-call image is the plain Add Call; both buttons are enabled below in either case.
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer After Connect"));

            } else {

                imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer Disable"));

            }
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call After Connect"));

            } else {

                imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call"));

            }
            // Re-enables what addCall, attendedCallTransfer and unAttendedCallTransfer disabled
            // before the contact pick.
            callTransfer.setEnabled(true);
            addCallButton.setEnabled(true);


        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity cancelSecondCallOrCallTransfer", e);
            e.printStackTrace();
        }

    }

    /**********************************************************************************************************/

    public void changeNotificationBarColor() {
        // Window.setStatusBarColor exists from Lollipop on, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AndroidLogger.log(5, TAG, "Starting changeNotificationBarColor!!");
            Window window = this.getWindow();

            // The status bar colour is only drawn by the window when it draws system bar
            // backgrounds and the translucent status flag is cleared, hence both flag changes
            // before the colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.dialpad_page_top_bar_color_dark));
        }
    }

    /**
     * Removes the ongoing call notification that showTopCallNotificationBar posts under the same
     * id 10000; onResume and onDestroy use it.
     */
    public void clearNotification() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(10000);
        }
    }

    /**
     * Builds and starts the countdown that ends the calls and opens the no-internet screen if
     * connectivity does not come back in time; stopHandleNetworkDownDuringCallTimer is what
     * cancels it when the server becomes reachable.
     */
    private void createHandleNetworkDownDuringCallTimer(final Context context) {
        AndroidLogger.log(5, TAG, "Starting timer!!");
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_preferences), Context.MODE_PRIVATE);
        // The timeout is stored as a string of seconds; a value that is not a number throws here,
        // and the exception reaches handleMessage's catch, so no countdown starts.
        long timeOutInSeconds = Long.valueOf(sharedPreferences.getString(context.getString(R.string.register_network_timeout), "0"));
        // A missing key reads as "0", so an unset preference gives 30 s; a stored "45" gives 45 s,
        // which becomes 45000 ms below.
        if (timeOutInSeconds == 0) {     //Check Maybe timeout value not set , so default timer is 30 seconds
            timeOutInSeconds = 30;
        }
        long timeOutInMillis = timeOutInSeconds * 1000;
        AndroidLogger.log(5, TAG, "Starting timer in " + timeOutInMillis);

        // Ticks once a second for the whole timeout, e.g. 30 ticks for the 30 s default.
        handleNetworkDownDuringCallTimer = new CountDownTimer(timeOutInMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Logs only when the remaining whole seconds are a multiple of ten, e.g. 20000 ms
                // gives 20 and is logged, 19000 ms gives 19 and is not.
                if ((millisUntilFinished / 1000) % 10 == 0) {
                    AndroidLogger.log(5, TAG, "Time still to fire " + millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                AndroidLogger.log(5, TAG, "Timer fired Moving to not internet screen!!");
                // Hangs up every call of the current type before leaving; finish then closes this
                // screen after the no-internet screen is started.
                moveToNoInternetScreen(context);
                finish();
            }
        }.start();
    }

    /**
     * It is installed as the last step of onCreate, after callInformation, proximitySensor and
     * mSensorManager are set, and it receives the crashed thread and throwable unchanged from that
     * lambda.
     */
    private void handleUncaughtCrash(Thread thread, Throwable e) {

        // Installed in onCreate on the thread running it. The cleanup runs on a new thread: it
        // stops recording, cancels notification 10000 and releases both proximity registrations,
        // then hands the crash to the default handler, which reports it and ends the process.
        new Thread() {
            public void run() {

                // The flag is cleared before stopping so the state matches a stopped recording
                // even if stopRecording itself fails.
                if (callInformation.isCallRecordingStatus()) {
                    callInformation.setCallRecordingStatus(false);
                    InitializePjsipStack.stopRecording();
                }

                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancel(10000);
                }

                proximitySensor.deactivateSensor(getApplicationContext());
                mSensorManager.unregisterListener(CallActivity.this);
                AndroidLogger.log(1, "e", "uncaught");
                // Passing the original thread and throwable lets the default handler report the
                // crash as if no handler had been installed here.
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, e);
            }
        }.start();


    }

    /**
     * Long-click listener of the backspace button; returning true consumes the long press, so no
     * normal click follows it.
     */
    private boolean clearPeerField(View v) {
        tvPeer.setText("");
        return true;
    }

    /**
     * Long-click listener of the 0 key; returning true consumes the long press, so onClick does
     * not also insert a 0 or send it as DTMF.
     */
    private boolean addPlusSign(View v) {
        // Inserts at the cursor, so "12" with the cursor at 1 becomes "1+2"; the plus is only
        // typed, not sent as a tone.
        tvPeer.getText().insert(tvPeer.getSelectionStart(), "+");
        return true;
    }

    /**************************************** INSERT CONFERENCE HEADER VIEW***************************************************************/
    private void addConferenceHeaderView() {
        // The header is added to the ListView first so the conference header type has a row to
        // show once the adapter type changes.
        activeCallListAdapter.addHeader();
        changeAdapterType(CallListItemType.showCallConferenceHeader);
    }
    /***************************************END OF ADD CONFERENCE HEADER VIEW***************************************************************/

    private void fireHandleNetworkDownDuringCallTimer() {
        // Skips the remaining wait: any pending countdown is cancelled and the calls are ended and
        // the no-internet screen opened at once.
        AndroidLogger.log(5, TAG, "fireHandleNetworkDownDuringCallTimer starts!!");
        if (handleNetworkDownDuringCallTimer != null) {
            handleNetworkDownDuringCallTimer.cancel();
        }

        moveToNoInternetScreen(this);
    }

    /**
     * Common end of a network outage, reached from the countdown's onFinish and from
     * fireHandleNetworkDownDuringCallTimer.
     */
    private void moveToNoInternetScreen(Context context) {
        AndroidLogger.log(5, TAG, "Network down!!Lets disconnect and then move!!");
        // The calls are ended before switching screens so the stack does not keep calls the user
        // can no longer see.
        hangUpCall(null);
        Intent intent = new Intent(context, HandlingWithoutInternetState.class);
        // CLEAR_TASK only works together with NEW_TASK and empties the task, so the call screen
        // and what sits below it are dropped in favour of the no-internet screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**************************************** SET UP TWO CHANNELS********************************************************************/

    private void changeImagesForSecondChannel() {

        // Used when message 7 reports a second call added: single-call controls are locked and the
        // swap, merge and transfer row is enabled for the two calls.
        AndroidLogger.log(5, TAG, "Starting images SecondChannel!!");
        addCallButton.setEnabled(false);

        callTransfer.setEnabled(false);

        holdButton.setEnabled(false);

        muteButton.setEnabled(false);

        // This already enables swap, merge and transfer with their active images; the lines below
        // set the same state again.
        showSwapMergeTransfer(true);


        imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off Disable"));


        imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer Disable"));


        imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call Disable"));


        imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off Disable"));


        swapCallButton.setEnabled(true);

        mergeCallButton.setEnabled(true);

        attendedCallTransferButton.setEnabled(true);

        imageResize.setImage(swapCallButton, ImageDrawable.getDrawable("Swap On"));

        imageResize.setImage(mergeCallButton, ImageDrawable.getDrawable("Merge Call"));

        imageResize.setImage(attendedCallTransferButton, ImageDrawable.getDrawable("Call Transfer"));


    }

    /**
     * @return path of the wav file for recording the current call
     */
    private String generateFileName() {

        // The path is also handed to the native recorder, so it is built from the app-private
        // directory and not from a user-visible location.
        AndroidLogger.log(5, "generateFileName", "generateFileName Executed!!");
        // private app directory for call recordings
        File directory = getApplicationContext().getDir("callrecording", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        String pathToStore = directory + "/";
        AndroidLogger.log(5, "generateFileName", "generateFileName: " + pathToStore);
        // Month name, two-digit day, full year (three y letters still print every digit of the
        // year), 12-hour time with seconds and the AM/PM marker; the month name follows the device
        // locale.
        SimpleDateFormat formatDate = new SimpleDateFormat("MMMM_dd_yyy_h_mm_ss_a");
        Calendar calendar = Calendar.getInstance();
        // Always named after the callee at list position 0, so a recording started during a second
        // call still carries the first callee's number.
        String fileNameToReturn = pathToStore + "Call_" + callInformation.getCalleePhoneNumber(0) + "_" + formatDate.format(calendar.getTime()) + ".wav";
        AndroidLogger.log(5, "generateFileName", "generateFileName final: " + fileNameToReturn);
        return fileNameToReturn;
    }

    /**
     * Must run after setContentView and after imageResize is created in onCreate, and before
     * setAdapter; it finds the status views and all call controls that later handlers use without
     * null checks.
     */
    private void initializeView() {

        callHangupButton = findViewById(R.id.hangupoutgoingcall);
        diallingStatus = findViewById(R.id.dialling_status);
        callStatus = findViewById(R.id.call_status);
        // This runs after callHangupButton is found, because setButtonImagesForClass5 sets that
        // button's image.
        setButtonImagesForClass5();
        // The flag is only set when onCreate saw an incoming call with the audio permission
        // already granted, so an incoming call still waiting for the permission shows "Outgoing
        // Call" here.
        if (callInformation.isCallReceivedFromIncomingCallActivity()) {
            callStatus.setText("Incoming Call");
        } else {
            callStatus.setText("Outgoing Call");
        }

        // The number field typed into by the keypad; display, clearPeerField, addPlusSign and the
        // backspace handler all edit it.
        tvPeer = findViewById(R.id.contact_nameforoutgoing);

        // keypad buttons and their images, in the same order
        int[] keypadButtonIds = {R.id.bt11, R.id.bt21, R.id.bt31, R.id.bt41, R.id.bt51, R.id.bt61, R.id.bt71,
                R.id.bt81, R.id.bt91, R.id.btzoutgoing, R.id.bth1, R.id.bts1};
        // Kept in the same order as keypadButtonIds: index 9 pairs the zero button with the Zero
        // image, 10 the hash button with Hash, 11 the star button with Star.
        int[] keypadImages = {
                ImageDrawable.getDrawable("One"),
                ImageDrawable.getDrawable("Two"),
                ImageDrawable.getDrawable("Three"),
                ImageDrawable.getDrawable("Four"),
                ImageDrawable.getDrawable("Five"),
                ImageDrawable.getDrawable("Six"),
                ImageDrawable.getDrawable("Seven"),
                ImageDrawable.getDrawable("Eight"),
                ImageDrawable.getDrawable("Nine"),
                ImageDrawable.getDrawable("Zero"),
                ImageDrawable.getDrawable("Hash"),
                ImageDrawable.getDrawable("Star")};
        // Only sets click listeners and images; the character each button types comes from the
        // switch in onClick, not from these arrays.
        for (int i = 0; i < keypadButtonIds.length; i++) {
            View keypadButton = findViewById(keypadButtonIds[i]);
            keypadButton.setOnClickListener(this);
            imageResize.setImageNumber((ImageView) keypadButton, keypadImages[i]);
        }

        Button buttonBackSpace = findViewById(R.id.buttonoutgoing);
        ImageView bt0 = findViewById(R.id.btzoutgoing);
        // The backspace short click is wired elsewhere to removeNumberFromOutgoingNumber; the long
        // press clears the whole field.
        buttonBackSpace.setOnLongClickListener(this::clearPeerField);
        bt0.setOnLongClickListener(this::addPlusSign);

    }


    /**************************************** SET BUTTON IMAGES FOR CLASS5********************************************************************/

    public void setButtonImagesForClass5() {
        // Finds every control view and sets its starting image and enabled state; it runs from
        // initializeView after diallingStatus and callStatus are found, because showKeypad below
        // changes their colours.
        try {

            AndroidLogger.log(5, TAG, "Setting image for class5 dialer!!");
            // audioManager must be set here because the incoming branch and the end of this method
            // use it without a null check.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            EditText et = findViewById(R.id.editText1aaa);
            int screenPix = imageResize.getScreenWidth();
            // The read-only field takes 78% of the screen width, e.g. 842 px on a 1080 px wide
            // screen.
            et.setWidth((int) (screenPix * 0.78));
            et.setText("");
            et.setEnabled(false);
            speakerButton = findViewById(R.id.callspeakerbutton);
            muteButton = findViewById(R.id.callmutebutton);
            addCallButton = findViewById(R.id.addcall);
            holdButton = findViewById(R.id.hold);
            dialPadButton = findViewById(R.id.dialerpadbutton);
            whiteBackground = findViewById(R.id.white_background);

            callTransfer = findViewById(R.id.call_transfer);
            Button backspaceButton = findViewById(R.id.buttonoutgoing);

            swapCallButton = findViewById(R.id.swap);
            mergeCallButton = findViewById(R.id.merge);
            attendedCallTransferButton = findViewById(R.id.transfer);
            callRecordButton = findViewById(R.id.record_call);


            speakerButton.setVisibility(View.VISIBLE);
            muteButton.setVisibility(View.VISIBLE);


            // The dial pad backdrop is scaled once here and stays hidden until
            // setImagesForCallConfirmedState shows it when the call connects.
            imageResize.setImage(whiteBackground, ImageDrawable.getDrawable("Background Dialpad"), 3f, 0.95f);

            whiteBackground.setVisibility(View.INVISIBLE);


            // An incoming call enters already connected, so it starts with the after-connect
            // speaker image.
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                AndroidLogger.log(5, TAG, "Speaker off as call connected successfully");

                imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker Off After Connect"));

            } else {

                AndroidLogger.log(5, TAG, "partner_speaker_off");

                imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker Off"));

            }


            SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
            String onOffCallRecFromdb = sharedPreferences.getString(getResources().getString(R.string.show_call_recording), "");

            // Recording is offered when the build flag is on or the stored preference is the
            // string "true" in any letter case; otherwise the button is hidden but keeps its place
            // in the layout.
            if (DialerProperties.ENABLE_CALL_RECORDING || onOffCallRecFromdb.equalsIgnoreCase("true")) {
                AndroidLogger.log(5, TAG, "ENABLE_CALL_RECORDING  image to be set enabled!!");
                imageResize.setImage(callRecordButton, ImageDrawable.getDrawable("Call Record Off"));

            } else {
                callRecordButton.setVisibility(View.INVISIBLE);
            }


            // showKeypad flips between the dial pad and the call list according to
            // CallInformation's flag, so this call sets the starting layout.
            showKeypad(null);

            dialPadButton.setVisibility(View.VISIBLE);

            // Swap, merge and transfer stay unusable until a second call exists;
            // showSwapMergeTransfer(true) enables them.
            swapCallButton.setEnabled(false);
            mergeCallButton.setEnabled(false);
            attendedCallTransferButton.setEnabled(false);


            Bitmap icon_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.erase_button);

            // The backspace icon is scaled to a tenth of the screen width and a twelfth of its
            // height, e.g. 108 by 160 px on 1080 by 1920.
            Bitmap icon_bitmap_resized_for_list_item = imageResize.getResizedBitmap(icon_bitmap, imageResize.getScreenWidth() / 10, imageResize.getScreenHeight() / 12);

            Drawable icon_drawable_resized_for_list_item = new BitmapDrawable(getResources(), icon_bitmap_resized_for_list_item);
            backspaceButton.setBackground(icon_drawable_resized_for_list_item);


            // A call handed over from IncomingCallActivity is already answered, so mute, add call,
            // hold, transfer and dial pad are usable at once; an outgoing call gets them when its
            // CONFIRMED state arrives.
            if (callInformation.isCallReceivedFromIncomingCallActivity()) {
                AndroidLogger.log(5, TAG, "Changing screen for incoming call!!");

                muteButton.setEnabled(true);
                addCallButton.setEnabled(true);
                holdButton.setEnabled(true);
                callTransfer.setEnabled(true);
                dialPadButton.setEnabled(true);
                // The earpiece is the default route for an answered call; the speaker button turns
                // loudspeaker on.
                audioManager.setSpeakerphoneOn(false);
                imageResize.setImage(callHangupButton, ImageDrawable.getDrawable("End Call After Connect"));
                imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer After Connect"));
                imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off After Connect"));
                imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call After Connect"));
                imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off After Connect"));
            } else {
                // For an outgoing call the controls stay disabled while ringing;
                // setImagesForCallConfirmedState and the CONFIRMED branch of updateCallState
                // enable them.
                AndroidLogger.log(5, TAG, "Changing screen for outgoing call!!");
                muteButton.setEnabled(false);
                addCallButton.setEnabled(false);
                holdButton.setEnabled(false);
                callTransfer.setEnabled(false);
                dialPadButton.setEnabled(false);
                imageResize.setImage(callHangupButton, ImageDrawable.getDrawable("End Call"));
                imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer Disable"));
                imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off Disable"));
                imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call Disable"));
                imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off Disable"));
            }

            // The second-call row always starts with its disabled images, whichever direction the
            // call has.
            imageResize.setImage(swapCallButton, ImageDrawable.getDrawable("Swap Disabled"));
            imageResize.setImage(mergeCallButton, ImageDrawable.getDrawable("Merge Disabled"));
            imageResize.setImage(attendedCallTransferButton, ImageDrawable.getDrawable("Call Transfer Disable"));
            // Whatever branch ran, the call starts with the loudspeaker off.
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity setImages", e);
            e.printStackTrace();
        }
    }

    /**
     * Alternative layout setup: it creates its own ImageResize from the activity context and reads
     * callHangupButton, so initializeView must have found that button first.
     */
    public void setButtonImagesForNonClass5() {
        imageResize = new ImageResize(this);
        activeCallStateList = findViewById(R.id.listview_status);
        whiteBackground = findViewById(R.id.white_background);
        // The backdrop is scaled twice; the later call with a 1.75 width factor sets the image
        // that stays.
        imageResize.setImage(whiteBackground, R.drawable.bg_dialpad, 3f, .95f);
        speakerButton = findViewById(R.id.callspeakerbutton);

        dialPadButton = findViewById(R.id.dialerpadbutton);
        dialPadButton.setVisibility(View.VISIBLE);
        muteButton = findViewById(R.id.callmutebutton);
        showKeypad(null);
        speakerButton.setVisibility(View.VISIBLE);
        muteButton.setVisibility(View.VISIBLE);
        imageResize.setImage(whiteBackground, R.drawable.bg_dialpad, 1.75f, .95f);
        activeCallStateList.setVisibility(View.VISIBLE);
        // The hang-up holder is hidden in this layout while the call list is shown.
        findViewById(R.id.hangup_view).setVisibility(View.INVISIBLE);

        // Before connection the backdrop stays hidden and mute and dial pad are locked, matching
        // the outgoing state of setButtonImagesForClass5.
        if (callInformation.isSuccessfullyPrimaryCallConnected()) {
            whiteBackground.setVisibility(View.VISIBLE);
            imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker Off After Connect"));
            imageResize.setImage(callHangupButton, ImageDrawable.getDrawable("End Call After Connect"));
            imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off After Connect"));
        } else {
            muteButton.setEnabled(false);
            dialPadButton.setEnabled(false);
            whiteBackground.setVisibility(View.INVISIBLE);
            imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker Off"));
            imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off Disable"));
            imageResize.setImage(callHangupButton, ImageDrawable.getDrawable("End Call"));
        }

        // The loudspeaker is turned off at the end, the same starting route as in
        // setButtonImagesForClass5.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null && audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
        }
    }
    /****************************************END OF  FOR SET BUTTON IMAGES ******************************/

    /**************************************** MUTE CALL BUTTON*****************************************************/
    public void muteOn(View btn) {
        // Toggles microphone transmission to the calls being spoken to: the capture device stops
        // or starts transmitting to each active audio stream of the call, and CallInformation's
        // mute flags record the new state.
        try {

            AndroidLogger.log(5, TAG, "MuteOn():: start");

            CallInfo ci = null;
            CallInfo ci2 = null;

            // Speaking with the primary call fills only ci, with the secondary only ci2, and in a
            // conference both, so one press mutes or unmutes every party that hears the user.
            try {
                if (callInformation.checkCurrentlySpeakingWithIt(CallType.PrimaryCall)) {

                    ci = InitializePjsipStack.currentCall.getInfo();

                } else if (callInformation.checkCurrentlySpeakingWithIt(CallType.SecondaryCall)) {

                    ci2 = InitializePjsipStack.secondaryCall.getInfo();

                } else {

                    ci = InitializePjsipStack.currentCall.getInfo();

                    ci2 = InitializePjsipStack.secondaryCall.getInfo();

                }

            } catch (Exception e) {
                // If the stack cannot report call info nothing is changed, so images and flags
                // keep their earlier state.
                e.printStackTrace();
                return;
            }

            // ci is non-null only when the primary call or the conference is being spoken to,
            // which the inner check repeats.
            if (ci != null) {


                if (callInformation.checkCurrentlySpeakingWithIt(CallType.PrimaryCall) || callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall)) {

                    AndroidLogger.log(5, TAG, "inside primary call mute");

                    // Walks every media slot of the call; only audio streams with an active status
                    // are connected to the microphone.
                    for (int i = 0; i < ci.getMedia().size(); i++) {
                        Media m = InitializePjsipStack.currentCall.getMedia(i);
                        CallMediaInfo cmi = ci.getMedia().get(i);

                        // Held or inactive audio is not touched because its transmission is not in
                        // use.
                        if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && m != null && cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {

                            AndroidLogger.log(5, TAG, "inside primary call active");
                            AudioMedia am = AudioMedia.typecastFromMedia(m);
                            try {
                                // The audio device manager of the endpoint gives the capture
                                // device port, which feeds the microphone into the call.
                                AudDevManager mgr = MyApp.ep.audDevManager();
                                // The flag of the call type being spoken to decides the direction;
                                // in a conference that is the conference flag, which is read here
                                // before the secondary block changes it.
                                if (!callInformation.getMuteStatus(callInformation.getCallType())) {


                                    AndroidLogger.log(5, TAG, "MuteOn():- else try" + callInformation.getMuteStatus(callInformation.getCallType()) + "currently speaking with" + callInformation.getCallType());

                                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                                        imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute On After Connect"));

                                    } else {

                                        imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute On"));

                                    }
                                    // stopTransmit cuts the microphone-to-call path, so the other
                                    // side hears silence while the call stays up.
                                    mgr.getCaptureDevMedia().stopTransmit(am);
                                    InitializePjsipStack.currentCall.setCallOnMute(true);
                                    if (!callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall))
                                        callInformation.setMuteStatus(callInformation.getCallType(), true);

                                    // In a conference the primary flag is set true directly;
                                    // outside one it copies the flag set just above, which is also
                                    // true.
                                    callInformation.setMuteStatus(CallType.PrimaryCall, callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall) || callInformation.getMuteStatus(callInformation.getCallType()));
                                } else {


                                    AndroidLogger.log(5, TAG, "MuteOn():- " + callInformation.getMuteStatus(callInformation.getCallType()) + "currently speaking with" + callInformation.getCallType());
                                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                                        imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off After Connect"));

                                    } else {

                                        imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off"));

                                    }
                                    // startTransmit restores the microphone-to-call path.
                                    mgr.getCaptureDevMedia().startTransmit(am);
                                    InitializePjsipStack.currentCall.setCallOnMute(false);
                                    if (!callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall))
                                        callInformation.setMuteStatus(callInformation.getCallType(), false);

                                    // Clears the primary call's flag: in a conference the left
                                    // side is false, outside one it copies the flag cleared just
                                    // above.
                                    callInformation.setMuteStatus(CallType.PrimaryCall, !callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall) && callInformation.getMuteStatus(callInformation.getCallType()));

                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }


                }
            }
            // In a conference this block runs after the primary block with the conference flag
            // still unchanged, so both calls move in the same direction, and the conference flag
            // is flipped here.
            if (ci2 != null) {

                if (callInformation.checkCurrentlySpeakingWithIt(CallType.SecondaryCall)
                        || callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall)) {


                    AndroidLogger.log(5, TAG, "inside second call inside");
                    for (int i = 0; i < ci2.getMedia().size(); i++) {
                        Media m = InitializePjsipStack.secondaryCall.getMedia(i);
                        CallMediaInfo cmi = ci2.getMedia().get(i);

                        if (cmi.getType() == pjmedia_type.PJMEDIA_TYPE_AUDIO && m != null && cmi.getStatus() == pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {


                            AndroidLogger.log(5, TAG, "inside primary call active");
                            AudioMedia am = AudioMedia.typecastFromMedia(m);
                            try {
                                AudDevManager mgr = MyApp.ep.audDevManager();
                                // Example with a conference that is unmuted: the primary block
                                // mutes and sets the primary flag, this block then mutes too and
                                // sets the conference and secondary flags; the next press unmutes
                                // both the same way.
                                if (!callInformation.getMuteStatus(callInformation.getCallType())) {

                                    AndroidLogger.log(5, TAG, "MuteOn():- else try" + callInformation.getMuteStatus(callInformation.getCallType()) + "currently speaking with" + callInformation.getCallType());
                                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                                        imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute On After Connect"));

                                    } else {

                                        imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute On"));

                                    }
                                    // Cuts the microphone to the secondary call only; the primary
                                    // call's connection is handled by the block above.
                                    mgr.getCaptureDevMedia().stopTransmit(am);
                                    InitializePjsipStack.secondaryCall.setCallOnMute(true);
                                    callInformation.setMuteStatus(callInformation.getCallType(), true);
                                    // In a conference the secondary flag is set true; outside one
                                    // it copies the flag set on the line above.
                                    callInformation.setMuteStatus(CallType.SecondaryCall, callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall) || callInformation.getMuteStatus(callInformation.getCallType()));

                                } else {

                                    AndroidLogger.log(5, TAG, "MuteOn():- " + callInformation.getMuteStatus(callInformation.getCallType()) + "currently speaking with" + callInformation.getCallType());

                                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                                        imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off After Connect"));

                                    } else {

                                        imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off"));

                                    }
                                    mgr.getCaptureDevMedia().startTransmit(am);
                                    InitializePjsipStack.secondaryCall.setCallOnMute(false);
                                    callInformation.setMuteStatus(callInformation.getCallType(), false);
                                    // Clears the secondary call's flag in both cases, mirroring
                                    // the mute branch.
                                    callInformation.setMuteStatus(CallType.SecondaryCall, !callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall) && callInformation.getMuteStatus(callInformation.getCallType()));

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }


            AndroidLogger.log(5, TAG, "MuteOn():: isMute[0]" + callInformation.getMuteStatus(CallType.PrimaryCall));
            AndroidLogger.log(5, TAG, "MuteOn():: isMute[1]" + callInformation.getMuteStatus(CallType.SecondaryCall));
            AndroidLogger.log(5, TAG, "MuteOn():: isMute[2]" + callInformation.getMuteStatus(CallType.ConferenceCall));
            AndroidLogger.log(5, TAG, "MuteOn():: isMute[currentlySpeakingWith]" + callInformation.getMuteStatus(callInformation.getCallType()) + "  currentlySpeakingWith" + callInformation.getCallType());
            AndroidLogger.log(5, TAG, "MuteOn():: end");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity muteOn", e);
            e.printStackTrace();
        }
    }
    /**********************************************************************************************************/

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Receives the contact selector result opened by goToContact; every path that does not go on
     * to a second call or transfer resumes the held call through cancelSecondCallOrCallTransfer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1011 is the request code goToContact passes to startActivityForResult.
        if (requestCode == 1011) {

            try {
                if (resultCode == Activity.RESULT_OK) {

                    try {
                        // The picked number travels under the "Callee Name" extra; with no result
                        // data this line throws and the catch below ends in the resume path.
                        phoneNo = data.getStringExtra("Callee Name");

                        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
                        String get_IP_From_DB = sharedPreferences.getString(getResources().getString(R.string.otp_api_server_ip), "");
                        String get_OPCode_For_DB = sharedPreferences.getString(getResources().getString(R.string.opcode), "");

                        // The last added callee sits at position total minus one, e.g. position 0
                        // when only one call exists.
                        AndroidLogger.log(1, TAG, "callee number " + callInformation.getCalleePhoneNumber(callInformation.getTotalNoOfCalls() - 1) + "callenumber picked" + phoneNo);

                        /******** Need to close contact list  and Callroom if caller picks same number*/
                        String subscribertDetails = sharedPreferences.getString(getResources().getString(R.string.subscriber_id), "");

                        AndroidLogger.log(5, TAG, "Acme open Dialer::set fromMsisdn as " + subscribertDetails);

                        // Picking the number already in the call or the user's own subscriber id
                        // makes no new call; the user is told and the held call resumes.
                        if (phoneNo.equals(callInformation.getCalleePhoneNumber(callInformation.getTotalNoOfCalls() - 1)) || phoneNo.equals(subscribertDetails)) { // Close contact list

                            String msg = "";

                            if (phoneNo.equals(subscribertDetails))
                                msg = "You have picked your number";
                            else
                                msg = "You have picked same callee number";

                            Toast.makeText(CallActivity.this, msg, Toast.LENGTH_SHORT).show();
                            cancelSecondCallOrCallTransfer();

                        } else {

                            // With push support on, the callee's app status is fetched first and
                            // the listener methods below continue; any error, failure or success
                            // response leads on to makeSecondCall.
                            if (DialerProperties.SUPPORT_PUSH_NOTIFICATION_FROM_DIALER) {
                                CommunicationManager communicationManager = new CommunicationManager(CallActivity.this, get_IP_From_DB, get_OPCode_For_DB, CallActivity.this);
                                communicationManager.getCalleeCurrentAppStatus(subscribertDetails, phoneNo);

                            } else
                                makeSecondCall();
                        }
                        // Returning here skips the resume below, which only runs when an exception
                        // was caught.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // resume the held call when the picked number could not be handled
                    cancelSecondCallOrCallTransfer();

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Leaving the contact selector without a pick also resumes the held call.
                    cancelSecondCallOrCallTransfer();
                }
            } catch (Exception e) {

                AndroidLogger.error(1, TAG, "Call Activity onActivityResult", e);

                e.printStackTrace();
            }

        }
    }

    /**
     * Back does nothing, so the call screen closes only through hang-up, disconnect or the
     * no-internet path.
     */
    @Override
    public void onBackPressed() {
        //do nothing // disable the functionality
    }

    /**
     * Maps each keypad button id to its dial character and hands it to display; any other view
     * that reaches this listener is ignored.
     */
    @Override
    public void onClick(View view) {

        String numberString;

        switch (view.getId()) {
            case R.id.bt11:

                numberString = "1";
                break;

            case R.id.bt21:
                numberString = "2";
                break;

            case R.id.bt31:
                numberString = "3";
                break;

            case R.id.bt41:
                numberString = "4";
                break;

            case R.id.bt51:
                numberString = "5";
                break;

            case R.id.bt61:
                numberString = "6";
                break;

            case R.id.bt71:
                numberString = "7";
                break;

            case R.id.bt81:
                numberString = "8";
                break;

            case R.id.bt91:
                numberString = "9";
                break;

            case R.id.btzoutgoing:

                numberString = "0";
                break;

            case R.id.bth1:
                numberString = "#";

                break;

            case R.id.bts1:

                numberString = "*";
                break;

            // Views without a keypad id return before display, so no text or tone is produced for
            // them.
            default:
                return;
        }
        display(numberString);
    }

    /**
     * Maps the display rotation to the capture orientation of the camera used for video;
     * handleMessage also calls it directly when a call's video window appears.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Get the screen rotation
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

        // Without a window manager the rotation cannot be read, so the capture orientation is left
        // as it was.
        if (wm == null) return;

        int rotation = wm.getDefaultDisplay().getRotation();

        System.out.println("Device orientation changed: " + rotation);

        // Stays UNKNOWN if the rotation matches none of the four cases.
        pjmedia_orient orient = pjmedia_orient.PJMEDIA_ORIENT_UNKNOWN;

        // Map the display rotation to the capture orientation
        switch (rotation) {

            // Each rotation maps to a fixed capture orientation, e.g. ROTATION_90 maps to natural
            // and ROTATION_0 to 270 degrees.
            case Surface.ROTATION_0:
                orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_270DEG;
                break;

            case Surface.ROTATION_90:
                orient = pjmedia_orient.PJMEDIA_ORIENT_NATURAL;
                break;

            case Surface.ROTATION_180:
                orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_90DEG;
                break;

            case Surface.ROTATION_270:
                orient = pjmedia_orient.PJMEDIA_ORIENT_ROTATE_180DEG;
                break;
        }

        // The video device manager and the account's video config exist only once the SIP endpoint
        // and account are set up.
        if (MyApp.ep != null && InitializePjsipStack.account != null) {
            try {
                // Uses the default capture device from the account's video configuration, the same
                // device that sends video.
                int capturedeviceid = InitializePjsipStack.account.cfg.getVideoConfig().getDefaultCaptureDevice();
                MyApp.ep.vidDevManager().setCaptureOrient(capturedeviceid, orient, true);
            } catch (Exception e) {
                System.out.println("Exception occurred in on cofiguration changed!!");
                e.printStackTrace();
            }
        }
    }

    /**********************************************************************************************************/


    /**************************************** ON CREATE********************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any exception during setup is logged, and the screen stays with the part that had
        // already been built.
        try {
            super.onCreate(savedInstanceState);
            // The layout must be set before any findViewById below or in initializeView.
            setContentView(R.layout.activity_call_page);

            AndroidLogger.log(5, TAG, "Starting Call Activity!!");

            // onResume replaces this instance with a new receiver before registering it, and
            // onPause unregisters the one onResume registered.
            networkChangeReceiver = new NetworkChangeReceiver();


            changeNotificationBarColor();
            // Messages posted from now on are queued on the main thread and only handled after
            // onCreate returns, by which time callInformation and the views exist.
            handler_ = handler;

            // A new CallInformation per screen, so no mute, hold or callee state carries over from
            // an earlier call screen.
            callInformation = new CallInformation();

            imageResize = new ImageResize(getApplicationContext());
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            systemPermission = SystemPermission.newInstance(this);


            // The flow that starts this screen passes direction, caller name, number, photo URI
            // and the SIP call id as string extras.
            String incomingCallExtra = getIntent().getStringExtra("Its Incoming Call");
            String remotePartyName = getIntent().getStringExtra("Remote Party Name");

            String calleeNumber = getIntent().getStringExtra("Callee Number");
            String contactPhotoUriString = getIntent().getStringExtra("Contact Photo URI String");

            /*
          To capture details of the call which we get form various flows
         */
            String callId = getIntent().getStringExtra("Call ID");
            AndroidLogger.log(3, TAG, "remotePartyName=" + remotePartyName + DialerProperties.ENABLE_CALL_RECORDING);
            AndroidLogger.log(3, TAG, "calleeNumber=" + calleeNumber);
            AndroidLogger.log(3, TAG, "callId=" + callId);

            diallingStatus = this.findViewById(R.id.dialling_status);


            // An incoming call is marked as connected only when the microphone permission is held;
            // otherwise the permission is asked for and onRequestPermissionsResult answers the
            // call when it is granted.
            if (incomingCallExtra != null && incomingCallExtra.equals("YES")) {
                AndroidLogger.log(5, TAG, "intent_wake_up_data is not null");
                if (systemPermission.checkAudioPermission(this) == false) {
                    systemPermission.requestForAudioPermissions(this);
                    diallingStatus.setText("Connecting");
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
                } else {
                    // These flags make setButtonImagesForClass5 enable the call controls and show
                    // the after-connect images.
                    callInformation.setCallReceivedFromIncomingCallActivity(true);
                    callInformation.setSuccessfullyPrimaryCallConnected(true);
                }
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON //  Ensures that call screen can be shown over the lock screen
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            } else {
                //if its outgoing call then

                AndroidLogger.log(5, TAG, "intent_wake_up_data is  NO");
                // An outgoing call starts with the dialling text; updateCallState replaces it as
                // SIP states arrive.
                diallingStatus.setText(getResources().getString(R.string.dialling));

            }

            // "noPhotoURI" is the marker passed when the contact has no photo, so it falls back to
            // the unknown-contact image.
            if (contactPhotoUriString != null && !contactPhotoUriString.equals("noPhotoURI")) {
                notificationCallerIcon = imageResize.getCallerNotificationLargeIcon(contactPhotoUriString);
            } else {
                //no image found for number
                notificationCallerIcon = imageResize.getCallerNotificationLargeIcon(ImageDrawable.getDrawable("Unknown Contact"));
            }
            // Posts the ongoing notification with "Connecting..."; each later call state re-posts
            // it under the same id with the new status.
            showTopCallNotificationBar(this, remotePartyName, "Connecting...", notificationCallerIcon);


            // Views first, then the callee, then the adapter: setAdapter builds the adapter over
            // the callee list, so the first callee is already in it when the list first draws.
            initializeView();
            // add first call to list
            callInformation.addCalleeDetails(this, calleeNumber, callId);

            setAdapter();


            // Before the phone state listener, which throws without READ_PHONE_STATE on API 31+;
            // onDestroy releases the sensor.
            activateSensor();
            // Registered only once per instance; stopPhoneStateListener in onDestroy removes it
            // again.
            if (callStateListener == null) {
                callStateListener = new CallStateListener();
                AndroidLogger.log(5, TAG, "onCreate(): call state listener registered !!");
                TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                if (mgr != null) {
                    // LISTEN_CALL_STATE delivers idle, ringing and off-hook changes of mobile
                    // calls to CallStateListener.
                    mgr.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
                AndroidLogger.log(5, TAG, "onCreate(): Call State listener registered!!");
            }
            // Only the thread running onCreate, the main thread, gets this handler, so crashes on
            // other threads do not run the call cleanup.
            Thread.currentThread().setUncaughtExceptionHandler((Thread thread, Throwable throwable) -> handleUncaughtCrash(thread, throwable));

            AndroidLogger.log(5, TAG, "onCreate()Ended");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity on create", e);
            e.printStackTrace();

        }
    }
    /**********************************************************************************************************/


    /**************************************** ON DESTROY********************************************************************/

    @Override
    protected void onDestroy() {

        // Besides releasing listeners and a pending network-down countdown, audio goes back to
        // normal mode with the speaker off, and notification 10000 is cleared.
        handler_ = null;
        // Releases both proximity registrations made by activateSensor.
        proximitySensor.deactivateSensor(this.getApplicationContext());
        // mSensorManager is set by activateSensor in onCreate.
        mSensorManager.unregisterListener(this);
        // Stops mobile call-state callbacks, which would otherwise keep calling holdOn on this
        // destroyed screen.
        stopPhoneStateListener();
        stopHandleNetworkDownDuringCallTimer();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Audio leaves the screen on the earpiece route and in normal mode, so later sounds are
        // not routed as a call.
        if (audioManager != null && audioManager.isSpeakerphoneOn()) {
            audioManager.setSpeakerphoneOn(false);
        }

        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);

        }

        // Removes the ongoing call notification so no notification points back to a closed call
        // screen.
        clearNotification();
        if (IncomingCallActivity.isbackground) {
            finish();
        }

        super.onDestroy();
    }

    /**********************************************************************************************************/


    /**************************************** ON PAUSE********************************************************************/

    @Override
    protected void onPause() {
        // Pairs with registerReceiver in onResume, so network changes reach the receiver only
        // while this screen is in front.
        super.onPause();
        unregisterReceiver(networkChangeReceiver);
    }


    /**********************************************************************************************************/


    /**************************************** PERMISSION RESULT********************************************************************/
    /**
     * Answers the current call once the microphone permission has been granted,
     * otherwise asks for the permission again.
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 103 is handled; other codes just go to the superclass and the logs.
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            AndroidLogger.log(1, TAG, "onRequestPermissionsResult():- requestCode: " + requestCode);
            AndroidLogger.log(1, TAG, "onRequestPermissionsResult():- Permissions:" + Arrays.toString(permissions));
            AndroidLogger.log(1, TAG, "onRequestPermissionsResult():- grantResults: " + Arrays.toString(grantResults));

            if (requestCode == 103) {
                AndroidLogger.log(3, TAG, "AUDIO_REQUEST_PERMISSIONS result!!");
                // grantResults can be empty when the request is interrupted; the index then throws
                // and the outer catch only logs it.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission granted to access mic ", Toast.LENGTH_SHORT).show();
                    // 200 OK accepts the incoming call that was left waiting for the microphone
                    // permission.
                    CallOpParam prm = new CallOpParam();
                    prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK);
                    try {
                        InitializePjsipStack.currentCall.answer(prm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The same flags onCreate sets when the permission was already held, so later
                    // controls treat the call as answered and connected.
                    callInformation.setCallReceivedFromIncomingCallActivity(true);
                    callInformation.setSuccessfullyPrimaryCallConnected(true);
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {

                    // After a denial, no rationale to show means the user chose not to be asked
                    // again, which is recorded in the shared flag.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                        SystemPermission.PERMISSION_NAA_DENY_AUDIO = true;
                    }
                    // Asks again after every denial, so the call stays unanswered until the
                    // permission is granted.
                    systemPermission.requestForAudioPermissions(this);

                    Toast.makeText(this, "Permission denied to access mic ", Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Incoming Activity onRequestPermissionsResult", e);
            e.printStackTrace();

        }
    }


    /**********************************************************************************************************/

    /**************************************** ON RESUME********************************************************************/
    @Override
    protected void onResume() {

        // Registers a fresh receiver for connectivity broadcasts each time the screen comes to the
        // front; onPause unregisters it.
        registerReceiver(networkChangeReceiver = new NetworkChangeReceiver(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        String calleeNumber = getIntent().getStringExtra("Callee Number");
        // A screen opened without a callee number, e.g. from the notification after the call
        // ended, has nothing to show, so it clears the notification and closes.
        if (calleeNumber == null || calleeNumber.equals("")) {
            clearNotification();
            finish();
            super.onResume(); // the framework requires the super call even when closing the screen
        } else {
            super.onResume();
        }

    }


    /**********************************************************************************************************/

    /**************************************** ON SENSOR CHANGED********************************************************************/
    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    /**
     * @param callId call id of the callee
     * @return true when no call is left after removing the callee details
     */

    public boolean removeCalleeDetails(String callId) {
        // Looks the call up by SIP call id, stops its timer and stores its history entry, removes
        // it from CallInformation and refreshes the list; the return value tells callers whether
        // the screen should close.
        boolean isTheLast;// whether the only call we were having is over or not

        try {
            AndroidLogger.log(5, TAG, "removeCalleeDetails() start");
            AndroidLogger.log(5, TAG, "removeCalleeDetails() callee_call_id " + callId);
            // The index is taken before removal because stopTimer needs the call's old position: 0
            // is the primary timer, anything else the secondary one.
            int index = callInformation.getCalleeIndexUsingCallId(callId);
            AndroidLogger.log(5, TAG, "removeCalleeDetails() index " + index);
            // An unknown id, reported as -1, leaves the list and timers alone; the remaining count
            // is still returned.
            if (index != -1) {
                CalleeDetails calleeDetails = callInformation.removeCalleeDetails(callId);
                if (calleeDetails != null) {

                    // Writes the call history entry with this callee's number and duration.
                    stopTimer(index, calleeDetails.getContactInfo().getPhoneNumber());
                    refreshListDetails();
                } else {
                    AndroidLogger.log(5, TAG, "removeCalleeDetails() calleeDetails null");
                }
            } else {
                AndroidLogger.log(5, TAG, "removeCalleeDetails() index -1 call id  " + callId);
            }

            AndroidLogger.log(5, TAG, "removeCalleeDetails() NO_OF_CALLS " + callInformation.getTotalNoOfCalls());
            AndroidLogger.log(5, TAG, "removeCalleeDetails() end");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "removeCalleeDetails", e);
            e.printStackTrace();

        }
        // Computed after the try, so an exception during removal still returns a result based on
        // what is left.
        isTheLast = (callInformation.getTotalNoOfCalls() == 0);
        return isTheLast;
    }
/**********************************************************************************************************/

    /**************************************** REMOVE NUMBER from outgoing********************************************************************/
    public void removeNumberFromOutgoingNumber(View v) {

        // Deletes the character before the cursor, e.g. "123" with the cursor at 3 becomes "12"
        // with the cursor at 2; at position 0 nothing changes.
        int index = tvPeer.getSelectionEnd();
        if (index != 0) {
            AndroidLogger.log(5, TAG, "removeNumberFromOutgoingNumber():" + index);
            SpannableStringBuilder builder = new SpannableStringBuilder(tvPeer.getText());
            builder.replace(index - 1, index, "");
            tvPeer.setText(builder);
            tvPeer.setSelection(index - 1);
        }
    }
    /**********************************************************************************************************/


    /**************************************** SETTING TOP CALL NOTIFICATION BAR********************************************************************/
    public void showTopCallNotificationBar(Context ctx, String remotePartyName, String diallingstatus, Bitmap calleeIcon) {

        // Re-posting under the same id 10000 replaces the earlier notification, so updateCallState
        // can change the status text without piling up entries.
        AndroidLogger.log(5, TAG, "Starting top call notification bar!!");
        // Tapping the notification returns to this screen (single top, so no second instance).
        Intent intent = new Intent(ctx, CallActivity.class);
        // SINGLE_TOP makes a tap on the notification reuse this screen when it is already on top
        // instead of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int smallIcon = ImageDrawable.getDrawable("Logo");
        // The channel id comes from DialerProperties; the notification uses whatever settings that
        // channel has.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, DialerProperties.CHANNEL_ID1);
        // The second argument is the icon level passed with the small icon.
        notificationBuilder.setSmallIcon(smallIcon, 3);
        notificationBuilder.setContentTitle(remotePartyName);
        // An ongoing notification cannot be swiped away; it stays until clearNotification or the
        // cancel calls remove id 10000.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setLargeIcon(calleeIcon);
        notificationBuilder.setContentText(diallingstatus);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per update;
        // FLAG_IMMUTABLE is required when targeting Android 12 and newer.
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager nManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nManager != null) {
            nManager.notify(10000, notificationBuilder.build());
            AndroidLogger.log(5, TAG, "Notify done successfully");
        }
    }


    /**************************************** SPEAKER ON********************************************************************/
    public void speakerOn(View btn) {
        try {
            // Toggles according to the AudioManager's actual route, not the stored flag, so a
            // route changed elsewhere is still turned around correctly.
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null) {
                if (!audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(true);

                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                        imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker On After Connect"));

                    } else {

                        imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker On"));

                    }
                    // The stored flag is what gbPlaying, the app-status tone and
                    // setImagesForCallConfirmedState read to restore the loudspeaker state.
                    callInformation.setSpeaker(true);


                } else if (audioManager.isSpeakerphoneOn()) {

                    audioManager.setSpeakerphoneOn(false);
                    callInformation.setSpeaker(false);

                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                        imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker Off After Connect"));
                    } else {
                        imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker Off"));
                    }
                }
            }

            AndroidLogger.log(5, TAG, "speakerOn():- end");
        } catch (Exception e) {

            AndroidLogger.error(1, TAG, "Call Activity speakerOn", e);
            e.printStackTrace();
        }
    }
    /**********************************************************************************************************/


    /**************************************** NETWORK DOWN DURING CALL********************************************************************/
    public void startHandleNetworkDownDuringCallTimer(Context context) {
        AndroidLogger.log(5, TAG, "lets start timer!!");
        // Only one countdown runs at a time: if message 4000 and then 4002 arrive, the deadline
        // from the first one stays.
        if (handleNetworkDownDuringCallTimer == null) {
            AndroidLogger.log(5, TAG, "handleNetworkDownDuringCallTimer null!!");
            createHandleNetworkDownDuringCallTimer(context);
        }
    }

    /**
     * Cancels and forgets the countdown, so the next outage builds a new one that reads the
     * timeout preference again; case 4005 and onDestroy call this.
     */
    public void stopHandleNetworkDownDuringCallTimer() {
        if (handleNetworkDownDuringCallTimer != null) {
            AndroidLogger.log(5, TAG, "lets stop handleNetworkDownDuringCallTimer!!");
            handleNetworkDownDuringCallTimer.cancel();
            handleNetworkDownDuringCallTimer = null;
        } else {
            AndroidLogger.log(5, TAG, "handleNetworkDownDuringCallTimer null when trying to stop!!");
        }
        handleNetworkDownDuringCallTimer = null;
    }
    /**********************************************************************************************************/

    /**
     * Function is to stop our call state listener and is registered when a
     * sip call happens and is required to unregister it when the our activity
     * is destroyed as it will work even when the activity is not present
     */
    public void stopPhoneStateListener() {

        // LISTEN_NONE with the same listener object stops all callbacks registered in onCreate.
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
            AndroidLogger.log(4, TAG, " Call State listener unregistered!!");
        }

    }

    /************************************** STOP TIMER*****************************************************************/
    public void stopTimer(int callIndex, String phoneNumber) {
        // Stops the timer that belongs to the ending call and passes its duration on to
        // storeCallerDetails; the duration stays 0 when the primary call never connected, which
        // the history marks as not connected.
        try {
            long callDuration = 0;
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                // With two calls, ending the first stops the primary timer and moves the second
                // call's timer into the primary slot and relabels it, so the remaining call's
                // later stopTimer(0) still finds a timer.
                if (callIndex == 0 && primaryCallTimer != null) {
                    callDuration = primaryCallTimer.stopTimer();
                    AndroidLogger.log(1, "primaryCallTimer", "Long  " + callDuration);
                    primaryCallTimer = secondaryCallTimer;
                    if (primaryCallTimer != null)
                        primaryCallTimer.setCallIndex(CallType.PrimaryCall);
                } else {
                    // Any other index stops the secondary timer when one exists.
                    if (secondaryCallTimer != null) {
                        callDuration = secondaryCallTimer.stopTimer();
                        AndroidLogger.log(1, "secondaryCallTimer", "Long  " + callDuration);
                    }

                }
            }
            // The secondary slot is cleared in every case, since after any removal at most one
            // call remains.
            secondaryCallTimer = null;
            // History is written even with a zero duration, e.g. an outgoing call that was never
            // answered.
            storeCallerDetails(callDuration, phoneNumber);

        } catch (Exception e) {

            AndroidLogger.error(1, TAG, "Call Activity stopTimer", e);

            e.printStackTrace();
        }
    }
    /**********************************************************************************************************/

    /**************************************** CALL HISTORY********************************************************************/

    public void storeCallerDetails(long callDuration, String phoneNumber) {
        // Writes one call history row: start date and time, duration text, and a direction marker
        // chosen from how the call started and whether it connected.
        String date;
        String time;
        String arrow;
        try {
            /**
             * TO UPDATE THE PHONE DATABASE FOR THE INCOMING or OUTGOING CALL
             */
            if (phoneNumber.equals("")) return;
            Calendar c = Calendar.getInstance();
            System.out.println("Current time => " + c.getTime());

            SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");
            // The start time is now minus the duration, e.g. a 90000 ms call ending at 10:15:00
            // started at 10:13:30.
            String startDateTime = df.format(c.getTimeInMillis() - callDuration);
            // The pattern has one space between date and time, so the split gives exactly those
            // two parts, e.g. "dd/MMM/yy" and "HH:mm:ss".
            String[] splitDate = startDateTime.split(" ");
            date = splitDate[0];
            time = splitDate[1];
            // Any call that came through IncomingCallActivity is marked incoming; outgoing calls
            // use the not-connected marker when the duration is 0.
            if (callInformation.isCallReceivedFromIncomingCallActivity()) {
                arrow = "setIncomingcallarrow";
                AndroidLogger.log(5, TAG, "storecallerdetails");
            } else {
                if (callDuration == 0) {
                    arrow = "setoutgoingnotconnectedcallArrow";
                } else {
                    arrow = "setoutgoingcallArrow";
                }
            }

            double division = callDuration;
            division = division / 1000;

            // Rounds up to whole seconds, e.g. 61500 ms gives 62 s, and 1 ms counts as 1 s.
            int secs = (int) Math.ceil(division);
            AndroidLogger.log(5, TAG, "secs(l/1000)" + secs);
            // 62 s splits into 1 minute and 2 seconds.
            int minutes = secs / 60;
            secs = secs % 60;

            // Two-digit padding gives "01 min 02 secs"; a zero duration gives "00 min 00 secs".
            String etime = String.format("%02d", minutes) + " min " + String.format("%02d", secs) + " secs";

            // A new DatabaseHelper per row, built on this activity as its context.
            DatabaseHelper db = new DatabaseHelper(this);
            db.insertCallHistoryDatas(phoneNumber, date, time, etime, arrow);
            AndroidLogger.log(5, TAG, "db inserted in storecallerdetails() callActivity");


        } catch (Exception e) {

            AndroidLogger.error(1, TAG, "Call Activity storeCallerDetails", e);

            e.printStackTrace();
        }
    }


    /**
     * Re-binds the incoming video to the surface whenever its size or format changes;
     * updateVideoWindow returns at once when the current call has no video window or preview.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height) {
        updateVideoWindow(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Detaches the incoming video by giving the video window a null window handle.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        updateVideoWindow(false);
    }
    /**********************************************************************************************************/

    /**************************************** UN ATTENDED CALL TRANSFER********************************************************************/

    /**
     * This method is used is user ask to transfer the call without even letting the callee know who is calling to whom
     * Eg. consider that user1 and cal2 are into call
     * UnAttended Call Tranfer Ask user1 to call call3 and transfer ongoing call to call3
     * In short we can say transfer the call blindly
     *
     * @param v
     */
    public void unAttendedCallTransfer(View v) {

        // Opens the contact selector only when the transfer type is unattended; the pick then
        // reaches makeSecondCall, which transfers the call blindly to the picked number.
        AndroidLogger.log(5, TAG, "Starting unAttendedCallTransfer!!");
        try {
            // After addCall has set the attended type, this press opens nothing but still locks
            // the buttons below.
            if (callInformation.checkCallTranferIsIt(CallTransferType.UnAttendedCallTransfer)) {


                goToContact();


            }

            if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer After Connect"));

            } else {

                imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer Disable"));

            }
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call After Connect"));

            } else {

                imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call Disable"));

            }
            // Both buttons stay locked until cancelSecondCallOrCallTransfer or a disconnect
            // re-enables them.
            callTransfer.setEnabled(false);
            addCallButton.setEnabled(false);
        } catch (Exception e) {

            AndroidLogger.error(1, TAG, "Call Activity callTransfer", e);

            e.printStackTrace();
        }
    }

    /**********************************************************************************************************/
    /**************************************** DIALPAD********************************************************************/

    public void display(String dialed_number) { // dialpad

        // The digit is also typed into the number field, at the cursor, so the user sees what was
        // sent.
        tvPeer.getText().insert(tvPeer.getSelectionStart(), dialed_number);

        // send the digit as DTMF to every call which is not on hold
        if (InitializePjsipStack.currentCall != null) {
            // Each call not on hold gets the tone, so in a conference both parties receive it; a
            // failure on one call does not stop the other.
            if (!InitializePjsipStack.currentCall.isCallOnHold()) {
                try {
                    InitializePjsipStack.currentCall.dialDtmf(dialed_number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (InitializePjsipStack.secondaryCall != null) {
            if (!InitializePjsipStack.secondaryCall.isCallOnHold()) {
                try {

                    InitializePjsipStack.secondaryCall.dialDtmf(dialed_number);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }


    }

    /**
     * Shows a coloured message on the call page; a new snackbar replaces the one on screen, so a
     * short green "connected" message takes the place of an indefinite red one.
     */
    public void displaySnackBar(String msg, int duration, int color){

        Snackbar snackbar = Snackbar.make(findViewById(R.id.activity_call_page), msg, duration);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(color);
        snackbar.show();
    }
/**********************************************************************************************************/

    /**************************************** FORCE HANGUP********************************************************************/

    public void forceHangup(List<String> callIds) {


        // Each id is hung up and removed in turn; removeCalleeDetails stops its timer and writes
        // its history row, and an empty list skips straight to the count checks.
        for (int i = 0; i < callIds.size(); i++) {

            // Recording is stopped before each hang-up while the flag is set; the flag itself is
            // not changed here.
            if (callInformation.isCallRecordingStatus()) {

                InitializePjsipStack.stopRecording();

            }
            InitializePjsipStack.hangUpCall(callIds.get(i));

            removeCalleeDetails(callIds.get(i));

        }

        // With no call left the SIP account registration is switched off, audio is returned to
        // normal, and the screen closes.
        if (callInformation.getTotalNoOfCalls() == 0) {
            InitializePjsipStack.enableCallTimeRegistration = false;
            // Registration made for the duration of the call is turned off together with its
            // enabling flag.
            InitializePjsipStack.modifyAccountRegistration(false, InitializePjsipStack.accCfg);
            AndroidLogger.log(1, TAG + " forceHangup(List<String> callIds)", "modifyAccountRegistration");


            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn()) {
                    audioManager.setSpeakerphoneOn(false);
                }
                audioManager.setMode(AudioManager.MODE_NORMAL);

            }

            // The static field no longer points at this finishing screen.
            handler_ = null;
            // a second call still ringing is answered on a new call screen (as on a remote hang-up)
            if (IncomingCallActivity.handler_ != null) {
                Message.obtain(IncomingCallActivity.handler_, 7, null).sendToTarget();
            }

            // When no dialer screen is open the background service is stopped as well.
            if (CallDialClass.handler_ == null) {

                AndroidLogger.log(5, TAG, "Call disconnected  Started.Then service stopped ;-)");
                Intent stop=new Intent(this,StartDallelioService.class);
                stopService(stop);
            } else
                AndroidLogger.log(5, TAG, "Call hang up Started but dialPadButton object not null");

            // Both timers are dropped because no call remains for them to measure.
            primaryCallTimer = null;
            secondaryCallTimer = null;

            finish();


        } else if (callInformation.getTotalNoOfCalls() == 1) {

            // With one call left the list, row and flags go back to a single primary call, and the
            // transfer type returns to unattended.
            changeAdapterType(CallListItemType.showSingleCall);
            showSwapMergeTransfer(false);
            callInformation.setSuccessfullySecondCallAdded(false);
            callInformation.setCallType(CallType.PrimaryCall);
            callInformation.setCallTransferType(CallTransferType.UnAttendedCallTransfer);
            muteButton.setEnabled(true);
            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off After Connect"));
            }
            // Recomputes the hold and mute images from the remaining call's actual state.
            setImages();
        }

    }

    /**********************************************************************************************************/

    /****************************************GB TONE PLAYING********************************************************************/
    public void gbPlaying(String sipUri) {
        // Plays the tone for 3 s through the voice-call stream and then dials the SIP URI from
        // message 3098; the call id returned by the stack becomes the primary call id.
        AndroidLogger.log(5, TAG, "call activity Gb Playing start");
        // for play the gb for 3 second

        AndroidLogger.log(3, TAG, "push notification status is Exit or off net,starts call activity of gb playing gb enable");

        // the stream type is set before the player is prepared, as it takes effect only then
        mediaPlayer = MediaPlayer.create(this, R.raw.gbvoice, new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).build(), audioManager.generateAudioSessionId());
        // Full volume on both channels of the player.
        mediaPlayer.setVolume(1, 1);
        mediaPlayer.start();

        // Applies the stored speaker choice so the tone comes out where the call audio will.
        audioManager.setSpeakerphoneOn(callInformation.isSpeaker());

        // 3000 ms in steps of 1000 ms: onTick logs once per second and onFinish ends the tone and
        // dials.
        gbCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                AndroidLogger.log(5, TAG, "push notification gb start!!");
            }

            @Override
            public void onFinish() {
                // Stops only a player that is still playing, then releases it so its audio session
                // is freed before the call starts.
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.release();
                }
                gbCountDownTimer = null;
                AndroidLogger.log(5, TAG, "push notification gb stop!!");

                AndroidLogger.log(5, TAG, "push notification call make call method!!");
                // The call is placed from the timer's onFinish, i.e. 3 s after the tone starts and
                // on the main thread.
                String calleecallID = InitializePjsipStack.makeCallFromPjStack(sipUri, CallActivity.this);
                // An empty id means the stack did not start the call; the user is told, and the
                // empty id is still stored below.
                if (calleecallID.equals("")) {
                    Toast.makeText(CallActivity.this, "Sorry, something problem with making call", Toast.LENGTH_SHORT).show();
                    AndroidLogger.error(1, "Call Activity-onfinish", "Call Id Empty when making call after timer executed");
                }


                callInformation.setCalleeCallId(CallType.PrimaryCall, calleecallID);
            }
        }.start();

        // Runs right away, not after the timer, so the images reflect the state before the call is
        // dialled.
        setImages();
        AndroidLogger.log(5, TAG, "call activity gbPlaying end");

    }

    /**
     * If the app-status request fails, the second call or transfer goes ahead without a tone.
     */
    @Override
    public void getCurrentCalleeAppStatusErrorListener() {
        makeSecondCall();
    }

    /**
     * A failure response from the server also goes straight to makeSecondCall.
     */
    @Override
    public void getCurrentCalleeAppStatusFailureResponse(String responseCode, String errorStatus) {
        makeSecondCall();
    }

    /**
     * The response code, online status and tone flag are not read here; every success plays the
     * tone for 3 s and then calls makeSecondCall.
     */
    @Override
    public void getCurrentCalleeAppStatusSuccessResponse(String responseCode, String userOnlineStatus, String gbPlayEnable) {


        AndroidLogger.log(5, TAG, "pushnotification status is Exit or offnet,,starts call activty of gb playing gb enable=");
        // A local player, separate from the field used by gbPlaying, so the timer below stops and
        // releases only this one.
        final MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.gbvoice, new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).build(), audioManager.generateAudioSessionId());
        mediaPlayer.setVolume(1, 1);
        mediaPlayer.start();
        audioManager.setSpeakerphoneOn(callInformation.isSpeaker());

        gbCountDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                AndroidLogger.log(5, TAG, "pushnotification gb start:-)");
            }

            @Override
            public void onFinish() {

                // Stopped and released unconditionally once the 3 s are up.
                mediaPlayer.stop();
                mediaPlayer.release();

                gbCountDownTimer = null;
                AndroidLogger.log(5, TAG, "push notification gb stop:-)");

                AndroidLogger.log(5, TAG, "push notification call make call method");
                // Uses phoneNo as stored by onActivityResult, which is still the picked number
                // after the tone.
                makeSecondCall();

            }
        }.start();

    }

    /**********************************************************************************************************/
    public void goToContact() {
        // Puts the primary call on hold before opening the picker; makeSecondCall later checks
        // that the hold was confirmed by the stack.
        try {
            AndroidLogger.log(5, TAG, "Going to contact for transfer call!!");
            // The hold confirmation arrives later as a media-status message, which
            // updateCallMediaState turns into the call's hold-confirmed flag.
            InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.PrimaryCall), true);
            // The result comes back to onActivityResult with the same code, 1011.
            startActivityForResult(new Intent(this, ContactSelector.class), 1011);
        } catch (Exception e) {

            AndroidLogger.error(1, TAG, "Call Activity goToContact", e);

            e.printStackTrace();
        }
    }
    /**
     * Handles stack and network messages on the main thread; returns false only for unknown codes,
     * and true otherwise, even after a caught exception.
     */
    @Override
    public boolean handleMessage(Message msg) {
        try {
            // The codes follow the inline comments beside each case; 6 is accepted and ignored.
            switch (msg.what) {
                case 2: { // call state
                    AndroidLogger.log(5, TAG, "handleMessage CALL_STATE");
                    // obj carries a Bundle with CALLSTATE, CALLID, REMOTEPARTYNUMBER and, when
                    // present, LASTSTATUSCODE.
                    updateCallState((Bundle) msg.obj);
                    AndroidLogger.log(5, TAG, "handleMessage CALL_STATE::END");

                }
                break;

                case 6: {
                    // nothing to do for this message
                }
                break;

                case 7: { // result of adding a call
                    Bundle bundle = (Bundle) msg.obj;
                    // A false CallStatus means the stack could not add the call, which ends the
                    // calls of the current type.
                    boolean isPjStackResult = bundle.getBoolean("CallStatus");

                    if (isPjStackResult) {
                        String phoneNumber = bundle.getString("receivingIncomingCallNumber");
                        String calleeCallId = bundle.getString("CallId");
                        callTransfer.setVisibility(View.VISIBLE);
                        callInformation.setCallTransferType(CallTransferType.AttendedCallTransfer);
                        // The new call is stored under the number and id from the bundle, taking
                        // list position 1.
                        callInformation.addCalleeDetails(this, phoneNumber, calleeCallId);
                        callInformation.setSuccessfullySecondCallAdded(true);
                        callInformation.setCallType(CallType.SecondaryCall);
                        // The list switches to the two-call layout before the controls change for
                        // the second call.
                        changeAdapterType(CallListItemType.showMoreThanOneCall);
                        changeImagesForSecondChannel();
                        // The second call's timer starts here, as soon as the stack reports it was
                        // added.
                        secondaryCallTimer = new OurTimer(CallActivity.this, CallType.SecondaryCall);
                        secondaryCallTimer.startTimer();
                        InitializePjsipStack.setNowWeHaveMoreCalls(true);
                    } else {
                        // hangUpCall ends the calls of the current call type through forceHangup.
                        hangUpCall(null);
                    }


                }
                break;
                case 3098: { // make call using uri
                    // obj is the SIP URI to dial after the tone.
                    gbPlaying((String) msg.obj);
                }
                break;

                case 8090: { // call answered
                    String idOfCallAnswered = (String) msg.obj;
                    // obj is the id of the answered call, stored as the primary call id.
                    callInformation.setCalleeCallId(CallType.PrimaryCall, idOfCallAnswered);

                }
                break;

                case 9002: { // hold the primary call
                    // Puts the primary call on hold on request from outside the screen.
                    InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.PrimaryCall), true);
                }
                break;
                case 5: { // call media status
                    // When the current call carries video, the capture orientation and surfaces
                    // are set before the hold state is updated.
                    if (InitializePjsipStack.currentCall.vidWin != null) {
                        onConfigurationChanged(getResources().getConfiguration());
                        setupVideoSurface();
                    }

                    // obj carries a Bundle with CALLMEDIASTATUS and CALLID.
                    updateCallMediaState((Bundle) msg.obj);

                }
                break;
                case 4000: { // network disconnected
                    // The red snackbar stays until a later message replaces it, and the countdown
                    // to the no-internet screen starts unless one is already running.
                    AndroidLogger.log(5, TAG, "Received Network disconnected state!!");
                    String msgToDisplay = "Network Disconnected";
                    int bgColor = Color.RED;
                    int duration = Snackbar.LENGTH_INDEFINITE;
                    displaySnackBar(msgToDisplay, duration, bgColor);
                    startHandleNetworkDownDuringCallTimer(this);
                }
                break;
                case 4001: { // network connected
                    AndroidLogger.log(5, TAG, "Received Network connected state!!");
                    // Reacts only while an outage countdown is pending; it re-enables account
                    // registration but leaves the countdown running until registration succeeds
                    // and 4005 stops it.
                    if (handleNetworkDownDuringCallTimer != null) {
                        String msgToDisplay = "Network Connected";
                        int bgColor = Color.GREEN;
                        int duration = Snackbar.LENGTH_SHORT;
                        displaySnackBar(msgToDisplay, duration, bgColor);
                        InitializePjsipStack.account.setAccountRegistration(true);
                    }
                    // Returns directly, skipping the common return below; the result is the same
                    // true.
                    return true;
                }
                case 4002: { // server unreachable
                    AndroidLogger.log(3, TAG, "SERVER_UNREACHABLE!!");
                    String msgToDisplay2 = "Unable to connect to server!!";
                    int bgColor2 = Color.RED;
                    int duration2 = Snackbar.LENGTH_INDEFINITE;
                    displaySnackBar(msgToDisplay2, duration2, bgColor2);
                    startHandleNetworkDownDuringCallTimer(this);
                }
                break;

                case 4003: { // server error
                    AndroidLogger.log(3, TAG, "SERVER_ERROR!!");
                    String msgToDisplay2 = "Error: " + (String) msg.obj;
                    int bgColor2 = Color.RED;
                    int duration2 = Snackbar.LENGTH_INDEFINITE;
                    displaySnackBar(msgToDisplay2, duration2, bgColor2);
                    startHandleNetworkDownDuringCallTimer(this);
                }
                break;

                case 4004: { // forbidden
                    AndroidLogger.log(3, TAG, "FORBIDDEN!!");
                    String msgToDisplay2 = " FORBIDDEN from server!!";
                    int bgColor2 = Color.RED;
                    int duration2 = Snackbar.LENGTH_INDEFINITE;
                    displaySnackBar(msgToDisplay2, duration2, bgColor2);
                    startHandleNetworkDownDuringCallTimer(this);
                }
                break;

                case 4005: { // server reachable
                    AndroidLogger.log(3, TAG, "SERVER_REACHABLE!!");
                    AndroidLogger.log(5, TAG, "Registered to sip server!!");
                    // Only when an outage was being waited out: the green message replaces the red
                    // one and the countdown is cancelled, so the calls survive.
                    if (handleNetworkDownDuringCallTimer != null) {
                        String msgToDisplay = "Connected to server!!";
                        int bgColor = Color.GREEN;
                        int duration = Snackbar.LENGTH_LONG;
                        displaySnackBar(msgToDisplay, duration, bgColor);
                        stopHandleNetworkDownDuringCallTimer();
                    }
                    return true;

                }

                case 4006: { // server bad location
                    AndroidLogger.log(3, TAG, "SERVER_BAD_LOCATION!!");
                    String msgToDisplay2 = "Error: " + this.getResources().getString(R.string.unauthorized_network);
                    int bgColor2 = Color.RED;
                    int duration2 = Snackbar.LENGTH_INDEFINITE;
                    displaySnackBar(msgToDisplay2, duration2, bgColor2);
                    startHandleNetworkDownDuringCallTimer(this);
                }
                break;

                // Unknown codes return false so the Handler reports the message as not handled.
                default:
                    AndroidLogger.log(5, TAG, "not Handling call state");
                    return false;
            }
        } catch (Exception e) {

            AndroidLogger.error(1, TAG, "Call Activity handleMessage", e);

            e.printStackTrace();
        }
        return true;
    }

    /**
     * This method will be used when user want to hangUp the callee
     * when user will be in call state
     *
     * @param v
     */
    public void hangUpCall(View v) {
        // Passes the call ids that CallInformation returns for the call type being spoken to, so
        // any calls outside that list keep running.
        try {
            AndroidLogger.log(5, TAG, "hangup call():- start");

            // forceHangup closes the screen when no call is left and returns to the single-call
            // layout when one remains.
            forceHangup(callInformation.getCalleeCallId(callInformation.getCallType()));
            AndroidLogger.log(5, TAG, "hangup call():- end");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while hang up call", e);
        }
    }

    /**
     * Removes the swap, merge and transfer row from the layout; showSwapMergeTransfer makes it
     * visible again.
     */
    public void hideSwapMergeTransferLayout()  {

        try {
            LinearLayout swap_merge_transfer = findViewById(R.id.call_swap_merge_transfer);
            swap_merge_transfer.setVisibility(View.GONE);

        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity hideSwapMergeTransferLayout", e);
            e.printStackTrace();
        }

    }
    /**************************************** HOLD ON FUNCTIONALITY********************************************************************/

    public void holdOn(View btn) {
        // Toggles hold on every call of the current call type, using CallInformation's stored hold
        // state of each call to choose the direction.
        try {
            AndroidLogger.log(5, TAG, "holdOn() started");
            // Looked up again here because CallStateListener may call this with a null view.
            holdButton = findViewById(R.id.hold);

            List<String> calleeCallIdList = callInformation.getCalleeCallId(callInformation.getCallType());
            for (int i = 0; i < calleeCallIdList.size(); i++) {
                String calleeCallId = calleeCallIdList.get(i);
                boolean callHoldStatus = callInformation.getCallHoldStatus(calleeCallId);
                // Example: a held call being resumed returns true, which shows "Hold Off"; a call
                // being held shows "Hold On" whether or not the request succeeded, and a resume
                // that fails also shows "Hold On".
                boolean holdStatus = InitializePjsipStack.putCallOnHold(calleeCallId, !callHoldStatus); //Toggle the hold state
                if (callHoldStatus && holdStatus) {

                    imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off"));

                } else {

                    imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold On"));


                }
            }
            AndroidLogger.log(5, TAG, "holdOn():- end");
        } catch (Exception e) {

            AndroidLogger.error(1, TAG, "Call Activity holdOn", e);

            e.printStackTrace();
        }
    }

    /******************************************MAKING SECOND CALL *********************************************/
    public void makeSecondCall() {
        // Builds a SIP URI from the picked number and the stored switch address and port, then
        // either transfers the primary call to it or dials it as a second call, depending on the
        // transfer type.
        SharedPreferences sharedPreferences = getSharedPreferences(getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        String switchIp = sharedPreferences.getString(getResources().getString(R.string.switch_ip), "");
        String port = sharedPreferences.getString(getResources().getString(R.string.switch_port), "");
        // The switch IP and port come from preferences; empty strings are passed on unchanged when
        // they were never stored.
        String sipUriWithProxyIp = InitializePjsipStack.getSipUriWithProxyIpAddress(phoneNo, switchIp, port);
        // The primary call must have a hold confirmed by the stack; otherwise the user is told and
        // the held call is resumed.
        if (InitializePjsipStack.currentCall.isCallOnHoldRequestConfirmed()) {

            // Unattended type means a blind transfer to the URI; the attended type set by addCall
            // dials a new call instead.
            if (callInformation.checkCallTranferIsIt(CallTransferType.UnAttendedCallTransfer)) {

                AndroidLogger.log(5, TAG, "isAttended call tranasfer on making!! ");
                InitializePjsipStack.makeCallTransfer(false, sipUriWithProxyIp);
                String msg = "please wait ...Call transfer in process ....";
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

            } else {
                // Communication mode sets the audio system for a VoIP call before the second call
                // is placed.
                AudioManager callAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

                if (callAudioManager != null)
                    callAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);


                // On success the stack has set secondaryCall, whose id is read next; its timer
                // starts when its CONFIRMED state arrives in updateCallState.
                boolean callStatus = InitializePjsipStack.makeSipCall(sipUriWithProxyIp);
                if (callStatus) {
                    // The id of the new call is stored with the picked number so later state
                    // messages can be matched to this list entry.
                    String calleeCallId = InitializePjsipStack.secondaryCall.getCurrentCallInfo().getCallIdString();
                    //add the call details
                    callInformation.addCalleeDetails(this, phoneNo, calleeCallId);
                    //show the second call details
                    changeAdapterType(CallListItemType.showMoreThanOneCall);
                    // The new call becomes the one spoken to; mute and hold stay locked while two
                    // calls are up.
                    callInformation.setCallType(CallType.SecondaryCall);
                    callInformation.setSuccessfullySecondCallAdded(true);
                    callTransfer.setVisibility(View.VISIBLE);

                    addCallButton.setEnabled(false);
                    callTransfer.setEnabled(false);
                    holdButton.setEnabled(false);
                    muteButton.setEnabled(false);
                    showSwapMergeTransfer(true);


                    // The images follow the primary call's connected state, so after connect they
                    // show the after-connect look while the buttons are disabled.
                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                        imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off After Connect"));

                    } else {

                        imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off Disable"));

                    }

                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                        imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer After Connect"));

                    } else {

                        imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer Disable"));

                    }
                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                        imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call After Connect"));

                    } else {

                        imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call Disable"));

                    }
                    if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                        imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off After Connect"));

                    } else {

                        imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off Disable"));

                    }
                } else {
                    /*Resume the call which was put on hold before moving to the contact selector*/
                    cancelSecondCallOrCallTransfer();
                }
            }

            AndroidLogger.log(5, TAG, "isAttended call tranasfer: " + callInformation.getCallType());

        } else {
            // The hold request has not been confirmed, so no second call or transfer is made.
            Toast.makeText(this, "Sorry, unable to put your call on hold", Toast.LENGTH_LONG).show();
            cancelSecondCallOrCallTransfer();
        }
    }

    public void mergeCall(View v) {
        // Merges only when a second call exists: the call type becomes conference, the stack joins
        // the calls, and the list gets the conference header.
        try {
            if (callInformation.isSuccessfullySecondCallAdded()) {
                callInformation.setCallType(CallType.ConferenceCall);
                callInformation.setCallConference(true);
                // Joining the audio of both calls is done by the stack; this screen only changes
                // its state and layout.
                InitializePjsipStack.makeConferenceCall();
                addConferenceHeaderView();

                // The swap, merge and transfer row is removed while the conference lasts;
                // splitCall and the single-call paths bring it back.
                hideSwapMergeTransferLayout();
            }
        } catch (Exception e) {

            AndroidLogger.error(1, TAG, "Call Activity mergeCall", e);

            e.printStackTrace();
        }
    }

    /**************************************** SHOW KEY PAD********************************************************************/

    public void showKeypad(View v) {
        // Flips between dial pad and call list; CallInformation's flag says which one this call
        // shows, and it is inverted at the end of each branch.
        try {
            AndroidLogger.log(5, TAG, "showKeypad starting!!");
            activeCallStateList = findViewById(R.id.listview_status);
            RelativeLayout dialer_pad_layout = findViewById(R.id.connected_call_keypad_layout);
            RelativeLayout connected_call_state_layout = findViewById(R.id.add_hold_transfer_record_holder);
            RelativeLayout connected_call_root_layout = findViewById(R.id.connected_call_root_layout);
            ((EditText) findViewById(R.id.contact_nameforoutgoing)).setText("");
            // True shows the dial pad and hides the call list and its controls; false shows the
            // list and controls again.
            if (callInformation.isShowDialpadLayout()) {
                AndroidLogger.log(5, TAG, "isShowDialpadLayout starting!!");
                showConferenceNumberDetails(false);
                if (callInformation.isCallConference()) {
                    changeAdapterType(CallListItemType.showCallConferenceHeader);
                }
                dialer_pad_layout.setVisibility(View.VISIBLE);//Visible
                connected_call_state_layout.setVisibility(View.GONE);
                // The button shows the close image while the dial pad is open.
                imageResize.setImage(dialPadButton, ImageDrawable.getDrawable("Dialpad Close"));


                // for make list status gone
                activeCallStateList.setVisibility(View.GONE);

                diallingStatus.setTextColor(getResources().getColor(R.color.black));
                callStatus.setTextColor(getResources().getColor(R.color.black));

                // Dark text on the dial pad background, white text on the cleared background over
                // the list.
                connected_call_root_layout.setBackgroundResource(R.drawable.bg_dialpad);

                // The next press takes the other branch and shows the list.
                callInformation.setShowDialpadLayout(false);

            } else {
                AndroidLogger.log(5, TAG, " not isShowDialpadLayout starting!!");
                // Controls and list come back, and the dial pad is hidden.
                connected_call_state_layout.setVisibility(View.VISIBLE);
                dialer_pad_layout.setVisibility(View.GONE);

                diallingStatus.setTextColor(getResources().getColor(R.color.white));
                callStatus.setTextColor(getResources().getColor(R.color.white));

                activeCallStateList.setVisibility(View.VISIBLE);
                /*Clear the background so that the list view is visible*/
                connected_call_root_layout.setBackgroundResource(0);


                if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                    imageResize.setImage(dialPadButton, ImageDrawable.getDrawable("Dialpad Open After Connect"));

                } else {

                    imageResize.setImage(dialPadButton, ImageDrawable.getDrawable("Dialpad Open"));

                }
                // The next press opens the dial pad again.
                callInformation.setShowDialpadLayout(true);
            }
        } catch (Exception e) {

            AndroidLogger.error(1, TAG, "Call Activity showKeypad", e);

            e.printStackTrace();
        }
    }

    /**
     * @param surface view that will be used for our preview
     * @param button  button to hide/unhide the preview
     */

    public void setupVideoPreview(SurfaceView surface, Button button) {
        // Shows or hides the preview surface and switches the button label from the shared
        // previewHandler flag.
        surface.setVisibility(previewHandler.videoPreviewActive ? View.VISIBLE : View.GONE);
        button.setText(getString(previewHandler.videoPreviewActive ? R.string.hide_preview : R.string.show_preview));
    }

    public void showConferenceNumberDetails(boolean show) {


    }

    /**
     * Flips the shared preview flag, updates the surface and label, then starts or stops the
     * preview on the surface.
     */
    public void showPreview(View v)  {
        SurfaceView svPreview = findViewById(R.id.surfacePreviewCapture);
        Button btnShowPreview = findViewById(R.id.buttonShowPreview);
        previewHandler.videoPreviewActive = !previewHandler.videoPreviewActive;
        setupVideoPreview(svPreview, btnShowPreview);
        // Handing the surface holder over lets the preview handler render into it or stop.
        previewHandler.updateVideoPreview(svPreview.getHolder());
    }

    /**
     * The row is made visible in both cases; false only disables its buttons and swaps in the
     * disabled images.
     */
    public void showSwapMergeTransfer(boolean enable)  {


        AndroidLogger.log(5, TAG, "Show swap transfer starting!!");
        // true while two separate calls are up; false greys the row out again
        findViewById(R.id.call_swap_merge_transfer).setVisibility(View.VISIBLE);
        swapCallButton.setEnabled(enable);
        mergeCallButton.setEnabled(enable);
        attendedCallTransferButton.setEnabled(enable);
        imageResize.setImage(swapCallButton, ImageDrawable.getDrawable(enable ? "Swap On" : "Swap Disabled"));
        imageResize.setImage(mergeCallButton, ImageDrawable.getDrawable(enable ? "Merge Call" : "Merge Disabled"));
        imageResize.setImage(attendedCallTransferButton, ImageDrawable.getDrawable(enable ? "Call Transfer" : "Call Transfer Disable"));

    }

    /**
     * Refreshes the hold and mute images from the stack's state of the call being spoken to: the
     * secondary call for SecondaryCall, the primary call for PrimaryCall and ConferenceCall.
     */
    public void setImages() {

        try {
            // Stays false when the call object it needs is null, which shows the not-held images.
            boolean isOneOfCallsOnHold = false;

            // Speaking with the secondary call uses that call's hold state.
            if (callInformation.checkCurrentlySpeakingWithIt(CallType.SecondaryCall)) {
                if (InitializePjsipStack.secondaryCall != null) {
                    isOneOfCallsOnHold = InitializePjsipStack.secondaryCall.isCallOnHold();
                }
            }
            // A conference uses the primary call's hold state.
            if (callInformation.checkCurrentlySpeakingWithIt(CallType.PrimaryCall)
                    || callInformation.checkCurrentlySpeakingWithIt(CallType.ConferenceCall)) {
                isOneOfCallsOnHold = InitializePjsipStack.currentCall != null && InitializePjsipStack.currentCall.isCallOnHold();
            }

            // The held image is the same before and after connect; the not-held image depends on
            // whether the primary call connected.
            if (isOneOfCallsOnHold) {

                imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold On"));

            } else {
                if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                    imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off After Connect"));

                } else {

                    imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off Disable"));

                }

            }
            // The mute image follows only the primary call's mute flag, and only once the primary
            // call has connected.
            if (callInformation.isSuccessfullyPrimaryCallConnected()
                    && InitializePjsipStack.currentCall != null
                    && InitializePjsipStack.currentCall.isCallOnMute()) {

                if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                    imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute On After Connect"));

                } else {

                    imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute On"));

                }

            } else {
                if (callInformation.isSuccessfullyPrimaryCallConnected()) {

                    imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off After Connect"));

                } else {

                    imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off Disable"));

                }

            }
        } catch (Exception e) {

            AndroidLogger.error(1, TAG, "Call Activity setImages", e);

            e.printStackTrace();
        }


    }

/**********************************************************************************************************/

    /**************************************** SPLIT/ DROP CALL********************************************************************/

    /**
     * When conference call active either we can drop call using drop button or
     * split the call , split call will change the call back into second call keeping first call on hold mode
     * and swapping call can be done later on
     *
     * @param index
     */
    private void splitCall(int index) {
        // Both calls leave the conference before one of them is held again.
        InitializePjsipStack.currentCall.setConferenceCall(false);
        InitializePjsipStack.secondaryCall.setConferenceCall(false);

        // Position 0 keeps talking to the primary call and holds the secondary; position 1 does
        // the reverse; any other position only resets the flags below.
        if (index == 0) {


            callInformation.setCallType(CallType.PrimaryCall);
            // The other call is held first, then the kept call gets a re-INVITE.
            InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.SecondaryCall), true);


            try {

                // Send update request
                CallOpParam prm = new CallOpParam();
                InitializePjsipStack.currentCall.reinvite(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (index == 1) {

            // Speaking switches to the secondary call and the primary call is held.
            callInformation.setCallType(CallType.SecondaryCall);
            InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.PrimaryCall), true);
            try {

                // Send update request
                CallOpParam prm = new CallOpParam();
                InitializePjsipStack.secondaryCall.reinvite(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // After a split the screen is back in the two-call state, so swap, merge and transfer
        // become usable again.
        callInformation.setSuccessfullySecondCallAdded(true);
        callInformation.setCallConference(false);
        showConferenceNumberDetails(false);
        // Re-enables the row that mergeCall hid.
        showSwapMergeTransfer(true);

        swapCallButton.setEnabled(true);


        mergeCallButton.setEnabled(true);
        attendedCallTransferButton.setEnabled(true);

        imageResize.setImage(swapCallButton,ImageDrawable.getDrawable("Swap On"));

        imageResize.setImage(mergeCallButton,ImageDrawable.getDrawable("Merge Call"));

        imageResize.setImage(attendedCallTransferButton,ImageDrawable.getDrawable("Call Transfer"));


        AndroidLogger.log(1, TAG, "currentlySpeakingWith " + callInformation.getCallType());
    }

    /**********************************************************************************************************/

    /**************************************** UPDATE CALL STATE********************************************************************/

    private void updateCallState(Bundle bundle) {
        // Turns one SIP call state message into status text, timers, call list changes and, for
        // the last disconnect, the end of the screen; the status text and notification are updated
        // at the end for every state.
        try {

            AndroidLogger.log(5, TAG, "updateCallState infoBundle started!!");
            // A null bundle is ignored.
            if (bundle == null)
                return;

            // The state and status code arrive as pjsip enum names in string form, e.g.
            // "PJSIP_INV_STATE_CONFIRMED" and "PJSIP_SC_RINGING".
            String callState = bundle.getString("CALLSTATE");
            String callID = bundle.getString("CALLID");
            String status = "";
            String remotePartyNumber = bundle.getString("REMOTEPARTYNUMBER");
            String lastStatusCode = null;
            // The last status code is optional; without it the calling and early states leave the
            // status text empty.
            if (bundle.containsKey("LASTSTATUSCODE")) {
                lastStatusCode = bundle.getString("LASTSTATUSCODE");
            }

            AndroidLogger.log(5, TAG, "updateCallState callStatus!!" + callState + "  ");

            // A null state leaves the status empty, so the text below clears the status line.
            if (callState != null) {
                switch (callState) {
                    case "PJSIP_INV_STATE_INCOMING": {
                        status = "Incoming Call";
                        // An incoming call starts the primary timer on this state unless one
                        // already exists.
                        if (primaryCallTimer == null) {
                            primaryCallTimer = new OurTimer(this, CallType.PrimaryCall);
                            primaryCallTimer.startTimer();
                        }
                    }
                    break;
                    // Calling and early share one branch: 180 Ringing gives "Ringing", 183 Session
                    // Progress gives "Announcement", other codes give an empty status.
                    case "PJSIP_INV_STATE_CALLING":
                    case "PJSIP_INV_STATE_EARLY": {
                        if (lastStatusCode != null) {
                            if (lastStatusCode.equals("PJSIP_SC_RINGING")) {
                                status = "Ringing";
                                AndroidLogger.log(5, TAG, "Call state 1set status as");
                            } else if (lastStatusCode.equals("PJSIP_SC_PROGRESS")) {
                                status = "Announcement";
                                AndroidLogger.log(5, TAG, "Call state 2set status as");
                            }
                        }
                    }
                    break;
                    // A call was answered: marks the primary call connected, switches the controls
                    // to their connected look, and starts the timer for the call that just
                    // connected.
                    case "PJSIP_INV_STATE_CONFIRMED": {
                        callInformation.setSuccessfullyPrimaryCallConnected(true);
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
                        // Runs after the connected flag is set, so it takes its after-connect
                        // branch.
                        setImagesForCallConfirmedState();
                        status = "Call Connected";
                        // The first confirmation creates the primary timer and stores the call id;
                        // a second one creates the secondary timer, and a third with both timers
                        // present starts nothing.
                        if (primaryCallTimer == null) {
                            primaryCallTimer = new OurTimer(this, CallType.PrimaryCall);
                            callInformation.setCalleeCallId(CallType.PrimaryCall, callID);
                            primaryCallTimer.startTimer();
                            // the first call is up: a call can now be added or transferred
                            addCallButton.setEnabled(true);
                            // Add call and transfer become usable once the first call connects.
                            callTransfer.setEnabled(true);
                            imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call After Connect"));
                            imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer After Connect"));
                        } else if (secondaryCallTimer == null) {
                            secondaryCallTimer = new OurTimer(this, CallType.SecondaryCall);
                            secondaryCallTimer.startTimer();
                        }
                    }
                    break;
                    // Removes the ended call, then either closes the screen or returns to one
                    // remaining call.
                    case "PJSIP_INV_STATE_DISCONNECTED": {
                        status = "Call Disconnected";
                        AndroidLogger.log(5, TAG, "updateCallState callStatus!! Call Disconnected " + remotePartyNumber + "  start");
                        Toast.makeText(this, "Call Disconnected", Toast.LENGTH_LONG).show();
                        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
                        // True when no call remains in CallInformation after removal.
                        boolean isLastCall = removeCalleeDetails(callID);
                        showConferenceNumberDetails(false);
                        // The list leaves any conference layout, which also removes the conference
                        // header.
                        changeAdapterType(CallListItemType.showSingleCall);
                        AndroidLogger.log(5, TAG, "updateCallState callStatus!!  HangUp " + isLastCall + "   " + InitializePjsipStack.attendedCallTransferHangup);
                        AndroidLogger.log(5, TAG, "updateCallState callStatus!! Second call" + (InitializePjsipStack.secondaryCall == null));
                        AndroidLogger.log(5, TAG, "updateCallState callStatus!! first call" + (InitializePjsipStack.currentCall == null));

                        // The screen also closes after an attended transfer ends, even if a call
                        // is still listed.
                        if (isLastCall || InitializePjsipStack.attendedCallTransferHangup) {
                            // After an attended transfer the remaining call object, secondary
                            // first and primary if none, is deleted and dropped from the stack's
                            // list and from CallInformation.
                            if (InitializePjsipStack.attendedCallTransferHangup) {
                                // the transferred call is left over, release it too
                                MyCall remainingCall = InitializePjsipStack.secondaryCall;
                                // Falls back to the primary call when no secondary call object
                                // exists.
                                if (remainingCall == null) {
                                    remainingCall = InitializePjsipStack.currentCall;
                                }
                                // A missing call object leaves nothing to release.
                                if (remainingCall != null) {
                                    String remainingCallId = remainingCall.getCurrentCallInfo().getCallIdString();
                                    // delete frees the pjsua2 call object; its id is then removed
                                    // from the stack's and this screen's lists.
                                    remainingCall.delete();
                                    InitializePjsipStack.removeCallId(remainingCallId);
                                    removeCalleeDetails(remainingCallId);
                                }
                            }

                            // The loudspeaker image is reset before closing so the route and image
                            // agree.
                            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null && audioManager.isSpeakerphoneOn()) {
                                audioManager.setSpeakerphoneOn(false);
                                if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                                    imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker Off After Connect"));
                                } else {
                                    imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker Off"));
                                }
                            }
                            // Recording is stopped because its call has ended.
                            if (callInformation.isCallRecordingStatus()) {
                                InitializePjsipStack.stopRecording();
                            }
                            // Clears the static handler so the finishing screen is no longer
                            // referenced through it.
                            handler_ = null;
                            // Resets the transfer flag so a later disconnect is not treated as the
                            // end of a transfer.
                            InitializePjsipStack.attendedCallTransferHangup = false;
                            // Closes a contact selector still open from an add-call or transfer.
                            if (callDisconnectListener != null) {
                                callDisconnectListener.closeContactSelectorActivity();
                            }
                            // A second call still ringing is answered on a new call screen;
                            // without one the primary call reference is cleared.
                            if (IncomingCallActivity.handler_ != null) {
                                Message.obtain(IncomingCallActivity.handler_, 7, null).sendToTarget();
                            } else {
                                InitializePjsipStack.currentCall = null;
                            }
                            // finish only schedules the close; the audio, registration and service
                            // steps below still run.
                            finish();
                            AndroidLogger.log(5, TAG, "updateCallState callStatus!! Call Disconnected finish activity end" + audioManager.getMode());

                            // Audio is put back to normal mode with the loudspeaker off after the
                            // call.
                            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager != null && audioManager.isSpeakerphoneOn()) {
                                audioManager.setSpeakerphoneOn(false);
                            }
                            if (audioManager != null) {
                                audioManager.setMode(AudioManager.MODE_NORMAL);
                            }

                            // With the dialer screen open only the call-time registration is
                            // switched off; with no dialer the services are stopped below.
                            if (CallDialClass.handler_ != null) {
                                InitializePjsipStack.enableCallTimeRegistration = false;
                                AndroidLogger.log(3, "inside", "!DialerProperties.enableRegistration running");
                                InitializePjsipStack.modifyAccountRegistration(false, InitializePjsipStack.accCfg);
                                AndroidLogger.log(1, TAG + " PJSIP_INV_STATE_DISCONNECTED", "modifyAccountRegistration");
                            }
                            // With no dialer screen the opcode state is reset, both services are
                            // stopped and notification 2 is cancelled.
                            if (CallDialClass.handler_ == null) {
                                AndroidLogger.log(3, TAG, "Call disconnect Started by caller");
                                AndroidLogger.log(3, TAG, "handler block running...");
                                // Cleared so the opcode details are fetched again on the next
                                // start.
                                OpcodePresenter.recievedOpcodeDetails = false;
                                AndroidLogger.log(1, TAG, "recievedOpcodeDetails = false");
                                // Both background services end with the last call when no dialer
                                // is open.
                                stopService(new Intent(this, StartDallelioService.class));
                                stopService(new Intent(this, DialerSupportService.class));
                                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
                                // The flag from IncomingCallActivity leads to another finish call
                                // on this screen.
                                if (IncomingCallActivity.isbackground) {
                                    finish();
                                }
                            }
                        } else {
                            // one call is still running, go back to the single call screen
                            diallingStatus.setTextColor(getResources().getColor(R.color.white));
                            // One call remains: the list is shown again with white status text,
                            // and the screen returns to the single-call state.
                            callStatus.setTextColor(getResources().getColor(R.color.white));
                            activeCallStateList.setVisibility(View.VISIBLE);
                            findViewById(R.id.connected_call_root_layout).setBackgroundResource(0);
                            // Redraws the list without the removed call.
                            refreshListDetails();
                            showSwapMergeTransfer(false);
                            callInformation.setSuccessfullySecondCallAdded(false);
                            callInformation.setCallType(CallType.PrimaryCall);
                            callInformation.setCallConference(false);
                            // Transfer type returns to unattended, so the transfer button again
                            // opens the picker for a blind transfer.
                            callInformation.setCallTransferType(CallTransferType.UnAttendedCallTransfer);
                            addCallButton.setEnabled(true);
                            callTransfer.setEnabled(true);
                            holdButton.setEnabled(true);
                            muteButton.setEnabled(true);
                            if (callInformation.isSuccessfullyPrimaryCallConnected()) {
                                imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off After Connect"));
                                imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer After Connect"));
                                imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call After Connect"));
                                imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off After Connect"));
                            } else {
                                imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off"));
                                imageResize.setImage(callTransfer, ImageDrawable.getDrawable("Call Transfer Disable"));
                                imageResize.setImage(addCallButton, ImageDrawable.getDrawable("Add Call"));
                                imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off"));
                            }
                            // Recomputes hold and mute images from the remaining call's real
                            // state.
                            setImages();
                            AndroidLogger.log(5, TAG, "updateCallState callStatus!! Call Disconnected " + remotePartyNumber + "  end");
                        }
                    }
                    break;
                    default:
                        break;
                }
            }

            // After the switch the status line is written even when the screen is finishing.
            diallingStatus.setText(status);
            // In a conference the list is left as is, since its header row shows the conference
            // instead.
            if (!callInformation.isCallConference()) {
                refreshListDetails();
            }
            // Hold and mute images follow the stack's current state after every state change.
            setImages();
            // The notification shows the new status under the same id; onDestroy's
            // clearNotification removes it once the screen closes.
            showTopCallNotificationBar(this, remotePartyNumber, status, notificationCallerIcon);
            AndroidLogger.log(5, TAG, "check ::updateCallState(CallInfo ci)::END");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity updateCallMediaState", e);
            e.printStackTrace();
        }
    }

    /**************************************** UPDATE CALL MEDIA STATE********************************************************************/

    /**
     * Updates the hold state of a call from the media status reported by the stack.
     */
    private void updateCallMediaState(Bundle bundle) {
        // Maps a media status name to a label and a CallMediaStatus, stores them for the call, and
        // records on the matching call object whether its hold is in effect.
        try {

            AndroidLogger.log(5, TAG, "updateCallMediaState infoBundle started!!");
            // A null bundle is ignored.
            if (bundle == null)
                return;

            // The status arrives as a pjsua enum name in string form, e.g.
            // "PJSUA_CALL_MEDIA_LOCAL_HOLD".
            String callstatus = bundle.getString("CALLMEDIASTATUS");
            String callID = bundle.getString("CALLID");
            // Idle with an empty label is kept for any status not listed below and for a null
            // status.
            CallMediaStatus callMediaStatus = CallMediaStatus.Idle;

            AndroidLogger.log(5, TAG, "updateCallMediaState callMediaStatus " + callstatus);
            AndroidLogger.log(5, TAG, "updateCallMediaState callID " + callID);

            // Becomes true for both local and remote hold, so makeSecondCall also accepts a hold
            // placed by the other side.
            boolean status = false;
            if (callstatus != null) {

                // ACTIVE gives "Call Connected" and false; LOCAL_HOLD gives LocalHoldConfirmed;
                // REMOTE_HOLD gives RemoteHold; both holds give "On Hold" and true.
                switch (callstatus) {
                    case "PJSUA_CALL_MEDIA_ACTIVE": {
                        callMediaStatus = CallMediaStatus.Active;
                        callstatus = "Call Connected";
                        status = false;
                    }
                    break;
                    case "PJSUA_CALL_MEDIA_LOCAL_HOLD": {
                        callMediaStatus = CallMediaStatus.LocalHoldConfirmed;
                        callstatus = "On Hold";
                        status = true;
                    }
                    break;
                    case "PJSUA_CALL_MEDIA_REMOTE_HOLD": {
                        callMediaStatus = CallMediaStatus.RemoteHold;
                        callstatus = "On Hold";
                        status = true;
                    }
                    break;
                    default:
                        callstatus = "";
                }
            } else {
                callstatus = "";
            }

            // The position tells which call object gets the flag: 0 is currentCall, 1 is
            // secondaryCall, and -1 for an unknown id sets neither.
            int calleeIndex = callInformation.getCalleeIndexUsingCallId(callID);
            // The label and status stored here are what the two-call list rows read to grey out a
            // held call.
            callInformation.setCalleeHoldStatus(callID, callstatus, callMediaStatus);
            AndroidLogger.log(1, "callee_Call_ID", "" + callID);

            // The call status line shows "On Hold" and is cleared for any other label.
            if (callstatus.equals("On Hold"))
                callStatus.setText(callstatus);
            else
                callStatus.setText("");

            //record whether the hold request of the call was confirmed
            switch (calleeIndex) {
                // The hold-confirmed flag is what makeSecondCall checks before adding a call or
                // transferring.
                case 0: {
                    if (InitializePjsipStack.currentCall != null)
                        InitializePjsipStack.currentCall.setCallOnHoldRequestConfirmed(status);
                }
                break;
                case 1: {
                    if (InitializePjsipStack.secondaryCall != null)
                        InitializePjsipStack.secondaryCall.setCallOnHoldRequestConfirmed(status);

                }
                break;
            }

            // The hold button is enabled by every media update, including one that reports a hold.
            holdButton.setEnabled(true);
            // Only the plain two-call list shows per-call hold states, so only it is redrawn here.
            if (callInformation.isSuccessfullySecondCallAdded() && !callInformation.isCallConference()) {
                refreshListDetails();
            }
            // The images follow the call object's hold state.
            setImages();
            AndroidLogger.log(5, TAG, "updateCallMediaState infoBundle Ended!!");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Call Activity updateCallMediaState", e);
            e.printStackTrace();
        }
    }

    /**************************************************************************************************************/

    private void refreshListDetails() {
        // The adapter redraws every row from CallInformation's callee list.
        activeCallListAdapter.notifyDataSetChanged();
    }

    /******************************************* REMOVE CONFERENCE HEADER VIEW***************************************************/
    private void removeConferenceHeaderView() {
        // The header is removed from the ListView and the adapter returns to the two-call layout.
        activeCallListAdapter.removeHeader();
        changeAdapterType(CallListItemType.showMoreThanOneCall);
    }

    /******************************************END OF  REMOVE CONFERENCE HEADER VIEW*******************************************/
    private void setAdapter() {

        // The list is looked up again because setAdapter runs before any handler uses the field.
        activeCallStateList = findViewById(R.id.listview_status);

        // Built over CallInformation's callee list, which already holds the first callee.
        activeCallListAdapter = new ActiveCallListAdapter();
        activeCallStateList.setAdapter(activeCallListAdapter);
        // One call at start, so the single-call row layout is used.
        changeAdapterType(CallListItemType.showSingleCall);
    }

    /**
     * Shows the background image used after the call connects.
     */
    private void setAfterCallConnectedBackground() {
        ImageView iv = findViewById(R.id.after_call_connected_background);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * Switches the dial pad, mute, hold, speaker and hang-up buttons to their connected images and
     * enables dial pad and mute; updateCallState calls it right after marking the primary call
     * connected.
     */
    private void setImagesForCallConfirmedState() {
        AndroidLogger.log(5, TAG, "Setting images for Call Connected state!!");
        // A local lookup of the dial pad button; the field is not changed.
        ImageView dialPadButton = findViewById(R.id.dialerpadbutton);


        imageResize.setImage(dialPadButton, ImageDrawable.getDrawable("Dialpad Open After Connect"));


        dialPadButton.setEnabled(true);
        // The backdrop hidden since setup becomes visible once the call connects.
        whiteBackground.setVisibility(View.VISIBLE);
        muteButton.setEnabled(true);
        if (callInformation.isSuccessfullyPrimaryCallConnected()) {

            imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off After Connect"));

            imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off After Connect"));


        } else {

            imageResize.setImage(holdButton, ImageDrawable.getDrawable("Hold Off"));

            imageResize.setImage(muteButton, ImageDrawable.getDrawable("Mute Off"));

        }

        // The speaker image follows the stored flag, so a loudspeaker chosen before the answer
        // keeps its image.
        if (callInformation.isSpeaker()) {

            imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker On After Connect"));

        } else {

            imageResize.setImage(speakerButton, ImageDrawable.getDrawable("Speaker Off After Connect"));

        }

        imageResize.setImage(callHangupButton, ImageDrawable.getDrawable("End Call After Connect"));


        AndroidLogger.log(5, TAG, "Finished images for Call Connected state!!");
    }

    /**
     * Sets the merge button to the merge_call drawable when the image helper and button both
     * exist.
     */
    private void setMergeCallButtonImage() {
        //Code to change icon image

        if (imageResize != null) {
            if (mergeCallButton != null) {
                int drawable = R.drawable.merge_call;
                imageResize.setImage(mergeCallButton, drawable);
            }
        }
    }

    /**
     * Shows the incoming video surface and the preview button, with the preview itself hidden
     * until the button turns it on.
     */
    private void setupVideoSurface() {

        SurfaceView svIncomingVideo = findViewById(R.id.surfaceIncomingVideo);
        SurfaceView svPreviewCapture = findViewById(R.id.surfacePreviewCapture);
        Button btnShowPreview = findViewById(R.id.buttonShowPreview);

        svIncomingVideo.setVisibility(View.VISIBLE);
        btnShowPreview.setVisibility(View.VISIBLE);
        svPreviewCapture.setVisibility(View.GONE);

    }

    /**********************************************************************************************************/

    @Override
    public void updateTime(long timeDifference, CallType index) {

        // Find out seconds based on milliseconds
        int seconds = (int) (timeDifference / 1000) % 60;

        // Find out minutes based on milliseconds divided by 60
        int minutes = (int) (timeDifference / 1000) / 60;

        // change minutes and seconds to string. Prepend 0 if needed
        String strMinutes = "" + minutes;
        // Example: 125000 ms gives 125 s, which is 2 minutes and 5 seconds, shown as "02:05";
        // minutes are not capped at 59, so 3725000 ms shows "62:05".
        if (minutes < 10)
            strMinutes = "0" + minutes;
        String strSeconds = "" + seconds;
        if (seconds < 10)
            strSeconds = "0" + seconds;
        String text = strMinutes + ":" + strSeconds;


        // The call being spoken to shows its time in the status line; others update their duration
        // only in the expanded conference list.
        if (callInformation.checkCurrentlySpeakingWithIt(index)) {

            updateTimeOrStatusInUI(diallingStatus, text);
        } else {


            // Other list layouts drop the time of calls not being spoken to.
            CallListItemType callListItemType = activeCallListAdapter.getCallListItemType();

            // The expanded conference rows show each call's duration, so the duration is stored
            // and the list redrawn.
            if (callListItemType == CallListItemType.showCallConferenceWithCalleeDetails) {
                callInformation.updateDurationDetails(index, timeDifference);
                refreshListDetails();
            }
        }
    }

    /**
     * runOnUiThread sets the text at once on the UI thread and posts it otherwise, so timer
     * callbacks from any thread can call this.
     */
    private void updateTimeOrStatusInUI(final TextView diallingstatus, final String ontime) {
        runOnUiThread(() -> diallingstatus.setText(ontime));
    }

    /**
     * Points the current call's video window at the incoming video surface or detaches it; without
     * a call, a video window or a preview nothing happens.
     */
    private void updateVideoWindow(boolean show) {

        MyCall call1 = InitializePjsipStack.currentCall;
        if (call1 == null || call1.vidWin == null || call1.vidPrev == null) {
            return;
        }

        SurfaceView svIncomingVideo = findViewById(R.id.surfaceIncomingVideo);

        // A fresh handle per call; setWindow with null detaches the video from the surface.
        VideoWindowHandle vidWH = new VideoWindowHandle();
        if (show) {
            vidWH.getHandle().setWindow(svIncomingVideo.getHolder().getSurface());
        } else {
            vidWH.getHandle().setWindow(null);
        }

        try {
            // Associate incoming video with the surface view
            InitializePjsipStack.currentCall.vidWin.setWindow(vidWH);

        } catch (Exception e) {
            System.out.println("Exception occured in updateVideoWindow!!");
            e.printStackTrace();
        }


    }

    /**
     * Switches the list layout; leaving either conference layout for the single, multi or null
     * type removes the conference header first.
     */
    private void changeAdapterType(CallListItemType callListItemType) {


        // The type before the change decides whether a header has to be removed.
        CallListItemType currentType = activeCallListAdapter.getCallListItemType();
        if (currentType == CallListItemType.showCallConferenceHeader || currentType == CallListItemType.showCallConferenceWithCalleeDetails) {
            if (callListItemType == null || callListItemType == CallListItemType.showSingleCall || callListItemType == CallListItemType.showMoreThanOneCall) {

                removeConferenceHeaderView();
                showConferenceNumberDetails(false);

            }
        }

        activeCallListAdapter.setCallListItemType(callListItemType);
        // Conference layouts blank the status line, since call times then appear in the list
        // instead.
        if (callListItemType == CallListItemType.showCallConferenceHeader || callListItemType == CallListItemType.showCallConferenceWithCalleeDetails) {
            updateTimeOrStatusInUI(diallingStatus, "");
        }
        refreshListDetails();
    }

    /**
     * List of the active calls, shown as a single call, several calls or a conference
     */
    class ActiveCallListAdapter extends ArrayAdapter<CalleeDetails> {

        /**
         * Picks which row layout getView builds; getItemViewType returns its ordinal for every
         * row.
         */
        private CallListItemType callListItemType;
        /**
         * The conference header row, null when none is attached to the ListView.
         */
        private View headerView = null;

        /**
         * The list reference passed to ArrayAdapter is CallInformation's callee list, so its size
         * sets the row count.
         */
        ActiveCallListAdapter() {
            super(CallActivity.this, R.layout.single_call_status, callInformation.getCalleeDetailsList());
        }

        /**
         * Expands the collapsed conference into per-call rows with drop and split buttons, or
         * collapses it back, flipping the arrow image and the line under the header.
         */
        private void toggleConferenceDetails(ImageView conferenceArrow, View conferenceLine, View clickedView) {
            CallListItemType currentType = activeCallListAdapter.getCallListItemType();
            if (currentType == CallListItemType.showCallConferenceHeader) {
                imageResize.setImage(conferenceArrow, ImageDrawable.getDrawable("Up Arrow Conference"), 20.4f, 20.4f);
                changeAdapterType(CallListItemType.showCallConferenceWithCalleeDetails);
                conferenceLine.setVisibility(View.VISIBLE);
                showConferenceNumberDetails(true);
            } else {
                showConferenceNumberDetails(false);
                imageResize.setImage(conferenceArrow, ImageDrawable.getDrawable("Down Arrow Conference"), 20.4f, 20.4f);
                changeAdapterType(CallListItemType.showCallConferenceHeader);
                conferenceLine.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Removes the header, then hangs up this one call; forceHangup returns to one call or
         * closes the screen.
         */
        private void dropCall(CalleeDetails calleeDetails, int position, View clickedView) {
            // The header goes first because forceHangup may switch the adapter type, which expects
            // the conference to be gone.
            removeHeader();
            List<String> callIds = new ArrayList<>();
            callIds.add(calleeDetails.getCallId());
            forceHangup(callIds);
            showSwapMergeTransfer(false);
            Toast.makeText(CallActivity.this, "Call Disconnected " + position, Toast.LENGTH_SHORT).show();
        }

        /**
         * Removes the header, then splits at this row's position: 0 keeps the primary call, 1
         * keeps the secondary.
         */
        private void splitConferenceCall(int position, View clickedView) {
            removeHeader();
            splitCall(position);
        }

        /**
         * Builds the conference header from the multi-call row layout: conference icon, title,
         * people count and an arrow that toggles the details.
         */
        @SuppressLint({"InflateParams", "SetTextI18n"})
        void addHeader() {
            // Inflated with no parent because a ListView header gets its layout from the list when
            // added.
            headerView = getLayoutInflater().inflate(R.layout.multi_call_status, null);
            ((ImageView) headerView.findViewById(R.id.call_status_image)).setImageResource(R.drawable.conference_call_icon);
            View conferenceLine = headerView.findViewById(R.id.conference_line);
            conferenceLine.setVisibility(View.INVISIBLE);
            ((TextView) headerView.findViewById(R.id.call_status_number)).setText(R.string.conference_call);
            ImageView conferenceArrow = headerView.findViewById(R.id.conference_arrow);
            imageResize.setImage(conferenceArrow, R.drawable.down_arrow_conference, 20.4f, 20.4f);
            // The arrow is what expands or collapses the conference details.
            conferenceArrow.setOnClickListener(v -> toggleConferenceDetails(conferenceArrow, conferenceLine, v));
            ((TextView) headerView.findViewById(R.id.call_status_label)).setText(callInformation.getTotalNoOfCalls() + " people");
            headerView.findViewById(R.id.drop).setVisibility(View.INVISIBLE);
            headerView.findViewById(R.id.split).setVisibility(View.INVISIBLE);
            // The header sits above the rows; removeHeader takes it off again.
            activeCallStateList.addHeaderView(headerView);
        }

        /**
         * The row layout currently used, also read by updateTime and changeAdapterType.
         */
        CallListItemType getCallListItemType() {
            return callListItemType;
        }

        /**
         * Reads from CallInformation's list by position, the same list the row count comes from.
         */
        @Override
        public CalleeDetails getItem(int position) {
            return callInformation.getCalleeDetailsList().get(position);
        }

        /**
         * Every row has the same type, the ordinal of the current layout.
         */
        @Override
        public int getItemViewType(int position) {
            return getCallListItemType().ordinal();
        }

        /**
         * Builds each row from its layout type: single call with name and number, or the
         * multi-call layout for the other types.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            CalleeDetails calleeDetails = getItem(position);
            LayoutInflater inflater = (LayoutInflater) CallActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView;
            // The single-call layout adds a name line; the other types use the multi-call row.
            if (itemViewType == CallListItemType.showSingleCall.ordinal()) {
                rowView = inflater.inflate(R.layout.incoming_single_call_status, parent, false);
                ((TextView) rowView.findViewById(R.id.call_status_name)).setText(calleeDetails.getContactInfo().getName());
            } else {
                rowView = inflater.inflate(R.layout.multi_call_status, parent, false);
            }
            TextView numberView = rowView.findViewById(R.id.call_status_number);
            ImageView contactImage = rowView.findViewById(R.id.call_status_image);
            // The two-call layout shows the name in the main line; the other layouts show the
            // number.
            numberView.setText(itemViewType == CallListItemType.showMoreThanOneCall.ordinal()
                    ? calleeDetails.getContactInfo().getName()
                    : calleeDetails.getContactInfo().getPhoneNumber());
            // A usable photo URI is loaded; an empty one or the "noPhotoURI" marker shows the
            // unknown-contact image.
            String photoUri = calleeDetails.getContactInfo().getPhotoUri();
            if (photoUri != null && !photoUri.equals("") && !photoUri.equals("noPhotoURI")) {
                contactImage.setImageURI(Uri.parse(photoUri));
            } else {
                contactImage.setImageResource(ImageDrawable.getDrawable("Unknown Contact"));
            }
            // In the collapsed conference the call rows are hidden, leaving only the header.
            if (itemViewType == CallListItemType.showCallConferenceHeader.ordinal()) {
                rowView.setVisibility(View.GONE);
            }
            // Expanded conference rows get drop and split buttons and the call duration from
            // CallInformation.
            if (itemViewType == CallListItemType.showCallConferenceWithCalleeDetails.ordinal()) {
                rowView.findViewById(R.id.conference_line).setVisibility(View.INVISIBLE);
                TextView durationView = rowView.findViewById(R.id.call_status_label);
                ImageView dropButton = rowView.findViewById(R.id.drop);
                ImageView splitButton = rowView.findViewById(R.id.split);
                dropButton.setVisibility(View.VISIBLE);
                splitButton.setVisibility(View.VISIBLE);
                imageResize.setImageNumber(dropButton, ImageDrawable.getDrawable("Drop"), 12, 13);
                imageResize.setImageNumber(splitButton, ImageDrawable.getDrawable("Split"), 11, 12);
                String callDurationInStringFormat = calleeDetails.getCallDurationInStringFormat();
                // Each row's buttons capture that row's callee and position.
                dropButton.setOnClickListener(v -> dropCall(calleeDetails, position, v));
                splitButton.setOnClickListener(v -> splitConferenceCall(position, v));
                durationView.setText(callDurationInStringFormat);
                rowView.setVisibility(View.VISIBLE);
            } else if (itemViewType == CallListItemType.showMoreThanOneCall.ordinal()) {
                TextView stateView = rowView.findViewById(R.id.call_status_label);
                String stateText;
                // A call counts as held when either its media status is LocalHoldConfirmed or its
                // stored label is "On Hold", which also covers a remote hold.
                if (calleeDetails.getCallMediaStatus().ordinal() != CallMediaStatus.LocalHoldConfirmed.ordinal()
                        && !calleeDetails.getCallState().equals("On Hold")) {
                    numberView.setTextColor(CallActivity.this.getResources().getColor(R.color.white));
                    stateView.setTextColor(CallActivity.this.getResources().getColor(R.color.white));
                    stateText = calleeDetails.getContactInfo().getPhoneNumber();
                } else {
                    numberView.setTextColor(CallActivity.this.getResources().getColor(R.color.other_pages_top_bar_color));
                    stateView.setTextColor(CallActivity.this.getResources().getColor(R.color.other_pages_top_bar_color));
                    stateText = calleeDetails.getCallState();
                }
                stateView.setText(stateText);
            }
            return rowView;
        }

        /**
         * Detaches the header and sets the layout from the remaining call count: more than one
         * gives the two-call layout, exactly one the single layout, and zero leaves it unchanged.
         */
        void removeHeader() {
            if (headerView != null) {
                activeCallStateList.removeHeaderView(headerView);
                // Uses the count after any removal already done by the caller.
                if (callInformation.getTotalNoOfCalls() > 1) {
                    setCallListItemType(CallListItemType.showMoreThanOneCall);
                } else if (callInformation.getTotalNoOfCalls() == 1) {
                    setCallListItemType(CallListItemType.showSingleCall);
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Changes the type without redrawing; changeAdapterType redraws after setting it.
         */
        void setCallListItemType(CallListItemType callListItemType) {
            this.callListItemType = callListItemType;
        }
    }

    /**
     * Function is to listen for various call states and will be used to detect changes
     * in our application
     */
    private class CallStateListener extends PhoneStateListener {

        /**
         * -1 until the first callback, so a first callback cannot match any transition below.
         */
        private int previousCallState = -1;

        /**
         * Each callback shifts the current state into previousCallState before storing the new
         * one.
         */
        private int currentCallState = -1;


        /**
         * Reacts to mobile call transitions: ringing to off-hook holds the SIP call, off-hook to
         * idle resumes it, and ringing to idle puts the audio back in communication mode.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Unknown states leave both fields unchanged.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:

                    previousCallState = currentCallState;
                    currentCallState = TelephonyManager.CALL_STATE_IDLE;
                    AndroidLogger.log(5, TAG, "call disconnected!!");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    previousCallState = currentCallState;
                    currentCallState = TelephonyManager.CALL_STATE_OFFHOOK;

                    AndroidLogger.log(5, TAG, "call started!!");
                    break;

                case TelephonyManager.CALL_STATE_RINGING:
                    previousCallState = currentCallState;
                    currentCallState = TelephonyManager.CALL_STATE_RINGING;
                    AndroidLogger.log(5, TAG, "call Ringing!!");

                    break;

                default:
                    break;

            }
            // A mobile call answered after ringing.
            if (previousCallState == TelephonyManager.CALL_STATE_RINGING
                    && currentCallState == TelephonyManager.CALL_STATE_OFFHOOK) {

                AndroidLogger.log(5, TAG, "time to  disconnect call!!");
                handleGsmCallConnected();

            } else if (previousCallState == TelephonyManager.CALL_STATE_OFFHOOK &&
                    currentCallState == TelephonyManager.CALL_STATE_IDLE) {

                AndroidLogger.log(5, TAG, "time to  connect call!!");
                handleGsmCallDisconnected();
            } else if (previousCallState == TelephonyManager.CALL_STATE_RINGING
                    && currentCallState == TelephonyManager.CALL_STATE_IDLE) {
                // A mobile call that rang and ended without being answered; the SIP call was never
                // held, so only the audio mode is restored.
                AndroidLogger.log(5, TAG, "time to  change audioManger mode!!");
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null) {
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setSpeakerphoneOn(false);
                    }
                    // Communication mode is the audio mode a VoIP call uses.
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                }
            }
        }

        /**
         * While SIP calls exist: unregisters the proximity listener, removes the call
         * notification, sets audio to normal mode and holds the SIP call through holdOn.
         */
        private void handleGsmCallConnected() {
            AndroidLogger.log(5, TAG, "on call state listener executed!!");
            try {
                // Nothing is done when the stack has no active calls.
                if (InitializePjsipStack.activeCallsHashMap.size() != 0) {

                    // Re-fetched because this runs from the telephony callback and activateSensor
                    // may not have run in this path.
                    mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
                    if (mSensorManager != null) {
                        mSensorManager.unregisterListener(CallActivity.this);
                    }
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel(10000);
                    }
                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        if (audioManager.isSpeakerphoneOn()) {
                            audioManager.setSpeakerphoneOn(false);
                        }
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    // holdOn toggles, so this holds the call only if it was not already held.
                    holdOn(null); // hold the call. on hold button click react as same as call is on hold
                } else {
                    AndroidLogger.log(5, TAG, "Unable to get any active calls!!");
                }
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "Exception while trying to put call on hold!!", e);
                e.printStackTrace();
            }


        }

        /**
         * While SIP calls exist: registers the proximity listener again, sets communication mode
         * and toggles hold back through holdOn.
         */
        private void handleGsmCallDisconnected() {
            AndroidLogger.log(5, TAG, "on call state listener executed!!");

            try {
                if (InitializePjsipStack.activeCallsHashMap.size() != 0) {

                    // Undoes the unregister done when the mobile call was answered.
                    activateSensor();

                    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    if (audioManager != null) {
                        if (audioManager.isSpeakerphoneOn()) {
                            audioManager.setSpeakerphoneOn(false);
                        }
                        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                    }
                    holdOn(null); // toggles the hold state, so the held call is resumed


                } else {
                    AndroidLogger.log(5, TAG, "Unable to get any active calls!!");
                }
            } catch (Exception e) {
                AndroidLogger.error(1, TAG, "Exception while trying to put call on un hold!!", e);
                e.printStackTrace();
            }

        }


    }


    /**********************************************************************************************************/
    public void swapCall(View v) {

        // Swaps which of the two calls is heard: the held call is resumed, then after 200 ms the
        // active one is held, and the call type follows; nothing changes when the other call is
        // not held.
        AndroidLogger.log(1, "Swap Call", "currentlySpeakingWith  " + callInformation.getCallType().toString());
        AndroidLogger.log(1, "Swap Call", "secondaryCall.isCallOnHold() " + InitializePjsipStack.secondaryCall.isCallOnHold());
        AndroidLogger.log(1, "Swap Call", "InitializePjsipStack.currentCall.isCallOnHold()" + InitializePjsipStack.currentCall.isCallOnHold());
        // From the primary call, the secondary call must be on hold for a swap.
        if (callInformation.checkCurrentlySpeakingWithIt(CallType.PrimaryCall)) {
            if (InitializePjsipStack.secondaryCall != null) {
                // The held call is resumed before the other is held, so the user is never left
                // with both calls held.
                if (InitializePjsipStack.secondaryCall.isCallOnHold()) {

                    InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.SecondaryCall), false);

                    try {
                        // A 200 ms pause on the calling thread between the two hold requests.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.PrimaryCall), true);
                    callInformation.setCallType(CallType.SecondaryCall);
                }
            }
        } else if (callInformation.checkCurrentlySpeakingWithIt(CallType.SecondaryCall)) {
            // From the secondary call, the primary call must be on hold for a swap.
            if (InitializePjsipStack.currentCall != null) {
                if (InitializePjsipStack.currentCall.isCallOnHold()) {
                    // In this direction the active secondary call is held first and the primary
                    // resumed after the pause.
                    InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.SecondaryCall), true);

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Resumes the primary call and makes it the one spoken to.
                    InitializePjsipStack.putCallOnHold(callInformation.getCallIdForGivenCallType(CallType.PrimaryCall), false);
                    callInformation.setCallType(CallType.PrimaryCall);
                }
            }
        }
        AndroidLogger.log(1, "Swap Call", "currentlySpeakingWith  " + callInformation.getCallType());

    }

}
