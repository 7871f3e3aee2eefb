/*
 * ListView that lets rows built as SwipeItemLayout be dragged sideways to reveal their right menu.
 * It settles each row open or closed on release. Touches start in onInterceptTouchEvent, which
 * records the down point and the touched row and closes any other open row. A mostly horizontal
 * move beyond touch slop marks swiping, and onTouchEvent then drives the row. openItem holds the
 * one row left open; vertical gestures stay with ListView scrolling.
 */
package com.bravimex.common.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 列表项为SwipeItemLayout时支持横向滑动露出菜单；同一时刻只有一项打开
 */
public class SwipeListView extends ListView {

    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The touched row's scrollX at touch down, so a drag on an already open row continues from its
     * current offset.
     */
    private int startScroll;
    private boolean swiping;
    private SwipeItemLayout touchItem;
    private SwipeItemLayout openItem;

    public SwipeListView(Context context) {
        this(context, null);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 关闭已打开的项 */
    public void onRecovery() {
        if (openItem != null) {
            openItem.smoothClose();
            openItem = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                // pointToPosition gives an adapter position; subtracting the first visible
                // position turns it into a child index.
                View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                touchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                // A touch on a different row, or on no row, closes the row that is open.
                if (openItem != null && openItem != touchItem) {
                    onRecovery();
                }
                startScroll = touchItem == null ? 0 : touchItem.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The move must exceed touch slop and be more horizontal than vertical. Returning
                // true takes over the rest of the gesture from the children.
                if (touchItem != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers the case where no child kept the gesture, so moves arrive here without
        // interception. A copied ACTION_CANCEL makes ListView drop its own handling of the gesture
        // before the row takes over.
        if (!swiping && touchItem != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                swiping = true;
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
        }
        if (!swiping || touchItem == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left makes dx negative and raises the offset: with startScroll
                // 0, a drag 80px left gives swipeTo(80).
                touchItem.swipeTo(startScroll - (int) (ev.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Opens when more than half the menu is showing: with a right width of 200, scroll
                // 120 opens and 90 closes.
                if (touchItem.getScrollX() > touchItem.getRightWidth() / 2) {
                    touchItem.smoothOpen();
                    openItem = touchItem;
                } else {
                    touchItem.smoothClose();
                    if (openItem == touchItem) {
                        openItem = null;
                    }
                }
                swiping = false;
                break;
            default:
                break;
        }
        // Consumes the event, so the rest of the swipe keeps coming here.
        return true;
    }
}
