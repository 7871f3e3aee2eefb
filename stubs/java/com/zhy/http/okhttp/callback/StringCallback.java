/*
 * Stand-in for com.zhy.http.okhttp.callback.StringCallback: the answer body as a string, or the
 * failure (an IOException naming the HTTP code when the status is not 2xx).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

/**
 * No onBefore, onAfter or inProgress hooks here, unlike the library's Callback.
 */
public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
