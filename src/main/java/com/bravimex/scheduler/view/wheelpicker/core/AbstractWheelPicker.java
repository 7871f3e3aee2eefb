/*
 * Lays NumberPicker wheels side by side with equal weight and forwards their events to one
 * OnWheelChangeListener. Subclasses call addWheel in their constructor, override onWheelChanged to
 * adjust dependent wheels, and implement getData to format the current selection. On each value
 * change the hook runs before the listener is told, so the reported text already reflects the
 * adjusted ranges.
 */
package com.bravimex.scheduler.view.wheelpicker.core;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 由几个滚轮（NumberPicker）拼成的选择器；选中值变化时回调拼好的文字。
 */
public abstract class AbstractWheelPicker extends LinearLayout implements NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {

    public interface OnWheelChangeListener {
        void onWheelScrolling(float deltaX, float deltaY);

        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    /**
     * No-op implementation, so callers override only the callbacks they need.
     */
    public static class SimpleWheelChangeListener implements OnWheelChangeListener {
        @Override
        public void onWheelScrolling(float deltaX, float deltaY) {
        }

        @Override
        public void onWheelSelected(int index, String data) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }

    protected OnWheelChangeListener listener;
    protected final List<NumberPicker> wheels = new ArrayList<>();

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    protected NumberPicker addWheel(int min, int max) {
        NumberPicker wheel = new NumberPicker(getContext());
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setOnValueChangedListener(this);
        wheel.setOnScrollListener(this);
        wheels.add(wheel);
        // Width 0 with weight 1 gives every wheel an equal share of the row.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    public void setTextColor(int color) {
        // NumberPicker.setTextColor exists only from API 29; on older versions the call changes
        // nothing.
        if (Build.VERSION.SDK_INT >= 29) {
            for (NumberPicker wheel : wheels) {
                wheel.setTextColor(color);
            }
        }
    }

    public void setCurrentTextColor(int color) {
        setTextColor(color);
    }

    /**
     * 当前选中的文字。
     */
    protected abstract String getData();

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        onWheelChanged();
        if (listener != null) {
            // The index is the wheel's place in add order, e.g. 0 for the first wheel added.
            listener.onWheelSelected(wheels.indexOf(picker), getData());
        }
    }

    protected void onWheelChanged() {
    }

    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        if (listener != null) {
            listener.onWheelScrollStateChanged(scrollState);
        }
    }
}
