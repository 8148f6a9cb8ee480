package com.dallelio.nexgetalkclass5.app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.dallelio.nexgetalkclass5.app.callpage.CallActivity;

import utility.AndroidLogger;

/**
 * Registered by the screens for CONNECTIVITY_ACTION. While a call screen is open it tells that
 * screen's handler that the network went away (4000) or came back (4001).
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean connected = CheckInternetStatus.isNetworkAvailable(context);
        AndroidLogger.log(5, TAG, "network connected: " + connected);
        if (CallActivity.handler_ != null) {
            Message.obtain(CallActivity.handler_, connected ? 4001 : 4000).sendToTarget();
        }
    }
}
