/*
 * Runs a drag for the views beneath it: startDrag records the dragged view, source and info and
 * tells each listener, and from then on onInterceptTouchEvent takes every touch. Moves redraw the
 * view under the finger and, at the left or right edge, ask the scroller for one page turn. On
 * release the DropTarget under the finger is found through nested children and offered the drop,
 * the source is told the outcome, and endDrag clears the state and tells the listeners.
 */
package com.bravimex.mcommerce.page.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面的拖动层：开始拖动后接管触摸，被拖的 widget 跟随手指，抬起时交给手指下的 DropTarget；
 * 拖到左右边缘时让 DragScroller 翻屏。
 */
public class DragLayer extends FrameLayout implements DragController {
    /**
     * Edge width in pixels; on a 1080-wide layer the zones are x < 20 and x > 1060.
     */
    private static final int SCROLL_ZONE = 20;

    /**
     * Listeners are added without a duplicate check, so one added twice is called twice per event.
     */
    private final List<DragListener> mListeners = new ArrayList<DragListener>();
    private DragScroller mDragScroller;
    private boolean mDragging;
    private View mDragView;
    private DragSource mDragSource;
    private Object mDragInfo;
    private float mLastX;
    private float mLastY;
    private boolean mInScrollZone;

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragScoller(DragScroller scroller) {
        mDragScroller = scroller;
    }

    @Override
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        mDragging = true;
        mDragView = v;
        mDragSource = source;
        mDragInfo = dragInfo;
        for (DragListener l : mListeners) {
            l.onDragStart(v, source, dragInfo, dragAction);
        }
        invalidate();
    }

    @Override
    public void setDragListener(DragListener l) {
        mListeners.add(l);
    }

    @Override
    public void removeDragListener(DragListener l) {
        mListeners.remove(l);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mLastX = ev.getX();
        mLastY = ev.getY();
        // Records the finger position and takes over the gesture only while a drag is running.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return false;
        }
        mLastX = ev.getX();
        mLastY = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                boolean inZone = mLastX < SCROLL_ZONE || mLastX > getWidth() - SCROLL_ZONE;
                // Turns a page only on entering the zone; mInScrollZone stops a finger resting at
                // the edge from flipping on every move, so the next turn needs leaving and
                // re-entering.
                if (inZone && !mInScrollZone && mDragScroller != null) {
                    if (mLastX < SCROLL_ZONE) {
                        mDragScroller.scrollLeft();
                    } else {
                        mDragScroller.scrollRight();
                    }
                }
                mInScrollZone = inZone;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // drop runs before endDrag because it still needs the source and drag info;
                // endDrag then resets the flags and tells the listeners.
                drop((int) mLastX, (int) mLastY);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture reports no target and failure to the source.
                mDragSource.onDropCompleted(null, false);
                endDrag();
                break;
        }
        return true;
    }

    private void drop(int x, int y) {
        int[] local = new int[2];
        DropTarget target = findDropTarget(this, x, y, local);
        // onDrop is called only when acceptDrop agrees, with coordinates local to the target; the
        // source hears the result either way, with the target view when the target is a View.
        boolean success = target != null && target.acceptDrop(mDragSource, local[0], local[1], 0, 0, mDragInfo);
        if (success) {
            target.onDrop(mDragSource, local[0], local[1], 0, 0, mDragInfo);
        }
        mDragSource.onDropCompleted(target instanceof View ? (View) target : null, success);
    }

    private DropTarget findDropTarget(ViewGroup group, int x, int y, int[] local) {
        // Children are tried from the last, top-most one; hidden children and those not under the
        // point are skipped.
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE || x < child.getLeft() || x >= child.getRight()
                    || y < child.getTop() || y >= child.getBottom()) {
                continue;
            }
            // x 500 over a child whose left is 100 gives local x 400.
            int cx = x - child.getLeft();
            int cy = y - child.getTop();
            if (child instanceof DropTarget) {
                local[0] = cx;
                local[1] = cy;
                return (DropTarget) child;
            }
            // The search continues into plain ViewGroups, adding their scroll so scrolled content
            // is hit where it is drawn, but stops at CellLayout, so its widget views are never
            // targets themselves.
            if (child instanceof ViewGroup && !(child instanceof CellLayout)) {
                DropTarget target = findDropTarget((ViewGroup) child, cx + child.getScrollX(), cy + child.getScrollY(), local);
                if (target != null) {
                    return target;
                }
            }
        }
        return null;
    }

    private void endDrag() {
        mDragging = false;
        // mDragSource and mDragInfo keep their values; the next startDrag overwrites them.
        mDragView = null;
        mInScrollZone = false;
        for (DragListener l : mListeners) {
            l.onDragEnd();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragging && mDragView != null) {
            canvas.save();
            // Draws the dragged view centred on the last finger point, after the children so it
            // sits on top; a 200x200 view at finger (500, 800) is drawn from (400, 700).
            canvas.translate(mLastX - mDragView.getWidth() / 2f, mLastY - mDragView.getHeight() / 2f);
            mDragView.draw(canvas);
            canvas.restore();
        }
    }
}
