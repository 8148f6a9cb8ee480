/*
 * Asks the platform's connectivity service for the active network and reports whether it is
 * connected; NetworkChangeReceiver calls it on each broadcast it receives.
 */
package com.dallelio.nexgetalkclass5.app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network right now.
 */
public class CheckInternetStatus {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null, which gives false rather than an exception.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
