/*
 * Stand-in for the operator's app server (see AppServer): the subscribers' voice mailboxes. The
 * voice mails are kept per opcode and subscriber under "voicemails" in data.json (id, caller, date,
 * duration in seconds); each is handed out as a WAV file made here, a tone as long as the message.
 */
package appserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class VoicemailApi {

    private static final int SAMPLE_RATE = 8000;

    static void register(AppServer server) {
        // GET voicemail/list?subscriberId=...&password=...&opcode=...
        server.handle("/voicemail/list", exchange -> {
            JsonArray mailbox = mailbox(server, AppServer.params(exchange));
            if (mailbox == null) {
                failure(exchange, "401", "Invalid subscriber");
                return;
            }
            JsonObject answer = AppServer.success();
            answer.add("records", mailbox.deepCopy());
            AppServer.replyJson(exchange, 200, answer.toString());
        });

        // GET voicemail/download?subscriberId=...&password=...&opcode=...&id=...
        server.handle("/voicemail/download", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonElement voicemail = requested(server, exchange, params);
            if (voicemail == null) {
                return;
            }
            AppServer.reply(exchange, 200, "audio/wav", wav(voicemail.getAsJsonObject().get("duration").getAsInt()));
        });

        // GET voicemail/delete?subscriberId=...&password=...&opcode=...&id=...
        server.handle("/voicemail/delete", exchange -> {
            Map<String, String> params = AppServer.params(exchange);
            JsonElement voicemail = requested(server, exchange, params);
            if (voicemail == null) {
                return;
            }
            mailbox(server, params).remove(voicemail);
            AppServer.replyJson(exchange, 200, AppServer.success("Voice mail deleted").toString());
        });
    }

    /** The voice mails of the subscriber the request names, or null when it names none. */
    private static JsonArray mailbox(AppServer server, Map<String, String> params) {
        if (server.subscriber(params) == null) {
            return null;
        }
        JsonObject mailboxes = server.data().getAsJsonObject("voicemails").getAsJsonObject(params.get("opcode"));
        if (mailboxes == null || !mailboxes.has(params.get("subscriberId"))) {
            return new JsonArray();
        }
        return mailboxes.getAsJsonArray(params.get("subscriberId"));
    }

    /**
     * The voice mail whose id the request names, from the subscriber's mailbox; null once the
     * failure (unknown subscriber or voice mail) is answered.
     */
    private static JsonElement requested(AppServer server, HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonArray mailbox = mailbox(server, params);
        if (mailbox == null) {
            failure(exchange, "401", "Invalid subscriber");
            return null;
        }
        for (JsonElement voicemail : mailbox) {
            if (voicemail.getAsJsonObject().get("id").getAsString().equals(params.get("id"))) {
                return voicemail;
            }
        }
        failure(exchange, "404", "No voice mail " + params.get("id"));
        return null;
    }

    private static void failure(HttpExchange exchange, String statusCode, String message) throws IOException {
        AppServer.replyJson(exchange, 200, AppServer.failure(statusCode, message).toString());
    }

    /** A WAV file (PCM, 8 kHz, 16 bit, mono) holding a 440 Hz tone of the given length. */
    private static byte[] wav(int seconds) {
        int samples = SAMPLE_RATE * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2);
        wav.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
        wav.putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2);
        wav.putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        return wav.array();
    }
}
