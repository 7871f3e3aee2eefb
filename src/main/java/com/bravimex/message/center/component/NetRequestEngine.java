/*
 * Sends blocking OkHttp requests through one client owned by a lazily created singleton. Both
 * public methods go through execute, which adds the headers and serializes the body map to JSON
 * with the shared Gson; request returns the body as text, and doRequest returns the open byte
 * stream. Calls block the calling thread, so on Android they must run off the main thread.
 */
package com.bravimex.message.center.component;

import com.bravimex.message.center.manager.GsonManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 同步的 HTTP 请求：按方法、地址、请求头和 JSON 请求体发出请求.
 */
public class NetRequestEngine {
    private static NetRequestEngine engine;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized NetRequestEngine getEngine() {
        if (engine == null) {
            engine = new NetRequestEngine();
        }
        return engine;
    }

    /**
     * 返回响应体文本
     */
    public String request(String method, String url, Map<String, String> headers, Map<String, Object> body) throws IOException {
        Response response = execute(method, url, headers, body);
        // string() reads the whole body and closes it. The status code is not checked here, so
        // error responses also come back as text.
        return response.body() == null ? null : response.body().string();
    }

    /**
     * 返回响应体的流，请求失败时为 null
     */
    public InputStream doRequest(String method, String url, Map<String, String> headers, Map<String, Object> body) throws IOException {
        Response response = execute(method, url, headers, body);
        // On failure the response is closed here; on success the caller owns the returned stream
        // and must close it.
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            return null;
        }
        return response.body().byteStream();
    }

    private Response execute(String method, String url, Map<String, String> headers, Map<String, Object> body) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // GET never sends a body. POST, PUT and PATCH always send one, an empty JSON-typed body
        // when body is null, because OkHttp rejects those methods without a body. Other methods,
        // for example DELETE, send a body only when a map is given.
        boolean needsBody = "POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method) || "PATCH".equalsIgnoreCase(method);
        RequestBody requestBody = (body == null && !needsBody) || "GET".equalsIgnoreCase(method) ? null : RequestBody.create(
                MediaType.parse("application/json; charset=UTF-8"), body == null ? "" : GsonManager.instant().getGson().toJson(body));
        builder.method(method, requestBody);
        // Blocks until the response arrives; an IOException goes straight to the caller.
        return client.newCall(builder.build()).execute();
    }
}
