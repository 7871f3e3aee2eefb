/*
 * Stand-in for com.zhy.http.okhttp (okhttputils): the builders the login centre calls, handed on to
 * the served okhttp3 client; answers are delivered on the main thread, as the library does.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Turns the builder's url, headers and, for postString, its content into an okhttp request on the
 * shared client, which initClient replaces; answers and failures, a non-2xx status included, reach
 * the callback on the main thread.
 */
public class OkHttpUtils {

    private static OkHttpClient client = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static Builder get() {
        return new Builder(false);
    }

    public static Builder postString() {
        return new Builder(true);
    }

    /** GET and postString builder: url, headers, content and its media type. */
    public static class Builder {
        private final boolean post;
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private String content = "";
        private MediaType mediaType = MediaType.parse("text/plain;charset=utf-8");

        Builder(boolean post) {
            this.post = post;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder mediaType(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public RequestCall build() {
            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
            if (post) {
                request.post(RequestBody.create(mediaType, content));
            }
            return new RequestCall(request.build());
        }
    }

    /** One built request; execute runs it on okhttp's threads and answers on the main thread. */
    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(final StringCallback callback) {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    // The id argument is always 0 in this stub, while okhttputils passes the id
                    // set on the request builder, which this builder cannot set.
                    MAIN.post(() -> callback.onError(call, e, 0));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed , reponse's code is : " + response.code());
                        }
                        final String body = response.body().string();
                        MAIN.post(() -> callback.onResponse(body, 0));
                    } catch (final IOException e) {
                        MAIN.post(() -> callback.onError(call, e, 0));
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }
}
