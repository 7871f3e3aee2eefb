/*
 * Both touch overrides return false. The pager therefore never intercepts touches meant for its
 * children and never starts a drag of its own.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 顾客列表与标签筛选两页之间只由代码切换（setCurrentItem），不响应手势滑动。
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Returning false also skips the base ViewPager touch handling, so neither a drag nor a fling
     * started by the user is ever processed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
