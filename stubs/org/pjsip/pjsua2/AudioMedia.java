// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A port of the conference bridge. Slot 0 is the sound device (capture and playback); each call's
 * audio and each recorder get their own slot. startTransmit/stopTransmit add and remove the links.
 */
public class AudioMedia extends Media {
    private static final AtomicInteger NEXT_SLOT = new AtomicInteger(1);
    private static final Set<Long> LINKS = ConcurrentHashMap.newKeySet();
    private final int slot;

    AudioMedia() {
        this(NEXT_SLOT.getAndIncrement());
    }

    AudioMedia(int slot) {
        this.slot = slot;
    }

    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }

    public void startTransmit(AudioMedia sink) {
        LINKS.add(key(slot, sink.slot));
    }

    public void stopTransmit(AudioMedia sink) {
        LINKS.remove(key(slot, sink.slot));
    }

    static boolean transmits(AudioMedia source, AudioMedia sink) {
        return LINKS.contains(key(source.slot, sink.slot));
    }

    /** Drops every link to and from this port (its call ended or the recorder was deleted). */
    void unlinkAll() {
        LINKS.removeIf(k -> (int) (k >>> 32) == slot || (int) (long) k == slot);
    }

    private static long key(int source, int sink) {
        return ((long) source << 32) | (sink & 0xffffffffL);
    }
}
