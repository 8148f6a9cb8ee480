/*
 * Turns a pending missed-call note, kept in the app's shared preferences, into a row of call
 * history. storeMissedCallDetail acts only when the received_notification flag reads "true". It
 * clears the flag, then builds the row from the saved number and date-time string and passes it to
 * DatabaseHelper.insertCallHistoryDatas. Any exception is logged and swallowed.
 */
package com.dallelio.nexgetalkclass5.app.database;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.RootFunction;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import utility.AndroidLogger;

public class SharedPreferencesHelper {
    private static String TAG = "SharedPreferencesHelper";
    public static void storeMissedCallDetail(Context context)
    {
        AndroidLogger.log(1,TAG,"Trying to store missed call alert");
        try {
            Calendar cal = Calendar.getInstance();
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            SharedPreferences appPreferences = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences),Context.MODE_PRIVATE);
            // A missing flag falls back to "User", which never equals "true", so nothing is stored
            // until the flag has been set.
            if(appPreferences.getString(context.getString(R.string.received_notification),"User").equals("true")) {
                SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_preferences), Context.MODE_PRIVATE).edit();
                // The flag is cleared before the saved values are read and split, so each pending
                // note is handled at most once, even if a later step throws.
                editor.putString(context.getString(R.string.received_notification), "false");
                editor.apply();

                String missedCallNumber = appPreferences.getString(context.getString(R.string.missed_call_number), "User");
                String timeInfo = appPreferences.getString(context.getString(R.string.date_and_time), "");


                String callStatusDetails = "Incoming Call";
                AndroidLogger.log(5, TAG, "Current time => " + cal.getTime());

                SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yy HH:mm:ss");
                String formattedDate = df.format(cal.getTime());
                // timeInfo must hold the date and time separated by a space: the first part
                // becomes the date and the second the time. With no space, for example the ""
                // default, splitDatas[1] throws ArrayIndexOutOfBoundsException, the catch below
                // logs it, and no row is written.
                String[] splitDatas = timeInfo.split(" ");
                String selected_date = splitDatas[0];
                String callTrStartTime = splitDatas[1];
                // A missed call is stored with a zero duration and the call type "Incoming Call".
                String hms = "00 min 00 sec";
                AndroidLogger.log(5, TAG, "CallerName: " + missedCallNumber);
                AndroidLogger.log(5, TAG, "date: " + selected_date);
                AndroidLogger.log(5, TAG, "time: " + callTrStartTime);
                AndroidLogger.log(5, TAG, "callStatusDetails: " + callStatusDetails);
                databaseHelper.insertCallHistoryDatas(missedCallNumber, selected_date, callTrStartTime, hms, callStatusDetails);
                Intent activityIntent = new Intent(context, RootFunction.class);
                activityIntent.putExtra(context.getResources().getString(R.string.show_missed_call), "true");

                PendingIntent pi = PendingIntent.getActivity(context, 0, activityIntent, 0);
            }
            else
                AndroidLogger.log(1,TAG,"Unable to store missed call time!!");
        } catch (Exception e) {
            AndroidLogger.error(1,TAG,"Incoming Activity storeCallerDetails",e);

            e.printStackTrace();
        }


    }
}
