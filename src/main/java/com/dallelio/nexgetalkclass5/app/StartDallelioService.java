/*
 * Runs a started Android service that, on Oreo and later, goes to the foreground with a
 * notification and then decides on each start command how to bring up the SIP stack. The decision
 * uses the stored logout state, a static credential-removal property and an intent extra. It picks
 * between doing nothing, re-registering after a push, or setting up the account from stored opcode
 * and credentials. State is shared through static fields of OpcodePresenter, InitializePjsipStack
 * and SIPRegistrationModel, which this service both reads and resets. When the app's task is
 * removed it hangs up any current call, restores audio, deletes the account, clears the stack
 * values when the account was not already registered, and stops itself.
 */
package com.dallelio.nexgetalkclass5.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.dallelio.nexgeplatinum.R;

import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.pjsip_status_code;

import utility.AndroidLogger;

public class StartDallelioService extends Service {
    private String TAG = StartDallelioService.class.getSimpleName();
    /**
     * Set from each start intent and read by startStackForNormalLaunch; it is null when the extra
     * is absent, which the later null check covers.
     */
    private String appInstallFromUpdate="";

    public StartDallelioService() {
    }

    /**
     * Binding is not supported; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            AndroidLogger.log(5, "StartDallelioService", "onCreate Started");
            // On Oreo and later a channel must exist before a notification can be posted on it,
            // and startForeground with id 1 keeps the service in the foreground state that the
            // platform expects after a foreground start.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AndroidLogger.log(3, "StartDallelioService", "Started service in oreo!!!!!");
                NotificationChannel channel = new NotificationChannel(DialerProperties.CHANNEL_ID,
                        DialerProperties.CHARACTER_SEQUENCE,
                        NotificationManager.IMPORTANCE_DEFAULT);

                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

                NotificationCompat.Builder notification = new NotificationCompat.Builder(StartDallelioService.this, DialerProperties.CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.dialer))
                        .setContentText(getString(R.string.voip_dialer));

                startForeground(1, notification.build());


            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "StartDallelioService Class :: onCreate ()", e);
            e.printStackTrace();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            super.onStartCommand(intent, flags, startId);
            String appCurrentViewStatus = intent.getStringExtra("appCurrentViewStatus");
            AndroidLogger.log(5, TAG, "appCurrentViewStatus: " + appCurrentViewStatus);
            appInstallFromUpdate = intent.getStringExtra("appInstallFromUpdate");

            SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
            // logoutState starts true and is only read from preferences when credentials are kept.
            // For example, with credentials kept and logout_state true, nothing starts; with it
            // false, an extra of "sipregistration" takes the push path and any other value takes
            // the normal launch.
            boolean logoutState = true;

            if (!DialerProperties.REMOVE_USER_CREDENTIAL) {
                logoutState = preferences.getBoolean(getResources().getString(R.string.logout_state), true);
            }
            AndroidLogger.log(3, "StartDallelioService", "onStart command Started");
            if (!DialerProperties.REMOVE_USER_CREDENTIAL && logoutState) {
                AndroidLogger.log(1, "StartDallelioService", "check else statement " + logoutState);
            } else if (appCurrentViewStatus.equals("sipregistration")){
                startStackForPushNotification();
            } else {
                startStackForNormalLaunch();
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "StartDallelioService Class :: onStartCommand ()", e);
            e.printStackTrace();
        }

        // START_NOT_STICKY tells the system not to recreate the service after killing it unless a
        // new start intent arrives.
        return START_NOT_STICKY;
    }

    /**
     * Requires a stored opcode; presence is tested with contains, so a key saved as an empty
     * string still counts. The static received flag is set true before either path.
     * appInstallFromUpdate equal to "true", in any case, refetches opcode info through
     * OpcodePresenter; otherwise the stack is initialised directly with the stored credentials.
     */
    private void startStackForNormalLaunch() {
        try {
            SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
            String opcodeNumber = preferences.getString(getResources().getString(R.string.opcode), "");
            if (preferences.contains(getResources().getString(R.string.opcode))) {
                AndroidLogger.log(3, "StartDallelioService", "opcode details  are present!!Lets check for username and password!!");
                OpcodePresenter.recievedOpcodeDetails = true;

                String userName = preferences.getString(getResources().getString(R.string.subscriber_id), "");
                String password = preferences.getString(getResources().getString(R.string.password), "");
                String displayName = preferences.getString(getResources().getString(R.string.display_name), "");
                AndroidLogger.log(5,TAG,"user name"+userName);

                if (appInstallFromUpdate!=null && appInstallFromUpdate.equalsIgnoreCase("true")) {
                    AndroidLogger.log(5,TAG,"appInstallFromUpdate is true so opcode api called");
                    OpcodePresenter opcodePresenter=     new OpcodePresenter(StartDallelioService.this, opcodeNumber, userName, password, displayName);
                    opcodePresenter.getOpcodeInfoMethod();
                }else{
                    AndroidLogger.log(5,TAG,"appInstallFromUpdate is false so stack init");
                    new InitializePjsipStack(StartDallelioService.this, userName, password, displayName).initializePJStack();
                }

                AndroidLogger.log(1, TAG, "Opcode details already present for open dialer!!");
            } else {
                if (InitializePjsipStack.account == null) {
                    AndroidLogger.log(5, TAG, "account is null in Start DallelioService else case");
                }
                AndroidLogger.log(3, "StartDallelioService", "OpcodePresenter.receivedOpcodeDetails: " + OpcodePresenter.recievedOpcodeDetails);
                AndroidLogger.log(3, "StartDallelioService", "opcode number not present!!");
            }
        } catch (Exception e) {
            AndroidLogger.log(1, TAG, "Exception while trying to start stack for normal launch!!");
            AndroidLogger.error(1, TAG, "Exception while trying to start stack for normal launch!!", e);
        }
    }

    private void startStackForPushNotification()
    {
        try {
            AndroidLogger.log(1, "StartDallelioService", "Starting   Sip registration as we received push notification!!");
            AndroidLogger.log(5, "StartDallelioService", "last reg status is: " + SIPRegistrationModel.lastRegStatus);
            // The comparison is with one exact status string, so any other last status, including
            // failures, starts a new registration.
            if (!SIPRegistrationModel.lastRegStatus.equals("Registration successful-OK")) {
                SIPRegistrationModel sipRegistrationModel = new SIPRegistrationModel(StartDallelioService.this);
                sipRegistrationModel.startAccountRegistration();
            } else {
                AndroidLogger.log(1, "StartDallelioService", " Not Starting Sip registration for received push notification!!");
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to start for push notification!!", e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            AndroidLogger.log(1, TAG, "onDestroy Started");
            // Resetting the static flag makes the next launch take the opcode path as if fresh.
            OpcodePresenter.recievedOpcodeDetails = false;
            AndroidLogger.log(3, "", "recievedOpcodeDetails = false");
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "StartDallelioService Class :: onDestroy ()", e);
            e.printStackTrace();
        }
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        try {
            super.onTaskRemoved(rootIntent);
            SharedPreferences preferences = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
            AndroidLogger.log(5,TAG, "onTaskRemoved");

            (( NotificationManager ) getSystemService( Context.NOTIFICATION_SERVICE )).cancel(10000);

            // A current call is ended with a DECLINE status. Speakerphone is switched off and the
            // audio mode is returned to normal, so the device's routing is restored after the
            // call.
            if (InitializePjsipStack.currentCall != null) {
                CallOpParam prm = new CallOpParam();
                prm.setStatusCode(pjsip_status_code.PJSIP_SC_DECLINE);
                try {
                    InitializePjsipStack.currentCall.hangup(prm);
                    // Disable speaker phone, if it was enabled before
                    AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                    if (audioManager.isSpeakerphoneOn()) {
                        audioManager.setSpeakerphoneOn(false);
                    }
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    (( NotificationManager ) getSystemService( Context.NOTIFICATION_SERVICE )).cancel(10000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Runs in its own try, so a failed hangup does not skip deleting the account. Stack
            // values are cleared only when opcode details were received and the account was not
            // already registered.
            try {
                InitializePjsipStack.deletePJSipAccount();
                AndroidLogger.log(3,TAG, "finished executing pjsip account killnexgeservice");

                boolean alreadyRegistered = preferences.getBoolean(getResources().getString(R.string.already_registered), false);
                AndroidLogger.log(5,TAG, "already registered is"+alreadyRegistered);
                if (OpcodePresenter.recievedOpcodeDetails && !alreadyRegistered) {
                    OpcodePresenter.recievedOpcodeDetails = false;
                    AndroidLogger.log(3, "", "recievedOpcodeDetails = false");
                    InitializePjsipStack.clearInitializePJSIPStackValues();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                AndroidLogger.log(1,TAG, "Thread sleep");
                // The 1.5 second pause before stopSelf is skipped when the stack started from
                // background; it blocks this callback while it waits.
                if (InitializePjsipStack.startsfrombackground==false) {
                    Thread.sleep(1500);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // stopSelf leads to onDestroy, which resets the received-opcode flag again.
            stopSelf();
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "StartDallelioService Class :: onTaskRemoved ()", e);
            e.printStackTrace();
        }
    }

}
