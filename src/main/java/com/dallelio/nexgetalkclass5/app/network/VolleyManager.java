/*
 * Holds one process-wide Volley RequestQueue and submits tagged JSON GET requests to it.
 * getInstance creates the single VolleyManager on first use, and its constructor builds the queue
 * from the application context. createJsonObjectRequestAndAddRequest wraps a URL and callbacks in
 * a JsonObjectRequest and queues it under a tag, which cancelPendingRequests later cancels by.
 * Responses and errors go to the listeners the caller passes in.
 */
package com.dallelio.nexgetalkclass5.app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.dallelio.nexgeplatinum.R;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import okhttp3.CipherSuite;

import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

import utility.AndroidLogger;

public class VolleyManager {
    /**
     * Set once by getInstance and never cleared, so contexts passed on later calls do not replace
     * the one that built it.
     */
    private static VolleyManager volleyManager;
    /**
     * Created on the first getRequestQueue call and then reused for every request.
     */
    private RequestQueue mRequestQueue;

    private VolleyManager(Context context) {
        mRequestQueue = getRequestQueue(context);
    }

    /**
     * The tag is what lets cancelPendingRequests drop this request later. Calling getRequestQueue
     * again repeats the preference reads and log lines on every request, but the cached queue is
     * what comes back.
     */
    private <T> void addToRequestQueue(Context context, Request<T> request, String tag) {

        request.setTag(tag);

        getRequestQueue(context).add(request);
    }

    public void cancelPendingRequests(Object tag) {
        // The constructor always sets the queue, so after getInstance this check passes.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Being synchronized keeps two threads calling at once from building two instances; the
     * context from the first call is the one that creates the queue.
     */
    public static synchronized VolleyManager getInstance(Context context) {
        if (volleyManager == null) {
            volleyManager = new VolleyManager(context);
        }
        return volleyManager;
    }

    private RequestQueue getRequestQueue(Context context) {
        SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences),Context.MODE_PRIVATE);
        String hostnameApi  = pref.getString(context.getResources().getString(R.string.otp_api_server_ip),"");
        String switchHost = pref.getString(context.getResources().getString(R.string.switch_ip),"");

        AndroidLogger.log(5,"VolleyManager","hostname apiproxy is"+hostnameApi);
        // split(":")[0] keeps the part before the first colon, so "host:8080" logs "host"; an
        // empty preference logs "" rather than failing, since splitting "" yields one empty
        // element.
        AndroidLogger.log(5,"VolleyManager","hostname ip is"+hostnameApi.split(":")[0]);

        if (mRequestQueue == null) {
            // The application context ties the queue to the application rather than to whichever
            // Activity or Service was passed in.
            mRequestQueue = com.android.volley.toolbox.Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }

    @SuppressLint("TrulyRandom")
    private void handleSSLHandshake(String apiProxyHostname) {
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory() {
                @Override
                public Socket createSocket(String host, int port) {
                    return createSocket(host, port);
                }

                @Override
                public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) {
                    return createSocket(host, port, localAddress, localPort);
                }

                @Override
                public Socket createSocket(InetAddress address, int port) {
                    return createSocket(address, port);
                }

                @Override
                public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
                    return createSocket(address, port, localAddress, localPort);
                }

                @Override
                public Socket createSocket(Socket socket, String host, int port, boolean autoClose) {
                    return createSocket(socket, host, port, autoClose);
                }

                @Override
                public String[] getDefaultCipherSuites() {
                    return new String[0];
                }


                @Override
                public String[] getSupportedCipherSuites() {
                    Arrays.asList(getSupportedCipherSuites()).contains(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256);
                    Arrays.asList(getSupportedCipherSuites()).contains(CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256);
                    Arrays.asList(getSupportedCipherSuites()).contains(CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256);
                    return new String[0];
                }


            });

        } catch (Exception e) {
            AndroidLogger.log(5,"VolleyManager","exception in verifier"+e);
        }
    }

    public void createJsonObjectRequestAndAddRequest(Context context,String url,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, String tag) {
        // Always a GET with an empty JSONObject as the body argument; the parsed JSON reaches
        // listener and failures reach errorListener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, new JSONObject(), listener, errorListener);

        addToRequestQueue(context, jsonObjectRequest, tag);
    }

}
