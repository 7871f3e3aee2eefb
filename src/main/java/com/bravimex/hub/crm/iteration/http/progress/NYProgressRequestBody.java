/*
 * Wraps a request body so that, as OkHttp writes it out, the running byte count and total length
 * go to an optional listener.
 */
package com.bravimex.hub.crm.iteration.http.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * 包装请求体，写出时把已写字节数报给监听。
 */
public class NYProgressRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final NYProgressRequestListener listener;

    public NYProgressRequestBody(RequestBody requestBody, NYProgressRequestListener listener) {
        this.requestBody = requestBody;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        // Each write through the forwarding sink adds its byteCount, and done is reported when the
        // count reaches the length; an 8192-byte body written in two 4096-byte chunks reports
        // 4096, then 8192 done.
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            long written = 0L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    listener.onRequestProgress(written, total, written == total);
                }
            }
        });
        requestBody.writeTo(counting);
        // Flushing pushes bytes still held in the counting buffer through to the real sink, which
        // also triggers the final progress call.
        counting.flush();
    }
}
