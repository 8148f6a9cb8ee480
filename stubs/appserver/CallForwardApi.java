/*
 * Stand-in for the operator's app server (see AppServer): call forwarding. Each subscriber's CFU,
 * CFB and CFNR state (enabled, forwarded to voicemail or to a number) lives in the server's state;
 * enabling CFU disables CFB and CFNR, and enabling either of those disables CFU.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

class CallForwardApi {

    private static final String[] SERVICES = {"CFU", "CFB", "CFNR"};

    static void register(AppServer server) {
        // GET callforward/view?subscriberId=...&password=...&opcode=...
        server.handleSubscriber("/callforward/view", (params, subscriber) -> {
            JsonObject forwards = forwards(server, params);
            JsonArray records = new JsonArray();
            for (String service : SERVICES) {
                JsonObject state = forwards.getAsJsonObject(service);
                boolean otherNumber = state.get("forwardedTo").getAsString().equals("otherNumber");
                JsonObject record = new JsonObject();
                record.addProperty("service", service);
                for (String flag : SERVICES) {
                    record.addProperty(flag, flag.equals(service) && state.get("enabled").getAsBoolean());
                }
                record.addProperty("forwardedTo", otherNumber ? "Other Number" : "Voice Mail");
                record.addProperty("phoneNumber", state.get("phoneNumber").getAsString());
                record.addProperty("otherNumber", otherNumber);
                record.addProperty("voiceMail", !otherNumber);
                records.add(record);
            }
            JsonObject answer = AppServer.success("");
            answer.add("records", records);
            return answer;
        });

        // GET callforward/update?...&service=CFU|CFB|CFNR&action=enable|disable[&forwardedTo=otherNumber|voiceMail&phoneNumber=...]
        server.handleSubscriber("/callforward/update", (params, subscriber) -> {
            String service = String.valueOf(params.get("service"));
            String action = String.valueOf(params.get("action"));
            String forwardedTo = String.valueOf(params.get("forwardedTo"));
            String phoneNumber = params.get("phoneNumber") == null ? "" : params.get("phoneNumber");
            if (!service.equals("CFU") && !service.equals("CFB") && !service.equals("CFNR")) {
                return AppServer.failure("400", "Invalid service " + service);
            } else if (action.equals("disable")) {
                forwards(server, params).getAsJsonObject(service).addProperty("enabled", false);
                return AppServer.success(service + " disabled");
            } else if (!action.equals("enable")) {
                return AppServer.failure("400", "Invalid action " + action);
            } else if (!forwardedTo.equals("voiceMail") && !(forwardedTo.equals("otherNumber") && !phoneNumber.isEmpty())) {
                return AppServer.failure("400", "Enter the number to forward to");
            }
            JsonObject forwards = forwards(server, params);
            for (String other : SERVICES) {
                if (service.equals("CFU") != other.equals("CFU")) {
                    forwards.getAsJsonObject(other).addProperty("enabled", false);
                }
            }
            JsonObject state = forwards.getAsJsonObject(service);
            state.addProperty("enabled", true);
            state.addProperty("forwardedTo", forwardedTo);
            state.addProperty("phoneNumber", forwardedTo.equals("otherNumber") ? phoneNumber : "");
            return AppServer.success(service + " enabled");
        });
    }

    /** The subscriber's call forward state, all off when the data file has none. */
    private static JsonObject forwards(AppServer server, Map<String, String> params) {
        JsonObject all = server.data().getAsJsonObject("callForward");
        if (!all.has(params.get("opcode"))) {
            all.add(params.get("opcode"), new JsonObject());
        }
        JsonObject ofOpcode = all.getAsJsonObject(params.get("opcode"));
        if (!ofOpcode.has(params.get("subscriberId"))) {
            JsonObject forwards = new JsonObject();
            for (String service : SERVICES) {
                JsonObject state = new JsonObject();
                state.addProperty("enabled", false);
                state.addProperty("forwardedTo", "voiceMail");
                state.addProperty("phoneNumber", "");
                forwards.add(service, state);
            }
            ofOpcode.add(params.get("subscriberId"), forwards);
        }
        return ofOpcode.getAsJsonObject(params.get("subscriberId"));
    }
}
