// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
// Host-side: not part of the pjsua2 API and never called by the app. It plays the SIP registrar's
// subscriber table; the run that starts the app (tests, start command) fills it with the
// subscribers the app server stand-in knows.
package org.pjsip.pjsua2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Registrar {
    private static final Map<String, String> SUBSCRIBERS = new ConcurrentHashMap<>();

    private Registrar() {
    }

    public static void addSubscriber(String user, String password) {
        SUBSCRIBERS.put(user, password);
    }

    public static void clear() {
        SUBSCRIBERS.clear();
    }

    /** A non-empty user and password; when subscribers were added, they must be one of them. */
    public static boolean accepts(String user, String password) {
        if (user == null || user.isEmpty() || password == null || password.isEmpty()) {
            return false;
        }
        return SUBSCRIBERS.isEmpty() || password.equals(SUBSCRIBERS.get(user));
    }
}
