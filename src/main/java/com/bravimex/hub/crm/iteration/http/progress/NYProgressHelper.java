/*
 * Adds progress reporting to OkHttp traffic. Uploads are tracked by wrapping a request body, and
 * downloads by returning a copy of a client whose network interceptor wraps each response body.
 * Bytes are counted as the caller reads them, so progress advances only as fast as the body is
 * consumed.
 */
package com.bravimex.hub.crm.iteration.http.progress;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 给请求体或客户端加上进度监听。
 */
public class NYProgressHelper {

    public static NYProgressRequestBody addProgressRequestListener(RequestBody requestBody, NYProgressRequestListener listener) {
        return new NYProgressRequestBody(requestBody, listener);
    }

    public static OkHttpClient addProgressResponseListener(OkHttpClient client, final NYProgressResponseListener listener) {
        return client.newBuilder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                final Response original = chain.proceed(chain.request());
                final ResponseBody body = original.body();
                if (body == null || listener == null) {
                    return original;
                }
                ResponseBody counted = new ResponseBody() {
                    private BufferedSource source;

                    @Override
                    public MediaType contentType() {
                        return body.contentType();
                    }

                    @Override
                    public long contentLength() {
                        return body.contentLength();
                    }

                    @Override
                    public BufferedSource source() {
                        // The source is wrapped once and cached, so repeated source() calls share
                        // one counter instead of restarting at zero.
                        if (source == null) {
                            source = Okio.buffer(new ForwardingSource(body.source()) {
                                long read = 0L;

                                @Override
                                public long read(Buffer sink, long byteCount) throws IOException {
                                    long n = super.read(sink, byteCount);
                                    // End of stream returns -1, which adds nothing to the total
                                    // and is reported with done set; reading 4096 and then 1000
                                    // bytes of a 5096-byte body reports 4096, then 5096, then 5096
                                    // done.
                                    read += n != -1 ? n : 0;
                                    // contentLength is -1 when the length is unknown, and
                                    // listeners then receive -1 as the total.
                                    listener.onResponseProgress(read, body.contentLength(), n == -1);
                                    return n;
                                }
                            });
                        }
                        return source;
                    }
                };
                return original.newBuilder().body(counted).build();
            }
        }).build();
    }
}
