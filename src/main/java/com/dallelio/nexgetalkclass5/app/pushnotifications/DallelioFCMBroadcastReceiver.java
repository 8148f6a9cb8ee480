/*
 * Handles Firebase Cloud Messaging token refreshes and data pushes for the app. onNewToken saves
 * the token to a private preferences file. onMessageReceived branches on the "notification_type"
 * data field: "alert" pushes are passed to NotificationService and recorded in the database, and
 * "voip" pushes go to processPushNotification. processPushNotification marks the announced caller
 * as a pending missed call in the app preferences and logs how late the push arrived. It then
 * checks whether the app is in front, and may start StartDallelioService. State is shared through
 * static flags on InitializePjsipStack and OpcodePresenter and through the static locate field.
 */
package com.dallelio.nexgetalkclass5.app.pushnotifications;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.NotificationService;
import com.dallelio.nexgetalkclass5.app.OpcodePresenter;
import com.dallelio.nexgetalkclass5.app.StartDallelioService;
import com.dallelio.nexgetalkclass5.app.database.DatabaseHelper;
import com.dallelio.nexgetalkclass5.app.database.SharedPreferencesHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import utility.AndroidLogger;

public class DallelioFCMBroadcastReceiver extends FirebaseMessagingService {

    private static String TAG = DallelioFCMBroadcastReceiver.class.getSimpleName();

    /**
     * Starts as "Background"; processPushNotification sets it to "Foreground" when a voip push
     * arrives while the app is in front.
     */
    public static String locate = "Background";

    public static boolean isProcessingNotification = false;

    /**
     * Assigned by saveRegistrationToken on each token refresh and left pointing at the token
     * preferences file.
     */
    public SharedPreferences sharedpreferences;
    public SharedPreferences.Editor editor;

    /**
     * Returns exactly "Foreground" or "Background", the two labels the switch in
     * processPushNotification matches. Any exception, such as an empty task list, is logged and
     * leaves the result at "Background".
     */
    public static String getAppStatus(Context context) {

        String locateApp = "Background";
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // From KitKat on, the app counts as in front when any process with foreground
            // importance lists this package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                AndroidLogger.log(4, "DallelioFCMBroadcastReceiver", "push notification abv version 4 ");

                List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();

                for (final ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {

                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                        for (String activeProcess : processInfo.pkgList) {

                            //For getting curent Activity package name
                            if (activeProcess.equals(context.getPackageName())) {
                                locateApp = "Foreground";
                            }
                        }
                    }
                }
            } else {

                AndroidLogger.log(4, "DallelioFCMBroadcastReceiver", "push notification below version 4 ");
                // Only the top task is fetched, so the app counts as in front only when its
                // activity is the topmost one.
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);

                ComponentName componentInfo = taskInfo.get(0).topActivity;

                if (componentInfo.getPackageName().equals(context.getPackageName())) {

                    locateApp = "Foreground";
                }
            }
        } catch (Exception ex) {
            AndroidLogger.error(1,"getAppStatus","exception while checking app in bg",ex);
        }
        return locateApp;
    }

    /**
     * Firebase calls this when the registration token changes; the token is stored so later code
     * can read it from preferences.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        try {
            AndroidLogger.log(1, TAG, "push notification Notification Refreshed token: " + token);
            saveRegistrationToken(token);
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "exception while onNewToken", e);
        }
    }

    private void saveRegistrationToken(String token) {
        try {
            // Both the file name and the key come from string resources. apply writes to disk in
            // the background but updates the in-memory copy at once, so the read-back log below
            // already shows the new token.
            sharedpreferences = getSharedPreferences(getResources().getString(R.string.token_preferences), Context.MODE_PRIVATE);
            editor = sharedpreferences.edit();
            editor.putString(getResources().getString(R.string.token_id), token);
            editor.apply();

            AndroidLogger.log(1, TAG, "Notification Refreshed token: " + sharedpreferences.getString(getResources().getString(R.string.token_id), ""));
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "exception while saveRegistrationToken", e);
        }
    }

    /**
     * A payload without "notification_type" makes the lookup return null, and the equalsIgnoreCase
     * call then throws into the catch below. Types other than "alert" and "voip" are ignored
     * without a log.
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        try {
            AndroidLogger.log(1, TAG, "Notification From: " + remoteMessage.getData());

            if (remoteMessage.getData().size() >= 1) {

                if (remoteMessage.getData().get("notification_type").equalsIgnoreCase("alert")) {

                    sendNotification(remoteMessage);

                } else if (remoteMessage.getData().get("notification_type").equalsIgnoreCase("voip")) {

                    final String callerid = remoteMessage.getData().get("cli");
                    final String date_time = remoteMessage.getData().get("status_modified_date");
                    AndroidLogger.log(3, TAG, "push notification from server date :: " + date_time);
                    // Print the number of data entries of the message
                    AndroidLogger.log(3, TAG, "remoteMessage from server  :: " + remoteMessage.getData().size());
                    //start the background service if the app is in background
                    processPushNotification(date_time, callerid);

                }
            } else {
                AndroidLogger.log(1, TAG, "Empty data received");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidLogger.error(1, TAG, "Exception while receiving push notification!!", e);
        }
    }

    /**
     * Forwards title, content and clickAction to NotificationService as extras. It then stores
     * content and title with the current time as epoch milliseconds in text form.
     */
    private void sendNotification(RemoteMessage messageBody) {
        Map<String, String> data = messageBody.getData();
        Intent notificationIntent = new Intent(this, NotificationService.class);
        notificationIntent.putExtra("title", data.get("title"));
        notificationIntent.putExtra("content", data.get("content"));
        notificationIntent.putExtra("clickAction", data.get("clickAction"));
        startService(notificationIntent);
        new DatabaseHelper(this).insertNotificationRecord(data.get("content"), data.get("title"),
                String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Must run before the service it may start, because it sets the preference flags and static
     * switches that the call-time registration reads.
     */
    @SuppressLint("SimpleDateFormat")
    public void processPushNotification(String date_time, String callerid) {

        try {
            SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.app_preferences), MODE_PRIVATE);
            String value = prefs.getString(getResources().getString(R.string.received_notification), "false");
            // This check has to come before the edit further down, which overwrites
            // missed_call_number with the new caller. Only a repeat push from the same caller
            // saves the earlier one through storeMissedCallDetail.
            if (value.equals("true")) {
                AndroidLogger.log(3, TAG, "Seems like we are processing a notification already");

                String numberFromOldNotification = prefs.getString(getResources().getString(R.string.missed_call_number), "");

                if (numberFromOldNotification.equals(callerid)) {
                    AndroidLogger.log(5, TAG, "Old notification caller and current caller seems same!!");
                    SharedPreferencesHelper.storeMissedCallDetail(DallelioFCMBroadcastReceiver.this);
                }
            }

            // A missing or unreadable server date counts as the time the push arrived.
            Date serverDate = new Date();

            // The zone written in the string decides the parsed instant. Setting GMT here only
            // fixes the zone used when formatting it back for the log. The server sends English
            // month names, whatever the device's language.
            DateFormat fromServer = new SimpleDateFormat("dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);//date and time format of the server

            fromServer.setTimeZone(TimeZone.getTimeZone("GMT")); //setting timezone as GMT
            try {
                serverDate = fromServer.parse(date_time);
            } catch (Exception ex) {
                ex.printStackTrace();
                AndroidLogger.error(1, TAG, "Exception while getting parse time from notification!!", ex);
            }

            AndroidLogger.log(3, TAG, "parse date and time::" + serverDate);
            AndroidLogger.log(3, TAG, "ConvertTime from server format before setting timezone ::" + fromServer.format(serverDate)); //prints value in GMT

            fromServer.setTimeZone(TimeZone.getDefault()); //setting the time zone as per the device
            AndroidLogger.log(3, TAG, "ConvertTime from server format after setting timezone ::" + fromServer.format(serverDate));

            // Uses the device's default locale and zone, and is only used to format log lines.
            SimpleDateFormat toServer = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
            Date current = new Date();
            AndroidLogger.log(3, TAG, "Current date and time before setting timezone:: " + toServer.format(current));

            toServer.setTimeZone(TimeZone.getDefault()); //setting the time zone as per the device
            AndroidLogger.log(3, TAG, "current format after setting timezone ::" + toServer.format(current));

            int numberOfMinutes = 0;
            int numberOfHours = 0;
            int numberOfSeconds = 0;
            AndroidLogger.log(3, TAG, "Default values::" + numberOfHours + "   " + numberOfMinutes + "   " + numberOfSeconds);

            //actual time difference in milliseconds
            int millisDiff = (int) (current.getTime() - serverDate.getTime());
            // Minutes and seconds are taken modulo 60, so whole hours drop out. A 3,725,000 ms
            // difference gives minutesDiff = 2 and secondsDiff = 5.
            int minutesDiff = (millisDiff / (60 * 1000) % 60);
            // If the server clock is ahead, the difference is negative and both parts keep the
            // sign: -65,000 ms gives minutesDiff = -1 and secondsDiff = -5.
            int secondsDiff = (millisDiff / 1000 % 60);

            AndroidLogger.log(3, TAG, " Difference between server Time and current System Time: " + millisDiff + " current" + current.getTime() + "  Server Time" + serverDate.getTime());
            AndroidLogger.log(3, TAG, " Difference between server Minutes and current System Minutes: " + minutesDiff);
            AndroidLogger.log(3, TAG, " Difference between server Seconds and current System Seconds: " + secondsDiff);

            String otpServerIp = prefs.getString(getResources().getString(R.string.otp_api_server_ip), "");

            String opcode = prefs.getString(getResources().getString(R.string.opcode), "");
            String subscriberId = prefs.getString(getResources().getString(R.string.subscriber_id), "");

            // The announced call counts as missed until the registration it starts gets the call.
            prefs.edit().putString(getResources().getString(R.string.received_notification), "true")
                    .putString(getResources().getString(R.string.missed_call_number), callerid)
                    .putString(getResources().getString(R.string.date_and_time), new SimpleDateFormat("dd/MMM/yy HH:mm:ss").format(serverDate))
                    .apply();

            // Checked after the preferences are written, so the pending-call record exists
            // whichever branch runs.
            String appStatus = getAppStatus(DallelioFCMBroadcastReceiver.this);

            // Set for both app states, before the branch is chosen.
            InitializePjsipStack.enableCallTimeRegistration = true;

            switch (appStatus) {
                case "Background":

                    AndroidLogger.log(3, TAG, "push notification app in  background " + "opcode getting status ::" + OpcodePresenter.recievedOpcodeDetails);

                    // When opcode details have already been received, no service is started from
                    // here.
                    if (OpcodePresenter.recievedOpcodeDetails) {
                        //do nothing
                    } else {

                        AndroidLogger.log(3, TAG, "push notification app in  background service is not already running ");

                        Intent serviceIntent = new Intent(this, StartDallelioService.class);
                        //this is from background.
                        InitializePjsipStack.startsfrombackground = true;
                        serviceIntent.putExtra("appCurrentViewStatus", appStatus);
                        // From Android 8.0 a background app must use startForegroundService, and
                        // the started service has to call startForeground within a few seconds.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)// for oreo version started foreground Service .
                        {
                            startForegroundService(serviceIntent);

                        } else {
                            startService(serviceIntent);

                        }
                    }
                    break;

                case "Foreground":

                    locate = "Foreground";

                    AndroidLogger.log(3, TAG, "pushnotification app in  foreground ");
                    break;
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "exception while processing notification", e);
        }
        // Runs even after an exception, because it sits outside the try block.
        AndroidLogger.log(3, TAG, "process push notification completed!!");
    }
}
