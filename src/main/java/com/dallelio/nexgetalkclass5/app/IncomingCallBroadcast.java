package com.dallelio.nexgetalkclass5.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import utility.AndroidLogger;

/**
 * Target of the Answer and Decline actions of the incoming call notification (extra "Response":
 * "answer" or "cancel").
 */
public class IncomingCallBroadcast extends BroadcastReceiver {

    private String TAG = IncomingCallBroadcast.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        AndroidLogger.log(3, TAG, "Incoming call notification action: " + intent.getStringExtra("Response"));
    }
}
