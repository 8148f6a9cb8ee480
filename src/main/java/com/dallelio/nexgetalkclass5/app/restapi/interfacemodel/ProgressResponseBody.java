/*
 * Passes a download's bytes through unchanged while counting them. On every read it reports the
 * running total, the declared length and whether the end was reached. contentType and
 * contentLength delegate to the wrapped body, and source() builds the counting wrapper once and
 * hands that same wrapper out afterwards.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a download's response body and reports every read to the DownloadVoicemailListener.
 */
public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final DownloadVoicemailListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody, DownloadVoicemailListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapper is built once, so every caller shares one buffer and one running count;
        // wrapping again would restart totalBytesRead at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // The running total across reads. For example, reads of 8192, 8192 and 100 bytes
            // followed by -1 report 8192, 16384 and 16484, then 16484 again with done true.
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read returns -1 at the end of the body
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                listener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
