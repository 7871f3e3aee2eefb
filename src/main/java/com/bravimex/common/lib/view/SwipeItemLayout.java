/*
 * List row whose content view fills the width while the right view is laid out just past the right
 * edge. The menu is revealed by scrolling this layout's own content horizontally, with scrollX
 * running from 0 (closed) to the right view's width (fully open). Two Scrollers animate opening
 * and closing, and computeScroll applies whichever one is running. SwipeListView calls swipeTo
 * during a drag and smoothOpen or smoothClose on release.
 */
package com.bravimex.common.lib.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 可左滑露出右侧菜单的列表项：contentView占满宽度，rightView跟在其右侧；由SwipeListView驱动滑动
 */
public class SwipeItemLayout extends ViewGroup {

    private final View contentView;
    private final View rightView;
    private final Scroller openScroller;
    private final Scroller closeScroller;

    public SwipeItemLayout(View contentView, View rightView, Interpolator closeInterpolator, Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.rightView = rightView;
        openScroller = new Scroller(getContext(), openInterpolator);
        closeScroller = new Scroller(getContext(), closeInterpolator);
        // AbsListView layout params let an adapter return this view directly as a list row.
        setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Meaningful only after measurement; before that it returns 0.
     */
    public int getRightWidth() {
        return rightView.getMeasuredWidth();
    }

    public boolean isOpen() {
        // Any partial scroll counts as open.
        return getScrollX() > 0;
    }

    /** 跟随手指滑动到offset（0为关闭，getRightWidth()为全开） */
    void swipeTo(int offset) {
        // Clamps to the valid range: with a right width of 200, an offset of 260 gives 200 and -30
        // gives 0.
        scrollTo(Math.max(0, Math.min(getRightWidth(), offset)), 0);
    }

    public void smoothOpen() {
        // A 250ms animation from the current position to fully open; invalidate triggers
        // computeScroll to drive it.
        openScroller.startScroll(getScrollX(), 0, getRightWidth() - getScrollX(), 0, 250);
        invalidate();
    }

    public void smoothClose() {
        closeScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // The open scroller is checked first. While a scroller is running, its current x is
        // applied and another frame is requested, until neither is running.
        Scroller scroller = openScroller.computeScrollOffset() ? openScroller
                : closeScroller.computeScrollOffset() ? closeScroller : null;
        if (scroller != null) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The content is measured at the exact row width with unlimited height, and its height
        // becomes the row height. The right view is then forced to that height at its natural
        // width.
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = contentView.getMeasuredHeight();
        rightView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        contentView.layout(0, 0, width, contentView.getMeasuredHeight());
        // Placed at x = width, outside the visible area until the layout scrolls.
        rightView.layout(width, 0, width + rightView.getMeasuredWidth(), rightView.getMeasuredHeight());
    }
}
