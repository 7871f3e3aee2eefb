/*
 * Stand-in for com.zhy.http.okhttp.log.LoggerInterceptor: logs each request's method, URL and
 * answer code under the given tag.
 */
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {

    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // Headers and bodies are not logged here, unlike the library's interceptor.
        Log.d(tag, request.method() + " " + request.url() + " -> " + response.code());
        return response;
    }
}
