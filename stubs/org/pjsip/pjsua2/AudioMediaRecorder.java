// Stand-in for the pjsua2 SIP stack (org.pjsip.pjsua2, native SIP/media library): plain Java, no network.
package org.pjsip.pjsua2;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records to a WAV file (16 kHz, 16 bit, mono PCM). The stand-in hears nothing, so the file holds
 * silence as long as the recording lasted (at least 0.1 s, at most 60 s); delete() closes it and
 * writes the sizes into the 44-byte header.
 */
public class AudioMediaRecorder extends AudioMedia {
    private static final int RATE = 16000;
    private String file;
    private long startedAt;

    public void createRecorder(String file) {
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(0);
            f.write(header(0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        this.file = file;
        startedAt = System.currentTimeMillis();
    }

    public void delete() {
        if (file == null) {
            return;
        }
        unlinkAll();
        long ms = System.currentTimeMillis() - startedAt;
        int bytes = (int) Math.min(Math.max(ms, 100), 60000) * (RATE * 2 / 1000);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            f.setLength(44 + bytes);
            f.seek(0);
            f.write(header(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            file = null;
        }
    }

    private static byte[] header(int dataBytes) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + dataBytes).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1);
        b.putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(dataBytes);
        return b.array();
    }
}
