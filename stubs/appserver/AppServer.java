/*
 * Stand-in for the operator's app server (the opcode, provisioning and account server the dialer
 * talks to). Host-side: the tests and the start command run it on this machine; the app reaches it
 * through its opcode server URL (string opcode_server_url) and the API base URLs that the opcode
 * answer hands on. HTTPS with the certificate in stubs/appserver (CN and SAN localhost). Its state
 * lives in memory, loaded from stubs/appserver/data.json; the SIP registrar stand-in is given the
 * same subscribers.
 */
package appserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.pjsip.pjsua2.Registrar;

public class AppServer {

    public static final int PORT = 8443;
    public static final String BASE_URL = "https://localhost:" + PORT + "/";

    private static AppServer instance;

    private final HttpsServer server;
    private JsonObject data;

    private AppServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("appserver.keystore", "stubs/appserver/server.p12"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // One server per JVM: a server that another sandbox class loader started goes first.
        Object previous = System.getProperties().get(AppServer.class.getName());
        if (previous instanceof HttpServer) {
            ((HttpServer) previous).stop(0);
        }
        server = bind();
        System.getProperties().put(AppServer.class.getName(), server);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        OpcodeApi.register(this);
        VoicemailApi.register(this);
        MyAccountApi.register(this);
        OtpApi.register(this);
        BillingApi.register(this);
        CallForwardApi.register(this);
    }

    /** Binds the port, waiting while another run on this machine holds it. */
    private static HttpsServer bind() throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException inUse) {
                if (attempt == 600) {
                    throw inUse;
                }
                Thread.sleep(1000);
            }
        }
    }

    /** Starts the server once per JVM (class loader), with the state of the data file, and returns it. */
    public static synchronized AppServer start() throws Exception {
        if (instance == null || System.getProperties().get(AppServer.class.getName()) != instance.server) {
            instance = new AppServer();
        }
        instance.reset();
        return instance;
    }

    /** Loads the data file again and gives the registrar its subscribers. */
    public synchronized void reset() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("appserver.data", "stubs/appserver/data.json"))) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        Registrar.clear();
        for (String opcode : data.getAsJsonObject("subscribers").keySet()) {
            JsonObject subscribers = data.getAsJsonObject("subscribers").getAsJsonObject(opcode);
            for (String user : subscribers.keySet()) {
                Registrar.addSubscriber(user, subscribers.getAsJsonObject(user).get("password").getAsString());
            }
        }
    }

    /** The server's state: opcodes, subscribers and what each endpoint keeps. */
    public JsonObject data() {
        return data;
    }

    /** The subscriber that the request's opcode, subscriberId and password name, or null. */
    public JsonObject subscriber(Map<String, String> params) {
        JsonObject subscribers = data.getAsJsonObject("subscribers").getAsJsonObject(String.valueOf(params.get("opcode")));
        JsonObject subscriber = subscribers == null ? null : subscribers.getAsJsonObject(String.valueOf(params.get("subscriberId")));
        if (subscriber == null || !subscriber.get("password").getAsString().equals(params.get("password"))) {
            return null;
        }
        return subscriber;
    }

    /** Answers requests under path with handler. */
    public void handle(String path, HttpHandler handler) {
        try {
            server.removeContext(path);
        } catch (IllegalArgumentException noSuchContext) {
            // first handler for this path
        }
        server.createContext(path, handler);
    }

    /** The answer to a request that names a known subscriber. */
    interface SubscriberRequest {
        JsonObject answer(Map<String, String> params, JsonObject subscriber);
    }

    /**
     * Answers requests under path that name a subscriber by opcode, subscriberId and password: under
     * the server's lock, with request's answer for a known subscriber, else with a 406 failure.
     */
    void handleSubscriber(String path, SubscriberRequest request) {
        handle(path, exchange -> {
            Map<String, String> params = params(exchange);
            JsonObject answer;
            synchronized (this) {
                JsonObject subscriber = subscriber(params);
                answer = subscriber == null ? failure("406", "Invalid subscriber") : request.answer(params, subscriber);
            }
            replyJson(exchange, 200, answer.toString());
        });
    }

    /** The query parameters and, for a form or JSON-less POST, the form fields of a request. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        exchange.getRequestBody().transferTo(body);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            parse(body.toString(StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void replyJson(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** {"status":"success","statusCode":"200"}, for answers that carry no message. */
    static JsonObject success() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("statusCode", "200");
        return answer;
    }

    static JsonObject success(String message) {
        JsonObject answer = success();
        answer.addProperty("message", message);
        return answer;
    }

    static JsonObject failure(String statusCode, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "failure");
        answer.addProperty("statusCode", statusCode);
        answer.addProperty("message", message);
        return answer;
    }

    static BigDecimal balance(JsonObject subscriber) {
        return subscriber.get("balance").getAsBigDecimal();
    }

    /** The amount with two decimals, e.g. "12.50". */
    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The amount in the subscriber's currency, e.g. "USD 12.50". */
    static String money(JsonObject subscriber, BigDecimal amount) {
        return subscriber.get("currency").getAsString() + " " + money(amount);
    }
}
