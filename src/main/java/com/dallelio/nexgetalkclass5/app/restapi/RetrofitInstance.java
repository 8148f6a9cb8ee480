/*
 * Builds Retrofit instances that share one OkHttp connection spec, limited to TLS 1.2 and three
 * AES-128-GCM cipher suites. Responses are converted with l.z.a.GsonConverterFactory. getRetrofit
 * serves general API calls with two-minute connect, read and write timeouts. getDownloadRetrofit
 * serves downloads: it uses a 20-second connect timeout, no write timeout and a five-minute read
 * timeout, and it can report progress through a DownloadVoicemailListener. Body logging is
 * attached to either client only when releaseMode is false.
 */
package com.dallelio.nexgetalkclass5.app.restapi;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DownloadVoicemailListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.ProgressResponseBody;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.TlsVersion;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class RetrofitInstance {

    private static boolean releaseMode = true;

    /**
     * Starts from MODERN_TLS and narrows it; a server that offers none of these versions or suites
     * fails the handshake.
     */
    private static ConnectionSpec getConnectionSpec() {

        ConnectionSpec.Builder builder = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS);
        builder.tlsVersions(TlsVersion.TLS_1_2);
        builder.cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256);

        return builder.build();
    }

    /**
     * Retrofit requires baseUrl to end in "/", and throws IllegalArgumentException otherwise. Each
     * call builds a new client, so no connection pool is shared between instances.
     */
    public static Retrofit getDownloadRetrofit(String baseUrl, final DownloadVoicemailListener listener) {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(l.z.a.GsonConverterFactory.create());
        builder.client(getOkHttpDownloadClientBuilder(listener).build());

        return builder.build();
    }

    private static OkHttpClient.Builder getOkHttpDownloadClientBuilder(final DownloadVoicemailListener listener) {
        OkHttpClient.Builder client = new OkHttpClient.Builder();

        client.connectionSpecs(Collections.singletonList(getConnectionSpec()));

        okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor();

        // body logging is only enabled outside release mode
        if (!releaseMode) {
            interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
            client.addInterceptor(interceptor);
        }

        client.connectTimeout(20L, TimeUnit.SECONDS);
        // Zero turns off the write timeout in OkHttp.
        client.writeTimeout(0L, TimeUnit.SECONDS);
        // The read timeout applies to each wait for data, not to the whole download, so a slow but
        // steady transfer can run longer than five minutes.
        client.readTimeout(5L, TimeUnit.MINUTES);

        // wraps the response body to report download progress
        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // With no listener the response passes through unchanged; otherwise its body is
                // replaced by a ProgressResponseBody that reports to the listener as it is read.
                if (listener == null) {
                    return chain.proceed(chain.request());
                } else {
                    Response response = chain.proceed(chain.request());
                    Response.Builder builder = response.newBuilder();
                    builder.body(new ProgressResponseBody(response.body(), listener));

                    return builder.build();
                }
            }
        });

        return client;
    }

    public static Retrofit getRetrofit(String baseUrl) {

        ConnectionSpec spec = getConnectionSpec();
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        // The same two minutes applies separately to connecting, each read and each write.
        builder.connectTimeout(2L, TimeUnit.MINUTES);
        builder.readTimeout(2L, TimeUnit.MINUTES);
        builder.writeTimeout(2L, TimeUnit.MINUTES);

        okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor();

        if (!releaseMode) {
            interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }

        builder.connectionSpecs(Collections.singletonList(spec));
        OkHttpClient client = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.addConverterFactory(l.z.a.GsonConverterFactory.create());
        retrofitBuilder.client(client);

        return retrofitBuilder.build();
    }
}
