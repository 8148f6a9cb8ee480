/*
 * Stand-in for the operator's app server (see AppServer): the opcode endpoint, which hands the
 * dialer its operator's switch and feature settings and the app server's own URL as its API base.
 */
package appserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

class OpcodeApi {

    static void register(AppServer server) {
        // GET opcode?opcode=...
        server.handle("/opcode", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonObject settings = server.data().getAsJsonObject("opcodes").getAsJsonObject(String.valueOf(params.get("opcode")));
            JsonObject answer;
            if (settings == null) {
                answer = AppServer.failure("404", "Invalid opcode " + params.get("opcode"));
            } else {
                answer = AppServer.success();
                for (Map.Entry<String, JsonElement> setting : settings.entrySet()) {
                    answer.add(setting.getKey(), setting.getValue().deepCopy());
                }
                answer.addProperty("opCode", params.get("opcode"));
                answer.addProperty("apiProxyBaseUrl", AppServer.BASE_URL);
                answer.addProperty("apiServerBaseUrl", AppServer.BASE_URL);
            }
            AppServer.replyJson(exchange, 200, answer.toString());
        });
    }
}
