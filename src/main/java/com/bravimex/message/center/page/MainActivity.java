/*
 * Hosts a web page in a CustomWebView. initData reads the url extra, initView sets the child
 * layout, and initChildView finds the web view, registers the WebViewInterface bridge under the
 * name Android and loads the url, so url must already be set by then. Back navigation walks the
 * page's history before leaving the activity.
 */
package com.bravimex.message.center.page;

import android.view.View;
import android.widget.TextView;

import com.bravimex.message.center.R;
import com.bravimex.message.center.base.BaseActivity;
import com.bravimex.message.center.component.view.CustomWebView;
import com.bravimex.message.center.service.WebViewInterface;

/**
 * 消息中心主页：WebView 打开 intent 中的 url，页面通过 WebViewInterface 调用原生插件.
 */
public class MainActivity extends BaseActivity {
    protected CustomWebView webView;
    protected String url;

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public void initData() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    public void initView() {
        super.initView();
        setChildView(R.layout.ms_activity_web);
    }

    @Override
    public void initChildView(View childView) {
        webView = (CustomWebView) childView.findViewById(R.id.ms_web_view);
        // The bridge is added before loadUrl so that page scripts can reach window.Android from
        // the first load.
        webView.addJavascriptInterface(WebViewInterface.getInstance().init(webView, this), "Android");
        webView.loadUrl(url);
    }

    @Override
    public void bindChildEvent() {
        TextView backTv = (TextView) findViewById(R.id.ms_nav_back_tv);
        backTv.setOnClickListener(v -> onBackPressed());
    }

    /**
     * Back steps through the web history first, so the activity closes only when the page has no
     * history left.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the inherited activityManager before the superclass tears it
        // down.
        activityManager.remove(this);
        super.onDestroy();
    }
}
