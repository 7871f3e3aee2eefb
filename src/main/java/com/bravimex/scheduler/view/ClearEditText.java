/*
 * Adds no behavior of its own. Each constructor passes its arguments straight to the shared
 * library's clearable input field, so the field can be used under this package's name.
 */
package com.bravimex.scheduler.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 有内容且获得焦点时右侧显示清除图标，点图标清空内容（同 common.lib 的清除输入框）。
 */
public class ClearEditText extends com.bravimex.common.lib.view.ClearEditText {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
