/*
 * A WebView that turns on JavaScript and DOM storage in its constructor. The one-argument
 * constructor delegates with null attributes, so both constructors apply the same settings.
 */
package com.bravimex.message.center.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 消息中心页面使用的 WebView：开启脚本与本地存储.
 */
public class CustomWebView extends WebView {
    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
