/*
 * Sends a JSON-encoded parameter map as an asynchronous POST and hands the raw response body, or
 * an IOException, to a caller callback. One shared instance is created lazily, and callbacks are
 * posted to a main-looper Handler, so handlers run on the UI thread. A null handler makes the call
 * fire-and-forget.
 */
package com.bravimex.hub.crm.iteration.api;

import android.os.Handler;
import android.os.Looper;

import com.bravimex.hub.crm.iteration.http.NYRequest;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.shellsdk.Environment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * CRM 接口的异步请求：参数表以 JSON 提交，应答正文原样交给 IHandler（经 mDelivery 在主线程回调）。
 */
public class CrmApi2 {

    public static final Handler mDelivery = new Handler(Looper.getMainLooper());

    private static CrmApi2 instance;

    public static synchronized CrmApi2 getInstance() {
        if (instance == null) {
            instance = new CrmApi2();
        }
        return instance;
    }

    public void request(String url, Map<String, Object> params, final IHandler handler) {
        // A null url fails at once on the calling thread, unlike network failures, which arrive
        // through the main-thread Handler.
        if (url == null) {
            if (handler != null) {
                handler.onFailure(new IOException("no url"));
            }
            return;
        }
        HashMap<String, String> head = new HashMap<String, String>();
        head.put("Accept", "application/json");
        NYRequest.post(Environment.local(url), NYGsonParser.object2Json(params), head, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (handler != null) {
                    mDelivery.post(() -> handler.onFailure(e));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Non-2xx statuses become an IOException so the handler sees them as failures;
                    // a 500 reaches onFailure with the message "HTTP 500".
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read on the network thread before posting, because the finally
                    // block closes the response before the posted lambda runs.
                    String body = response.body().string();
                    if (handler != null) {
                        mDelivery.post(() -> handler.onResponse(body));
                    }
                } catch (IOException e) {
                    if (handler != null) {
                        mDelivery.post(() -> handler.onFailure(e));
                    }
                } finally {
                    response.close();
                }
            }
        }, null);
    }

    public interface IHandler {
        void onResponse(String result);

        void onFailure(IOException exception);
    }
}
