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
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class MyAccountApi {

    static void register(AppServer server) {
        // GET balance?subscriberId=...&password=...&opcode=...
        server.handle("/balance", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonObject answer;
            synchronized (server) {
                JsonObject subscriber = server.subscriber(params);
                if (subscriber == null) {
                    answer = AppServer.failure("406", "Invalid subscriber");
                } else {
                    answer = AppServer.success("");
                    answer.addProperty("balanceStringForDialer", AppServer.money(subscriber, AppServer.balance(subscriber)));
                }
            }
            AppServer.replyJson(exchange, 200, answer.toString());
        });

        // GET addmoney?subscriberId=...&password=...&opcode=...
        server.handle("/addmoney", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonObject answer;
            synchronized (server) {
                JsonObject subscriber = server.subscriber(params);
                if (subscriber == null) {
                    answer = AppServer.failure("406", "Invalid subscriber");
                } else {
                    answer = AppServer.success("");
                    answer.add("records", paymentOptions(server, params, subscriber));
                    JsonObject currencyDetails = new JsonObject();
                    currencyDetails.addProperty("currency", subscriber.get("currency").getAsString());
                    answer.add("currencyDetails", currencyDetails);
                }
            }
            AppServer.replyJson(exchange, 200, answer.toString());
        });

        // GET paymentgateway?subscriberId=...&password=...&opcode=...&patternId=...
        server.handle("/paymentgateway", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonObject answer;
            synchronized (server) {
                JsonObject subscriber = server.subscriber(params);
                if (subscriber == null) {
                    answer = AppServer.failure("406", "Invalid subscriber");
                } else if (paymentOption(server, params.get("opcode"), params.get("patternId")) == null) {
                    answer = AppServer.failure("404", "Invalid payment option " + params.get("patternId"));
                } else {
                    answer = AppServer.success("");
                    answer.addProperty("url", AppServer.BASE_URL + "gateway/pay");
                    answer.addProperty("patternId", params.get("patternId"));
                    answer.addProperty("currency", subscriber.get("currency").getAsString());
                }
            }
            AppServer.replyJson(exchange, 200, answer.toString());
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
        server.handle("/voucherrecharge", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonObject answer;
            synchronized (server) {
                JsonObject subscriber = server.subscriber(params);
                JsonObject vouchers = server.data().getAsJsonObject("vouchers").getAsJsonObject(params.get("opcode"));
                JsonObject voucher = vouchers == null ? null : vouchers.getAsJsonObject(String.valueOf(params.get("voucherNumber")));
                if (subscriber == null) {
                    answer = AppServer.failure("406", "Invalid subscriber");
                } else if (voucher == null) {
                    answer = AppServer.failure("404", "Invalid voucher");
                } else if (voucher.get("used").getAsBoolean()) {
                    answer = AppServer.failure("409", "Voucher already used");
                } else {
                    voucher.addProperty("used", true);
                    BigDecimal amount = voucher.get("amount").getAsBigDecimal();
                    subscriber.addProperty("balance", AppServer.balance(subscriber).add(amount));
                    addTransaction(subscriber, params.get("voucherType") + " recharge", AppServer.money(subscriber, amount));
                    answer = AppServer.success("Recharged " + AppServer.money(subscriber, amount) + ". Your new balance is "
                            + AppServer.money(subscriber, AppServer.balance(subscriber)));
                }
            }
            AppServer.replyJson(exchange, 200, answer.toString());
        });

        // GET callpackages?subscriberId=...&password=...&opcode=...
        server.handle("/callpackages", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonObject answer;
            synchronized (server) {
                JsonObject subscriber = server.subscriber(params);
                JsonObject packages = server.data().getAsJsonObject("callPackages").getAsJsonObject(params.get("opcode"));
                if (subscriber == null) {
                    answer = AppServer.failure("406", "Invalid subscriber");
                } else {
                    answer = AppServer.success("");
                    for (Map.Entry<String, JsonElement> entry : packages.entrySet()) {
                        answer.add(entry.getKey(), entry.getValue().deepCopy());
                    }
                }
            }
            AppServer.replyJson(exchange, 200, answer.toString());
        });

        // GET activatepackage?subscriberId=...&password=...&opcode=...&packageId=...&packageType=...&seqNo=...
        server.handle("/activatepackage", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonObject answer;
            synchronized (server) {
                JsonObject subscriber = server.subscriber(params);
                JsonObject callPackage = callPackage(server, params);
                BigDecimal rent = callPackage == null ? null : rent(callPackage);
                if (subscriber == null) {
                    answer = AppServer.failure("406", "Invalid subscriber");
                } else if (callPackage == null) {
                    answer = AppServer.failure("404", "Invalid package " + params.get("packageId"));
                } else if (AppServer.balance(subscriber).compareTo(rent) < 0) {
                    answer = AppServer.failure("402", "Insufficient balance");
                } else {
                    subscriber.addProperty("balance", AppServer.balance(subscriber).subtract(rent));
                    Calendar expiry = Calendar.getInstance();
                    expiry.add(Calendar.DAY_OF_MONTH, callPackage.get("validity").getAsInt());
                    JsonObject plan = new JsonObject();
                    plan.addProperty("packageId", callPackage.get("packageId").getAsString());
                    plan.addProperty("description", callPackage.get("description").getAsString());
                    plan.addProperty("expiryDate", new SimpleDateFormat("dd MMM yyyy", Locale.US).format(expiry.getTime()));
                    list(subscriber, "plans").add(plan);
                    addTransaction(subscriber, callPackage.get("packageId").getAsString() + " activated", "-" + AppServer.money(subscriber, rent));
                    answer = AppServer.success(callPackage.get("packageId").getAsString() + " activated. Your new balance is "
                            + AppServer.money(subscriber, AppServer.balance(subscriber)));
                }
            }
            AppServer.replyJson(exchange, 200, answer.toString());
        });

        // GET myplans?subscriberId=...&password=...&opcode=...
        server.handle("/myplans", exchange -> AppServer.replyJson(exchange, 200, records(server, exchange, "plans").toString()));

        // GET transactions?subscriberId=...&password=...&opcode=...
        server.handle("/transactions", exchange -> AppServer.replyJson(exchange, 200, records(server, exchange, "transactions").toString()));
    }

    /** The answer with the subscriber's list under key as "records". */
    private static JsonObject records(AppServer server, HttpExchange exchange, String key) throws IOException {
        Map<String, String> params = AppServer.params(exchange);
        synchronized (server) {
            JsonObject subscriber = server.subscriber(params);
            if (subscriber == null) {
                return AppServer.failure("406", "Invalid subscriber");
            }
            JsonObject answer = AppServer.success("");
            answer.add("records", list(subscriber, key).deepCopy());
            return answer;
        }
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
