/*
 * Extends RelativeLayout with a switch: when intercept is set, it takes every touch event from its
 * children, and otherwise it keeps RelativeLayout's normal interception.
 */
package com.bravimex.hub.crm.pad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {
    private boolean intercept = false;
    public MyRelativeLayout(Context context) {
        super(context);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!intercept){
            return super.onInterceptTouchEvent(event);
        }
        return true;
    }

    /**
     * Turning it on mid-gesture makes the next event intercepted, and the child that was receiving
     * it gets ACTION_CANCEL.
     */
    public void setIntercept(boolean intercept){
        this.intercept = intercept;
    }
}
