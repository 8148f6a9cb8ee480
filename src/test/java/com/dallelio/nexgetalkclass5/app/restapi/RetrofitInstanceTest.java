/*
 * Starts the local app server with an echo handler and sends a Greeting through an EchoService
 * created on RetrofitInstance's Retrofit for the server's base URL. It checks that the object is
 * serialized as the JSON request and that the JSON answer is parsed back into its fields. It also
 * reads the read timeout from the OkHttpClient behind that Retrofit.
 */
package com.dallelio.nexgetalkclass5.app.restapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import appserver.AppServer;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The project's Gson converter (l.z.a) in the client RetrofitInstance builds, over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitInstanceTest {

    /**
     * Gson maps these fields by name, so they must match the JSON keys the handler reads and
     * writes.
     */
    static class Greeting {
        String name;
        int count;
    }

    interface EchoService {
        @POST("echo")
        retrofit2.Call<Greeting> echo(@Body Greeting greeting);
    }

    @Test
    public void requestAndAnswerGoThroughTheGsonConverterOverHttps() throws Exception {
        AppServer server = AppServer.start();
        server.handle("/echo", exchange -> {
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Gson parses untyped JSON numbers as Double, which is why count is read through
            // Number.
            Map<?, ?> json = new com.google.gson.Gson().fromJson(sent, Map.class);
            // The reply prefixes "hello " and adds one: {"name":"dialer","count":41} comes back as
            // {"name":"hello dialer","count":42}.
            AppServer.replyJson(exchange, 200,
                    "{\"name\":\"hello " + json.get("name") + "\",\"count\":" + (((Number) json.get("count")).intValue() + 1) + "}");
        });

        Greeting greeting = new Greeting();
        greeting.name = "dialer";
        greeting.count = 41;
        Response<Greeting> response = RetrofitInstance.getRetrofit(AppServer.BASE_URL)
                .create(EchoService.class).echo(greeting).execute();

        assertTrue(response.isSuccessful());
        assertEquals("hello dialer", response.body().name);
        assertEquals(42, response.body().count);
        // the client keeps the two-minute timeouts it was built with
        assertEquals(120000, ((okhttp3.OkHttpClient) RetrofitInstance.getRetrofit(AppServer.BASE_URL).callFactory()).readTimeoutMillis());
    }
}
