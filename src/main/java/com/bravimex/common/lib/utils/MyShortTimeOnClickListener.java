/*
 * Debounces clicks by forwarding to myOnClick only when at least 500ms have passed since the last
 * forwarded click.
 */
package com.bravimex.common.lib.utils;

import android.view.View;

/**
 * 防止连续点击：距上次有效点击不足MIN_CLICK_DELAY_TIME毫秒的点击被忽略
 */
public abstract class MyShortTimeOnClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. Ignored clicks do not reset
        // the timer.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            myOnClick(v);
        }
    }

    public abstract void myOnClick(View view);
}
