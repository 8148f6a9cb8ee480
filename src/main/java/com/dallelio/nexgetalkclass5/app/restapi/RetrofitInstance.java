package com.dallelio.nexgetalkclass5.app.restapi;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DownloadVoicemailListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.ProgressResponseBody;

import i.c0;
import i.g0;
import i.j0;
import i.j_2;
import i.m;
import i.z;

import l.u;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class RetrofitInstance {

    /**
     * Only read in this class. While it is true, neither client gets the body-logging interceptor.
     */
    private static boolean releaseMode = true;

    /**
     * Every client built in this class uses this one spec, so a change here affects all of them.
     */
    private static m getConnectionSpec() {

        m.a builder = new m.a(m.g);
        builder.f(j0.TLS_1_2);
        builder.c(j_2.l, j_2.n, j_2.i_4);

        return builder.a();
    }

    public static u getDownloadRetrofit(String BaseUrl, final DownloadVoicemailListener listener) {
        u.b builder = new u.b();
        builder.b(BaseUrl);
        builder.a(l.z.a.a.f());
        builder.f(getOkHttpDownloadClientBuilder(listener).b());

        return builder.d();
    }

    private static c0.a getOkHttpDownloadClientBuilder(final DownloadVoicemailListener listener) {
        c0.a client = new c0.a();

        client.e(Collections.singletonList(getConnectionSpec()));

        i.l0.a interceptor = new i.l0.a();

        // body logging is only enabled outside release mode
        if (!releaseMode) {
            interceptor.b(i.l0.a.a_2.BODY);
            client.a(interceptor);
        }

        // These download limits (20 s, 0 s, 5 min) are set apart from the two-minute values used
        // in getRetrofit.
        client.d(20L, TimeUnit.SECONDS);
        client.K(0L, TimeUnit.SECONDS);
        client.J(5L, TimeUnit.MINUTES);

        // wraps the response body to report download progress
        client.a(new z() {
            @Override
            public g0 intercept(z.a chain) {
                // With no listener the response is returned untouched. Otherwise it is rebuilt
                // around a ProgressResponseBody that reports to the listener.
                if (listener == null) {
                    return chain.a(chain.b());
                } else {
                    g0 response = chain.a(chain.b());
                    g0.a builder = response.a0();
                    builder.b(new ProgressResponseBody(response.a(), listener));

                    return builder.c();
                }
            }
        });

        return client;
    }

    public static u getRetrofit(String baseUrl) {

        m spec = getConnectionSpec();
        c0 client1 = new c0();
        c0.a builder = client1.F();
        builder.d(2L, TimeUnit.MINUTES);
        builder.J(2L, TimeUnit.MINUTES);
        builder.K(2L, TimeUnit.MINUTES);
        builder.b();

        i.l0.a interceptor = new i.l0.a();

        if (!releaseMode) {
            interceptor.b(i.l0.a.a_2.BODY);
            builder.a(interceptor);
        }

        c0.a client = new c0.a();
        client.e(Collections.singletonList(spec));
        c0 client2 = client.b();

        u.b builder2 = new u.b();
        builder2.b(baseUrl);
        builder2.a(l.z.a.a.f());
        builder2.f(client2);

        return builder2.d();
    }
}
