/*
 * Each constructor forwards to the matching one of the common library's ClearEditText, so this
 * class adds no behaviour of its own and acts exactly like its parent.
 */
package com.bravimex.mcommerce.page.login.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带清除按钮的输入框（同 common.lib 的清除输入框）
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
