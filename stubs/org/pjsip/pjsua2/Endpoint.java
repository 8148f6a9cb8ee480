// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The library instance: start-up and shut-down, transports, codecs, sound and video devices, log. */
public class Endpoint {
    static final Set<Thread> REGISTERED = ConcurrentHashMap.newKeySet();
    private static volatile Endpoint instance;
    private final AudDevManager audDevManager = new AudDevManager();
    private final VidDevManager vidDevManager = new VidDevManager();
    private final Map<String, Short> codecs = new LinkedHashMap<>();
    private volatile EpConfig config;
    private int nextTransportId;

    public Endpoint() {
        instance = this;
        for (String id : new String[] {"PCMU/8000/1", "PCMA/8000/1", "G722/16000/1", "GSM/8000/1", "speex/8000/1", "iLBC/8000/1"}) {
            codecs.put(id, (short) 128);
        }
    }

    public static Endpoint instance() {
        return instance;
    }

    public void libCreate() {
        REGISTERED.add(Thread.currentThread());
    }

    public void libInit(EpConfig config) {
        this.config = config;
    }

    public synchronized int transportCreate(pjsip_transport_type_e type, TransportConfig config) {
        log(4, "Transport " + type + " created on port " + config.getPort());
        return nextTransportId++;
    }

    public void libStart() {
        log(4, "Library started");
    }

    public void libDestroy() {
        log(4, "Library destroyed");
    }

    public void delete() {
        if (instance == this) {
            instance = null;
        }
    }

    public void libRegisterThread(String name) {
        REGISTERED.add(Thread.currentThread());
    }

    public boolean libIsThreadRegistered() {
        return REGISTERED.contains(Thread.currentThread());
    }

    /** Sets the priority of every codec whose id starts with the given id (for example "G722"). */
    public synchronized void codecSetPriority(String codecId, short priority) {
        for (String id : codecs.keySet()) {
            if (id.toLowerCase().startsWith(codecId.toLowerCase())) {
                codecs.put(id, priority);
            }
        }
    }

    public synchronized CodecInfoVector2 codecEnum2() {
        CodecInfoVector2 list = new CodecInfoVector2();
        codecs.forEach((id, priority) -> list.add(new CodecInfo(id, priority)));
        return list;
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public VidDevManager vidDevManager() {
        return vidDevManager;
    }

    public void hangupAllCalls() {
        for (Call call : Call.CALLS.values()) {
            if (call.isActive()) {
                call.hangup(new CallOpParam());
            }
        }
    }

    /** Hands the line to the app's LogWriter (if one is set and the level is wanted). */
    public void utilLogWrite(int level, String sender, String msg) {
        LogConfig lc = config == null ? null : config.getLogConfig();
        if (lc != null && lc.getWriter() != null && level <= lc.getLevel()) {
            lc.getWriter().write(new LogEntry(level, sender + " " + msg));
        }
    }

    static void log(int level, String msg) {
        Endpoint ep = instance;
        if (ep != null) {
            ep.utilLogWrite(level, "pjsua", msg);
        }
    }
}
