/*
 * Wraps a ViewPager whose touch paging can be switched off at runtime. While mIsCanScroll is false
 * it neither intercepts nor consumes touch events, so swiping does nothing, but page changes made
 * from code still work.
 */
package com.welnodor.logincenter.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FlexibleViewPager extends ViewPager {


    public FlexibleViewPager(Context context) {
        super(context);
    }

    public FlexibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to true, so paging works normally until setCanScroll(false) is called.
     */
    private boolean mIsCanScroll = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsCanScroll) {//mIsCanScroll是外部控制变量 可以控制是否允许触摸viewpager
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here also lets child views keep receiving the touch stream while paging
        // is off.
        if (mIsCanScroll) {//mIsCanScroll是外部控制变量 可以控制是否允许触摸viewpager
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;

        }
    }


    public boolean isCanScroll() {
        return mIsCanScroll;
    }

    public void setCanScroll(boolean mIsCanScroll) {
        this.mIsCanScroll = mIsCanScroll;
    }
}
