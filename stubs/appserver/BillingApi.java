/*
 * Stand-in for the operator's app server (see AppServer): the billing endpoints. The subscriber's
 * call detail records, a fund transfer between two subscribers of the opcode and the recharge of a
 * PIN (a voucher of the data file, good once), all answered from and kept in the server's state.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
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
                    answer = AppServer.failure("406", "Invalid subscriber");
                } else {
                    JsonObject cdrs = server.data().getAsJsonObject("cdrs").getAsJsonObject(params.get("opcode"));
                    JsonArray records = cdrs == null ? null : cdrs.getAsJsonArray(params.get("subscriberId"));
                    answer = AppServer.success("");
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
                    answer = AppServer.failure("406", "Invalid subscriber");
                } else if (toAccount == null) {
                    answer = AppServer.failure("404", "Invalid account " + params.get("toAccount"));
                } else if (amount == null) {
                    answer = AppServer.failure("400", "Invalid amount " + params.get("amount"));
                } else if (AppServer.balance(subscriber).compareTo(amount) < 0) {
                    answer = AppServer.failure("402", "Insufficient balance");
                } else {
                    subscriber.addProperty("balance", AppServer.balance(subscriber).subtract(amount));
                    toAccount.addProperty("balance", AppServer.balance(toAccount).add(amount));
                    MyAccountApi.addTransaction(subscriber, "Transfer to " + params.get("toAccount"), "-" + AppServer.money(subscriber, amount));
                    MyAccountApi.addTransaction(toAccount, "Transfer from " + params.get("subscriberId"), AppServer.money(toAccount, amount));
                    answer = AppServer.success("Transferred " + subscriber.get("currency").getAsString() + " " + amount
                            + " to " + params.get("toAccount") + ". Your new balance is " + AppServer.money(AppServer.balance(subscriber)));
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
                    answer = AppServer.failure("406", "Invalid subscriber");
                } else if (pin == null) {
                    answer = AppServer.failure("404", "Invalid PIN");
                } else if (pin.get("used").getAsBoolean()) {
                    answer = AppServer.failure("409", "PIN already used");
                } else {
                    pin.addProperty("used", true);
                    subscriber.addProperty("balance", AppServer.balance(subscriber).add(pin.get("value").getAsBigDecimal()));
                    MyAccountApi.addTransaction(subscriber, "PIN recharge", AppServer.money(subscriber, pin.get("value").getAsBigDecimal()));
                    answer = AppServer.success("Recharged successfully");
                    answer.addProperty("newBalance", AppServer.money(AppServer.balance(subscriber)));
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
}
