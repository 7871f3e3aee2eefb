/*
 * Variant of the main web page that reads redirectUrl instead of url. It hides the navigation bar
 * only when showHeader is false; when the extra is absent, the header shows.
 */
package com.bravimex.message.center.page;

import android.view.View;

/**
 * 跳转页：打开 redirectUrl，showHeader 为 false 时隐藏导航栏.
 */
public class WebViewActivity extends MainActivity {

    @Override
    public void initData() {
        url = getIntent().getStringExtra("redirectUrl");
    }

    @Override
    public void initView() {
        super.initView();
        navRl.setVisibility(getIntent().getBooleanExtra("showHeader", true) ? View.VISIBLE : View.GONE);
    }
}
