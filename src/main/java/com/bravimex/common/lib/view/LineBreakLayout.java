/*
 * Flow layout that places visible children left to right and starts a new row when the next child
 * would overflow the content width. onMeasure and onLayout walk the children in the same order
 * with the same wrap rule, so the measured height matches the placement. GONE children take no
 * space. Spacing is 8dp both horizontally and vertically, fixed at construction.
 */
package com.bravimex.common.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的流式布局：子视图从左到右排列，排不下时换到下一行
 */
public class LineBreakLayout extends ViewGroup {

    /**
     * Pixel gaps between neighbouring children and between rows, computed once from density with
     * no setter; e.g. 24 at density 3.
     */
    private int horizontalSpacing;
    private int verticalSpacing;

    public LineBreakLayout(Context context) {
        this(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        horizontalSpacing = (int) (8 * density);
        verticalSpacing = (int) (8 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width nothing wraps: all children go on one line, and the width is
        // reported from that line.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 keeps a child wider than the line from leaving an empty row before it.
            // Example: maxWidth 300, spacing 8, three 100px children. After two children x is 216,
            // and 216 + 100 > 300, so the third starts row two.
            if (!unbounded && x > 0 && x + w > maxWidth) {
                height += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + horizontalSpacing;
            // widest drops the trailing spacing that was just added after this child.
            widest = Math.max(widest, x - horizontalSpacing);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last row adds no vertical spacing below it, only the padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // When the width is bounded, the full spec size is always reported, however narrow the
        // content is.
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the actual laid-out width. In the unbounded case that width equals the one
        // measured line, so no wrap occurs.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
            }
            // Child positions are offset by the left padding; y began at the top padding and
            // advances by the tallest child of each finished row.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + child.getMeasuredHeight());
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
