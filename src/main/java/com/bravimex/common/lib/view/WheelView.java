/*
 * Number wheel drawn directly on a canvas. It shows five adapter strings centred on currentItem,
 * with the current one in black between two grey lines. A vertical drag accumulates scrollOffset,
 * and every full item height becomes a step through setCurrentItem. That method wraps when cyclic,
 * ignores out-of-range indexes otherwise, and notifies listeners only on a real change. Releasing
 * resets the offset so the wheel rests on the current item. The static TEXT_SIZE is read at both
 * measure and draw time.
 */
package com.bravimex.common.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bravimex.common.lib.adapter.WheelNumericAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮：上下拖动切换选中项，可循环；选中项变化时通知OnWheelChangedListener
 */
public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /** 文字大小（像素），对所有滚轮生效 */
    public static int TEXT_SIZE = 24;
    private static final int VISIBLE_ITEMS = 5;

    private WheelNumericAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Listeners are called in the order they were added. There is no removal, and a duplicate
     * registration is called twice.
     */
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private float scrollOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelNumericAdapter adapter) {
        this.adapter = adapter;
        // Keeps the index inside the new adapter; an empty or null adapter leaves it at 0.
        if (currentItem >= getCount()) {
            currentItem = Math.max(0, getCount() - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelNumericAdapter getAdapter() {
        return adapter;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // Wraps negative values too: with count 10, -1 becomes 9 and 12 becomes 2.
            index = ((index % count) + count) % count;
        }
        // The listener list is copied before iterating, so a listener can add listeners while
        // being notified.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int itemHeight() {
        // Each row is twice the text size, e.g. 48px for the default of 24.
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(TEXT_SIZE);
        // Width is sized to the text "00000" in the current paint.
        int width = (int) paint.measureText("00000") + getPaddingLeft() + getPaddingRight();
        int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        paint.setTextSize(TEXT_SIZE);
        float centerY = getHeight() / 2f;
        int itemHeight = itemHeight();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Offset that puts the text's vertical centre on the row's y position.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // With five visible items this runs i from -2 to 2, centred on currentItem.
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                if (!cyclic) {
                    continue;
                }
                index = ((index % count) + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // scrollOffset moves every row with the finger between whole steps.
            float y = centerY + i * itemHeight + scrollOffset + baseline;
            canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2f, y, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps parents such as a ScrollView from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                // Truncates toward zero. Example with itemHeight 48: an offset of 100 gives 2
                // steps, so the current item moves back by 2 and the offset becomes 4. If
                // setCurrentItem refused, for example at a non-cyclic end, the offset resets to 0
                // instead.
                int steps = (int) (scrollOffset / itemHeight());
                if (steps != 0) {
                    int before = currentItem;
                    setCurrentItem(currentItem - steps);
                    scrollOffset = currentItem == before ? 0 : scrollOffset - steps * itemHeight();
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or settle animation; the partial offset is simply dropped.
                scrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
