/*
 * Sends GET and form-encoded POST requests without blocking the caller. Each request is queued on
 * one shared OkHttpClient, and its outcome goes to an optional ResultCallback. A response with
 * status 200 to 299 passes its body text to onSuccess. Any other status, or a network failure,
 * goes to onFailure.
 */
package com.bravimex.hub.shellsdk.http;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 异步HTTP请求（okhttp），结果在请求线程回调
 */
public class NetEngine {

    /**
     * One client for all calls, so every request shares its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Both methods run on OkHttp's worker thread, so code that touches views must move to the main
     * thread itself.
     */
    public interface ResultCallback {
        void onSuccess(String result);

        void onFailure(Exception e);
    }

    public static void asynGet(String url, ResultCallback callback) {
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    /**
     * Fire-and-forget variant. With a null callback the response is still read, but nothing is
     * reported.
     */
    public static void asynPost(String url, Map<String, String> headers, Map<String, String> params) {
        asynPost(url, headers, params, null);
    }

    public static void asynPost(String url, Map<String, String> headers, Map<String, String> params, ResultCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is posted as an empty field rather than dropped, so {a=null, b=1}
                // sends a=&b=1.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(url).post(body.build());
        if (headers != null) {
            // Headers.of fails at once, in the caller's thread, on a null header name or value.
            builder.headers(Headers.of(headers));
        }
        enqueue(builder.build(), callback);
    }

    private static void enqueue(Request request, final ResultCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the callback check, so the response stream is consumed
                // even when nobody listens. An IOException thrown here goes back to OkHttp, not to
                // onFailure.
                String body = response.body() != null ? response.body().string() : "";
                if (callback == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure(new IOException("HTTP " + response.code()));
                }
            }
        });
    }
}
