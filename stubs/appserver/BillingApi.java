/*
 * Stand-in for the operator's app server (see AppServer): the billing endpoints. The subscriber's
 * call detail records, a fund transfer between two subscribers of the opcode and the recharge of a
 * PIN (a voucher of the data file, good once), all answered from and kept in the server's state.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

class BillingApi {

    static void register(AppServer server) {
        // GET cdr?subscriberId=...&password=...&opcode=...
        server.handle("/cdr", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonObject answer;
            synchronized (server) {
                JsonObject subscriber = server.subscriber(params);
                if (subscriber == null) {
                    answer = failure("406", "Invalid subscriber");
                } else {
                    JsonObject cdrs = server.data().getAsJsonObject("cdrs").getAsJsonObject(params.get("opcode"));
                    JsonArray records = cdrs == null ? null : cdrs.getAsJsonArray(params.get("subscriberId"));
                    answer = success("");
                    answer.add("records", records == null ? new JsonArray() : records.deepCopy());
                }
            }
            AppServer.replyJson(exchange, 200, answer.toString());
        });

        // GET transferfund?subscriberId=...&password=...&opcode=...&toAccount=...&amount=...
        server.handle("/transferfund", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonObject answer;
            synchronized (server) {
                JsonObject subscriber = server.subscriber(params);
                JsonObject toAccount = subscriber == null ? null : server.data().getAsJsonObject("subscribers")
                        .getAsJsonObject(params.get("opcode")).getAsJsonObject(String.valueOf(params.get("toAccount")));
                BigDecimal amount = wholeAmount(params.get("amount"));
                if (subscriber == null) {
                    answer = failure("406", "Invalid subscriber");
                } else if (toAccount == null) {
                    answer = failure("404", "Invalid account " + params.get("toAccount"));
                } else if (amount == null) {
                    answer = failure("400", "Invalid amount " + params.get("amount"));
                } else if (balance(subscriber).compareTo(amount) < 0) {
                    answer = failure("402", "Insufficient balance");
                } else {
                    subscriber.addProperty("balance", balance(subscriber).subtract(amount));
                    toAccount.addProperty("balance", balance(toAccount).add(amount));
                    MyAccountApi.addTransaction(subscriber, "Transfer to " + params.get("toAccount"), "-" + MyAccountApi.money(subscriber, amount));
                    MyAccountApi.addTransaction(toAccount, "Transfer from " + params.get("subscriberId"), MyAccountApi.money(toAccount, amount));
                    answer = success("Transferred " + subscriber.get("currency").getAsString() + " " + amount
                            + " to " + params.get("toAccount") + ". Your new balance is " + money(subscriber));
                }
            }
            AppServer.replyJson(exchange, 200, answer.toString());
        });

        // GET rechargepin?subscriberId=...&password=...&opcode=...&pin=...
        server.handle("/rechargepin", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonObject answer;
            synchronized (server) {
                JsonObject subscriber = server.subscriber(params);
                JsonObject pins = server.data().getAsJsonObject("rechargePins").getAsJsonObject(params.get("opcode"));
                JsonObject pin = pins == null ? null : pins.getAsJsonObject(String.valueOf(params.get("pin")));
                if (subscriber == null) {
                    answer = failure("406", "Invalid subscriber");
                } else if (pin == null) {
                    answer = failure("404", "Invalid PIN");
                } else if (pin.get("used").getAsBoolean()) {
                    answer = failure("409", "PIN already used");
                } else {
                    pin.addProperty("used", true);
                    subscriber.addProperty("balance", balance(subscriber).add(pin.get("value").getAsBigDecimal()));
                    MyAccountApi.addTransaction(subscriber, "PIN recharge", MyAccountApi.money(subscriber, pin.get("value").getAsBigDecimal()));
                    answer = success("Recharged successfully");
                    answer.addProperty("newBalance", money(subscriber));
                }
            }
            AppServer.replyJson(exchange, 200, answer.toString());
        });
    }

    /** A positive whole amount, or null. */
    private static BigDecimal wholeAmount(String text) {
        try {
            BigDecimal amount = new BigDecimal(text);
            return amount.signum() > 0 && amount.scale() <= 0 ? amount : null;
        } catch (RuntimeException notANumber) {
            return null;
        }
    }

    private static BigDecimal balance(JsonObject subscriber) {
        return subscriber.get("balance").getAsBigDecimal();
    }

    private static String money(JsonObject subscriber) {
        return balance(subscriber).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject success(String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("statusCode", "200");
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
}
