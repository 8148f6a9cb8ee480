/*
 * Stand-in for the operator's app server (see AppServer): the My Account endpoints. The balance,
 * the add money options, the link to the payment gateway and the gateway's page (a payment service:
 * this stand-in takes no payment, its page answers unpaid and ends at a URL holding
 * "returnToHome"), voucher recharges (a voucher of the data file, good once), the call packages,
 * their activation (the rent is taken from the balance), the subscriber's active plans and its
 * transactions, all answered from and kept in the server's state.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

class MyAccountApi {

    static void register(AppServer server) {
        // GET balance?subscriberId=...&password=...&opcode=...
        server.handleSubscriber("/balance", (params, subscriber) -> {
            JsonObject answer = AppServer.success("");
            answer.addProperty("balanceStringForDialer", AppServer.money(subscriber, AppServer.balance(subscriber)));
            return answer;
        });

        // GET addmoney?subscriberId=...&password=...&opcode=...
        server.handleSubscriber("/addmoney", (params, subscriber) -> {
            JsonObject answer = AppServer.success("");
            answer.add("records", paymentOptions(server, params, subscriber));
            JsonObject currencyDetails = new JsonObject();
            currencyDetails.addProperty("currency", subscriber.get("currency").getAsString());
            answer.add("currencyDetails", currencyDetails);
            return answer;
        });

        // GET paymentgateway?subscriberId=...&password=...&opcode=...&patternId=...
        server.handleSubscriber("/paymentgateway", (params, subscriber) -> {
            if (paymentOption(server, params.get("opcode"), params.get("patternId")) == null) {
                return AppServer.failure("404", "Invalid payment option " + params.get("patternId"));
            }
            JsonObject answer = AppServer.success("");
            answer.addProperty("url", AppServer.BASE_URL + "gateway/pay");
            answer.addProperty("patternId", params.get("patternId"));
            answer.addProperty("currency", subscriber.get("currency").getAsString());
            return answer;
        });

        // POST gateway/pay (form: deviceType, password, code, currency, subscriberId, patternId): no
        // payment is taken; the page says so and sends the browser back to the app.
        server.handle("/gateway/pay", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            String returnUrl = AppServer.BASE_URL + "gateway/returnToHome?status=unpaid";
            String page = "<html><head><meta http-equiv=\"refresh\" content=\"0; url=" + returnUrl + "\"></head>"
                    + "<body><p>Payment not completed: unpaid (pattern " + params.get("patternId") + ").</p>"
                    + "<a href=\"" + returnUrl + "\">Return to the app</a></body></html>";
            AppServer.reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });

        // GET gateway/returnToHome?status=...: the page the gateway ends at.
        server.handle("/gateway/returnToHome", exchange -> {
            String page = "<html><body><p>Returning to the app.</p></body></html>";
            AppServer.reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });

        // GET voucherrecharge?subscriberId=...&password=...&opcode=...&voucherNumber=...&voucherType=...
        server.handleSubscriber("/voucherrecharge", (params, subscriber) -> redeem(server, params, subscriber,
                "vouchers", "voucherNumber", "amount", "Invalid voucher", "Voucher already used", params.get("voucherType") + " recharge",
                amount -> AppServer.success("Recharged " + AppServer.money(subscriber, amount) + ". Your new balance is "
                        + AppServer.money(subscriber, AppServer.balance(subscriber)))));

        // GET callpackages?subscriberId=...&password=...&opcode=...
        server.handleSubscriber("/callpackages", (params, subscriber) -> {
            JsonObject packages = server.data().getAsJsonObject("callPackages").getAsJsonObject(params.get("opcode"));
            JsonObject answer = AppServer.success("");
            for (Map.Entry<String, JsonElement> entry : packages.entrySet()) {
                answer.add(entry.getKey(), entry.getValue().deepCopy());
            }
            return answer;
        });

        // GET activatepackage?subscriberId=...&password=...&opcode=...&packageId=...&packageType=...&seqNo=...
        server.handleSubscriber("/activatepackage", (params, subscriber) -> {
            JsonObject callPackage = callPackage(server, params);
            if (callPackage == null) {
                return AppServer.failure("404", "Invalid package " + params.get("packageId"));
            }
            BigDecimal rent = rent(callPackage);
            if (AppServer.balance(subscriber).compareTo(rent) < 0) {
                return AppServer.failure("402", "Insufficient balance");
            }
            subscriber.addProperty("balance", AppServer.balance(subscriber).subtract(rent));
            Calendar expiry = Calendar.getInstance();
            expiry.add(Calendar.DAY_OF_MONTH, callPackage.get("validity").getAsInt());
            JsonObject plan = new JsonObject();
            plan.addProperty("packageId", callPackage.get("packageId").getAsString());
            plan.addProperty("description", callPackage.get("description").getAsString());
            plan.addProperty("expiryDate", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(expiry.getTime()));
            list(subscriber, "plans").add(plan);
            addTransaction(subscriber, callPackage.get("packageId").getAsString() + " activated", "-" + AppServer.money(subscriber, rent));
            return AppServer.success(callPackage.get("packageId").getAsString() + " activated. Your new balance is "
                    + AppServer.money(subscriber, AppServer.balance(subscriber)));
        });

        // GET myplans?subscriberId=...&password=...&opcode=...
        server.handleSubscriber("/myplans", (params, subscriber) -> records(subscriber, "plans"));

        // GET transactions?subscriberId=...&password=...&opcode=...
        server.handleSubscriber("/transactions", (params, subscriber) -> records(subscriber, "transactions"));
    }

    /** The answer with the subscriber's list under key as "records". */
    private static JsonObject records(JsonObject subscriber, String key) {
        JsonObject answer = AppServer.success("");
        answer.add("records", list(subscriber, key).deepCopy());
        return answer;
    }

    private static JsonArray list(JsonObject subscriber, String key) {
        if (!subscriber.has(key)) {
            subscriber.add(key, new JsonArray());
        }
        return subscriber.getAsJsonArray(key);
    }

    static void addTransaction(JsonObject subscriber, String description, String amount) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("date", new SimpleDateFormat("dd MMM yyyy HH:mm", Locale.US).format(new Date()));
        transaction.addProperty("description", description);
        transaction.addProperty("amount", amount);
        list(subscriber, "transactions").add(transaction);
    }

    /**
     * Redeems the one-time code (a voucher or PIN, good once) that the request names by codeParam in
     * the opcode's part of table in the state: a 404 or 409 failure when the code is unknown or used,
     * else marks it used, adds its value (field valueKey) to the balance, records it as description
     * and answers with success for that value.
     */
    static JsonObject redeem(AppServer server, Map<String, String> params, JsonObject subscriber, String table, String codeParam,
            String valueKey, String unknown, String used, String description, Function<BigDecimal, JsonObject> success) {
        JsonObject codes = server.data().getAsJsonObject(table).getAsJsonObject(params.get("opcode"));
        JsonObject code = codes == null ? null : codes.getAsJsonObject(String.valueOf(params.get(codeParam)));
        if (code == null) {
            return AppServer.failure("404", unknown);
        } else if (code.get("used").getAsBoolean()) {
            return AppServer.failure("409", used);
        }
        code.addProperty("used", true);
        BigDecimal value = code.get(valueKey).getAsBigDecimal();
        subscriber.addProperty("balance", AppServer.balance(subscriber).add(value));
        addTransaction(subscriber, description, AppServer.money(subscriber, value));
        return success.apply(value);
    }

    /** The opcode's payment options, their amounts in the subscriber's currency. */
    private static JsonArray paymentOptions(AppServer server, Map<String, String> params, JsonObject subscriber) {
        JsonArray records = new JsonArray();
        JsonArray options = server.data().getAsJsonObject("paymentOptions").getAsJsonArray(params.get("opcode"));
        for (JsonElement option : options == null ? new JsonArray() : options) {
            JsonObject record = new JsonObject();
            record.addProperty("patternId", option.getAsJsonObject().get("patternId").getAsString());
            record.addProperty("amount", AppServer.money(subscriber, option.getAsJsonObject().get("amount").getAsBigDecimal()));
            records.add(record);
        }
        return records;
    }

    private static JsonObject paymentOption(AppServer server, String opcode, String patternId) {
        JsonArray options = server.data().getAsJsonObject("paymentOptions").getAsJsonArray(opcode);
        for (JsonElement option : options == null ? new JsonArray() : options) {
            if (option.getAsJsonObject().get("patternId").getAsString().equals(patternId)) {
                return option.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject callPackage(AppServer server, Map<String, String> params) {
        JsonObject packages = server.data().getAsJsonObject("callPackages").getAsJsonObject(params.get("opcode"));
        for (JsonElement record : packages == null ? new JsonArray() : packages.getAsJsonArray("records")) {
            if (record.getAsJsonObject().get("packageId").getAsString().equals(params.get("packageId"))) {
                return record.getAsJsonObject();
            }
        }
        return null;
    }

    /** The package's "Rent" charge. */
    private static BigDecimal rent(JsonObject callPackage) {
        for (JsonElement charge : callPackage.getAsJsonArray("chargeDetails")) {
            if (charge.getAsJsonObject().get("chargeName").getAsString().equals("Rent")) {
                return charge.getAsJsonObject().get("perMonthChargeValue").getAsBigDecimal();
            }
        }
        return BigDecimal.ZERO;
    }
}
