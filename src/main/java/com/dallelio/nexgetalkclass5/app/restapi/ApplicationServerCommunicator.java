package com.dallelio.nexgetalkclass5.app.restapi;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;

import utility.AndroidLogger;

/**
 * Keeps the app server's base URL, as the opcode server handed it, and the Retrofit service built
 * for it. Constructing one replaces both for the whole process.
 */
public class ApplicationServerCommunicator {
    private static final String TAG = ApplicationServerCommunicator.class.getSimpleName();
    private static String apiBaseUrl;
    private static ApiService apiService;

    public ApplicationServerCommunicator(String baseUrl) {
        AndroidLogger.log(5, TAG, "app server base url " + baseUrl);
        apiService = createApiService(baseUrl);
        apiBaseUrl = baseUrl;
    }

    static String getApiBaseUrl() {
        return apiBaseUrl;
    }

    static ApiService getApiService() {
        return apiService;
    }

    /**
     * Retrofit calls back on the main thread by itself only on a device; the executor makes the
     * answers reach the listeners on the main thread on any platform.
     */
    static ApiService createApiService(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = RetrofitInstance.getRetrofit(baseUrl).newBuilder()
                .callbackExecutor(mainHandler::post)
                .build();
        return retrofit.create(ApiService.class);
    }
}
