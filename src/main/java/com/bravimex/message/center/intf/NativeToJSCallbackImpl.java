/*
 * Sends a native result back to the page by calling a named JavaScript function in the web view,
 * with the result as that function's argument.
 */
package com.bravimex.message.center.intf;

import android.os.Handler;
import android.os.Looper;

import com.bravimex.message.center.component.view.CustomWebView;

/**
 * 把原生结果回调给页面的 JS 函数
 */
public class NativeToJSCallbackImpl {
    private CustomWebView webView;
    private String callbackName;

    public NativeToJSCallbackImpl(CustomWebView webView, String callbackName) {
        this.webView = webView;
        this.callbackName = callbackName;
    }

    public void callJSBack(final String result) {
        if (webView == null) {
            return;
        }
        // The call is posted to the main looper because evaluateJavascript must run on the UI
        // thread. The result is inserted verbatim, so string values need their own quotes; e.g.
        // name cb and result {"a":1} run javascript:cb({"a":1}).
        new Handler(Looper.getMainLooper()).post(() ->
                webView.evaluateJavascript("javascript:" + callbackName + "(" + result + ")", null));
    }
}
