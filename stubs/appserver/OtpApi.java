/*
 * Stand-in for the operator's app server (see AppServer): the login by one-time password. sendotp
 * makes a code for a phone number and keeps it (under "otps" in the state, where the SMS to the
 * phone would carry it); getcredentials answers the right code with the subscriber id and password
 * of the subscriber with that phone number, or of a new subscriber made for it.
 */
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;

import org.pjsip.pjsua2.Registrar;

class OtpApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(AppServer server) {
        // GET sendotp?phoneNumber=...&opcode=...
        server.handle("/sendotp", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            String phoneNumber = params.get("phoneNumber");
            JsonObject settings = server.data().getAsJsonObject("opcodes").getAsJsonObject(String.valueOf(params.get("opcode")));
            JsonObject answer;
            if (settings == null) {
                answer = AppServer.failure("404", "Invalid opcode " + params.get("opcode"));
            } else {
                JsonObject otps = otps(server);
                String previous = otps.has(phoneNumber) ? otps.get(phoneNumber).getAsString() : "";
                String code;
                do {
                    code = digits(settings.get("otpLength").getAsInt());
                } while (code.equals(previous));
                otps.addProperty(phoneNumber, code);
                answer = AppServer.success("OTP sent to " + phoneNumber);
                answer.addProperty("otp", code);
            }
            AppServer.replyJson(exchange, 200, answer.toString());
        });

        // GET getcredentials?phoneNumber=...&opcode=...&otp=...
        server.handle("/getcredentials", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            String phoneNumber = params.get("phoneNumber");
            JsonObject subscribers = server.data().getAsJsonObject("subscribers").getAsJsonObject(String.valueOf(params.get("opcode")));
            JsonObject otps = otps(server);
            JsonObject answer;
            if (subscribers == null || !otps.has(phoneNumber) || !otps.get(phoneNumber).getAsString().equals(params.get("otp"))) {
                answer = AppServer.failure("401", "Invalid OTP");
            } else {
                otps.remove(phoneNumber);
                String subscriberId = null;
                for (String user : subscribers.keySet()) {
                    JsonElement number = subscribers.getAsJsonObject(user).get("phoneNumber");
                    if (number != null && phoneNumber.equals(number.getAsString())) {
                        subscriberId = user;
                    }
                }
                if (subscriberId == null) {
                    subscriberId = phoneNumber;
                    JsonObject subscriber = new JsonObject();
                    subscriber.addProperty("password", digits(8));
                    subscriber.addProperty("phoneNumber", phoneNumber);
                    subscribers.add(subscriberId, subscriber);
                    Registrar.addSubscriber(subscriberId, subscriber.get("password").getAsString());
                }
                answer = AppServer.success();
                answer.addProperty("subscriberId", subscriberId);
                answer.addProperty("password", subscribers.getAsJsonObject(subscriberId).get("password").getAsString());
            }
            AppServer.replyJson(exchange, 200, answer.toString());
        });
    }

    private static JsonObject otps(AppServer server) {
        if (!server.data().has("otps")) {
            server.data().add("otps", new JsonObject());
        }
        return server.data().getAsJsonObject("otps");
    }

    private static String digits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) {
            digits.append(RANDOM.nextInt(10));
        }
        return digits.toString();
    }
}
