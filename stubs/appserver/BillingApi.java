/*
 * Stand-in for the operator's app server (see AppServer): the billing endpoints. The subscriber's
 * call detail records, a fund transfer between two subscribers of the opcode and the recharge of a
 * PIN (a voucher of the data file, good once), all answered from and kept in the server's state.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

class BillingApi {

    static void register(AppServer server) {
        // GET cdr?subscriberId=...&password=...&opcode=...
        server.handleSubscriber("/cdr", (params, subscriber) -> {
            JsonObject cdrs = server.data().getAsJsonObject("cdrs").getAsJsonObject(params.get("opcode"));
            JsonArray records = cdrs == null ? null : cdrs.getAsJsonArray(params.get("subscriberId"));
            JsonObject answer = AppServer.success("");
            answer.add("records", records == null ? new JsonArray() : records.deepCopy());
            return answer;
        });

        // GET transferfund?subscriberId=...&password=...&opcode=...&toAccount=...&amount=...
        server.handleSubscriber("/transferfund", (params, subscriber) -> {
            JsonObject toAccount = server.data().getAsJsonObject("subscribers")
                    .getAsJsonObject(params.get("opcode")).getAsJsonObject(String.valueOf(params.get("toAccount")));
            BigDecimal amount = wholeAmount(params.get("amount"));
            if (toAccount == null) {
                return AppServer.failure("404", "Invalid account " + params.get("toAccount"));
            } else if (amount == null) {
                return AppServer.failure("400", "Invalid amount " + params.get("amount"));
            } else if (AppServer.balance(subscriber).compareTo(amount) < 0) {
                return AppServer.failure("402", "Insufficient balance");
            }
            subscriber.addProperty("balance", AppServer.balance(subscriber).subtract(amount));
            toAccount.addProperty("balance", AppServer.balance(toAccount).add(amount));
            MyAccountApi.addTransaction(subscriber, "Transfer to " + params.get("toAccount"), "-" + AppServer.money(subscriber, amount));
            MyAccountApi.addTransaction(toAccount, "Transfer from " + params.get("subscriberId"), AppServer.money(toAccount, amount));
            return AppServer.success("Transferred " + subscriber.get("currency").getAsString() + " " + amount
                    + " to " + params.get("toAccount") + ". Your new balance is " + AppServer.money(AppServer.balance(subscriber)));
        });

        // GET rechargepin?subscriberId=...&password=...&opcode=...&pin=...
        server.handleSubscriber("/rechargepin", (params, subscriber) -> MyAccountApi.redeem(server, params, subscriber,
                "rechargePins", "pin", "value", "Invalid PIN", "PIN already used", "PIN recharge", value -> {
                    JsonObject answer = AppServer.success("Recharged successfully");
                    answer.addProperty("newBalance", AppServer.money(AppServer.balance(subscriber)));
                    return answer;
                }));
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
