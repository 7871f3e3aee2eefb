/*
 * Measures children into wrapped rows with 8dp gaps between items and between rows, and takes the
 * full width it is given. After measuring, it reports the line count, the height of the first four
 * lines and the full height through the callback.
 */
package com.bravimex.scheduler.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bravimex.scheduler.intf.LineBreakLayoutOnCallback;

/**
 * 自动换行的标签布局（排布同 common.lib 的 LineBreakLayout）；测量后把总行数、4 行的高度和全部的高度回调出去。
 */
public class LineBreakLayout extends com.bravimex.common.lib.view.LineBreakLayout {
    private static final int SHOW_LINES = 4;
    private int spacing;
    private LineBreakLayoutOnCallback callback;
    /**
     * Both values start at -1 so the first measure always reports. Later passes report only when
     * something changes.
     */
    private int lastLines = -1;
    private int lastHeight = -1;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnCallBack(LineBreakLayoutOnCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int x = 0;
        int lineHeight = 0;
        int wrapHeight = 0;
        int height4line = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A new row starts for the first child or when a child would pass the right edge, and
            // a child wider than the row still gets a row of its own. Example: with 250 available,
            // two 100px children leave x at 216, so a third 100px child wraps.
            if (lines == 0 || (x > 0 && x + child.getMeasuredWidth() > available)) {
                lines++;
                wrapHeight += (lines > 1 ? spacing : 0) + lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // Updated only while there are at most four rows, so the value freezes at the bottom
            // of the fourth row.
            if (lines <= SHOW_LINES) {
                height4line = wrapHeight + (lines > 1 ? spacing : 0) + lineHeight;
            }
        }
        wrapHeight += (lines > 1 ? spacing : 0) + lineHeight + getPaddingTop() + getPaddingBottom();
        height4line += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(wrapHeight, heightMeasureSpec));
        if (callback != null && (lines != lastLines || wrapHeight != lastHeight)) {
            lastLines = lines;
            lastHeight = wrapHeight;
            final int l = lines;
            final int h4 = height4line;
            final int h = wrapHeight;
            // Posted so the callback runs after this measure pass instead of inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    callback.getHeight(l, h4, h);
                }
            });
        }
    }
}
