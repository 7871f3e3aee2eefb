/*
 * Turns vertical flings into onResize calls, passing true for upward, for the view that feeds it
 * touch events.
 */
package com.bravimex.scheduler.view.calendar.manager;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 日历上下滑动：上滑收成周视图，下滑展开成月视图。
 */
public class ResizeManager extends GestureDetector.SimpleOnGestureListener {

    public interface OnAnimFinishListener {
        void onSlideUp();

        void onSlideDown();
    }

    public interface OnResize {
        /**
         * @param up true 为上滑
         */
        void onResize(boolean up);
    }

    private final GestureDetector detector;
    private final OnResize onResize;

    public ResizeManager(Context context, OnResize onResize) {
        this.detector = new GestureDetector(context, this);
        this.onResize = onResize;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown lets the detector keep tracking the gesture so it can report
        // the fling.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Flings that lean horizontal, and flings with no starting event, are left unhandled.
        if (e1 == null || Math.abs(velocityY) <= Math.abs(velocityX)) {
            return false;
        }
        // Screen Y grows downward, so a negative velocity means an upward fling.
        onResize.onResize(velocityY < 0);
        return true;
    }
}
