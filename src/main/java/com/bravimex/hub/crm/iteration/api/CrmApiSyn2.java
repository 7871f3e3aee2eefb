/*
 * Performs the same JSON POST as a blocking call, building a fresh OkHttp client for each request
 * with connect and read timeouts in seconds taken from NYRequest.
 */
package com.bravimex.hub.crm.iteration.api;

import com.bravimex.hub.crm.iteration.http.NYRequest;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.shellsdk.Environment;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * CrmApi2 的同步版本：在调用线程上请求，返回应答正文，失败时返回 null；不可在主线程调用。
 */
public class CrmApiSyn2 {

    public String request(String url, Map<String, Object> params) {
        if (url == null) {
            return null;
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(NYRequest.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(NYRequest.readTimeout, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(Environment.local(url))
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), NYGsonParser.object2Json(params)))
                .build();
        // Try-with-resources closes the response on every path; non-2xx statuses and any
        // exception, including network errors, all collapse to null, so callers cannot tell them
        // apart.
        try (Response response = client.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
