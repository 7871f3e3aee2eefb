/*
 * Text wheel over a list of strings. The visible position is a start index, positon, plus
 * totalScrollY in pixels, and the selected index is positon + round(totalScrollY / step), wrapped
 * when looping or clamped otherwise. GestureDetector drags change totalScrollY directly. A fling
 * starts a java.util.Timer that runs LoopTimerTask every 20ms on the timer's thread. A release
 * without a fling calls smoothScroll, which snaps to the nearest row and sends message 3000 to the
 * MessageHandler. onItemSelected posts LoopRunnable to the UI thread when a listener is set.
 */
package com.bravimex.common.lib.view.pickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 可循环滚动的文字滚轮：拖动滚动，快速滑动后由LoopTimerTask减速，停下后吸附到最近一项并回调LoopListener
 */
public class LoopView extends View {

    /** 每行高度为文字高度的倍数 */
    float lineSpacing = 2.0F;
    /** 文字高度（像素） */
    int itemHeight;
    /** 一行的高度 = rowSpacing * rowTextHeight */
    float rowSpacing;
    int rowTextHeight;
    /** 相对起始项的滚动距离 */
    int totalScrollY;
    /** 起始选中项 */
    int positon;
    /**
     * Looping is on by default; setNotLoop turns it off, and nothing turns it back on.
     */
    boolean isLoop = true;
    /**
     * Replaced by a private copy in setArrayList, so later changes to the caller's list have no
     * effect.
     */
    List<String> arrayList = new ArrayList<String>();
    LoopListener loopListener;
    final Handler handler;

    private static final int ITEMS_VISIBLE = 5;
    private final Paint paintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /**
     * At most one fling timer at a time. It is cancelled on touch down, on a new fling, and in
     * setCurrentItem.
     */
    private Timer timer;
    /**
     * Widest item measured with paintCenter; used only for the measured width.
     */
    private int maxTextWidth;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MessageHandler(this);
        // 16sp converted with scaledDensity, so the size follows the user's font scale.
        float textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        paintOuter.setTextSize(textSize);
        paintOuter.setColor(Color.parseColor("#AFAFAF"));
        paintCenter.setTextSize(textSize);
        paintCenter.setColor(Color.parseColor("#313131"));
        Paint.FontMetricsInt fm = paintCenter.getFontMetricsInt();
        // Text height from the font metrics; one row is lineSpacing times this.
        itemHeight = fm.descent - fm.ascent;
        rowSpacing = lineSpacing;
        rowTextHeight = itemHeight;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                cancelTimer();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous y minus the current y, so dragging up increases
                // totalScrollY and brings later items to the centre.
                totalScrollY = clamp((int) (totalScrollY + distanceY));
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelTimer();
                timer = new Timer();
                // No delay and a 20ms period; the task receives the view, the vertical velocity
                // and its own timer.
                timer.schedule(new LoopTimerTask(LoopView.this, velocityY, timer), 0, 20);
                return true;
            }
        });
    }

    /**
     * Row height in pixels, e.g. itemHeight 42 gives 84.
     */
    private float step() {
        return lineSpacing * itemHeight;
    }

    /**
     * Without looping, the scroll stays between the first and last items being centred. With size
     * 10, positon 3 and step 84, the range is -252 to 504.
     */
    private int clamp(int scrollY) {
        if (isLoop || arrayList.isEmpty()) {
            return scrollY;
        }
        int min = (int) (-positon * step());
        int max = (int) ((arrayList.size() - 1 - positon) * step());
        return Math.max(min, Math.min(max, scrollY));
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Wraps into range when looping and returns the index unchanged otherwise. Callers check for
     * an empty list first, because a size of 0 would divide by zero here.
     */
    private int indexOf(int index) {
        int size = arrayList.size();
        if (isLoop) {
            return ((index % size) + size) % size;
        }
        return index;
    }

    /** 当前选中项在列表中的下标 */
    static int getSelectItem(LoopView loopView) {
        int size = loopView.arrayList.size();
        if (size == 0) {
            return 0;
        }
        // Rounds to the nearest row: positon 3, totalScrollY 130 and step 84 give 1.55, rounded to
        // 2, so index 5.
        int index = loopView.positon + Math.round(loopView.totalScrollY / loopView.step());
        return loopView.isLoop ? loopView.indexOf(index) : Math.max(0, Math.min(size - 1, index));
    }

    /** 停止后吸附到最近一项，并通知选中 */
    static void smoothScroll(LoopView loopView) {
        float step = loopView.step();
        // Snaps to a whole row: 130 with step 84 becomes 168. The value is clamped again for the
        // non-loop case.
        loopView.totalScrollY = loopView.clamp((int) (Math.round(loopView.totalScrollY / step) * step));
        loopView.invalidate();
        loopView.handler.sendEmptyMessage(3000);
    }

    void onItemSelected() {
        if (loopListener != null) {
            // post runs LoopRunnable on the UI thread, so this can be called from the timer
            // thread.
            post(new LoopRunnable(this));
        }
    }

    public void setArrayList(List<String> list) {
        // The current selection is turned into a new start index, and the scroll is reset, so the
        // selected item survives the list change. Without looping, a selection of 5 over a new
        // list of 4 items becomes positon 3. An empty list leaves positon and totalScrollY as they
        // were.
        arrayList = new ArrayList<String>(list);
        maxTextWidth = 0;
        Rect rect = new Rect();
        for (String s : arrayList) {
            paintCenter.getTextBounds(s, 0, s.length(), rect);
            maxTextWidth = Math.max(maxTextWidth, rect.width());
        }
        if (!arrayList.isEmpty()) {
            int selected = getSelectItem(this);
            positon = Math.min(selected, arrayList.size() - 1);
            totalScrollY = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int position) {
        cancelTimer();
        // Clamps to the list range and clears the scroll, so this item is exactly centred. No
        // listener is notified.
        positon = arrayList.isEmpty() ? 0 : Math.max(0, Math.min(arrayList.size() - 1, position));
        totalScrollY = 0;
        invalidate();
    }

    public void setNotLoop() {
        isLoop = false;
    }

    public void setListener(LoopListener listener) {
        loopListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Adds one text height as extra horizontal margin around the widest item.
        int width = maxTextWidth + getPaddingLeft() + getPaddingRight() + itemHeight;
        int height = (int) (ITEMS_VISIBLE * step()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (arrayList.isEmpty()) {
            return;
        }
        float step = step();
        // floor keeps negative scrolls correct: totalScrollY -30 with step 84 gives offsetItems -1
        // and offset 54.
        int offsetItems = (int) Math.floor(totalScrollY / step);
        float offset = totalScrollY - offsetItems * step;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = paintCenter.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // Draws one extra row above and below the five visible ones, so the edges stay filled
        // while the wheel is between rows.
        for (int i = -ITEMS_VISIBLE / 2 - 1; i <= ITEMS_VISIBLE / 2 + 1; i++) {
            int index = positon + offsetItems + i;
            if (!isLoop && (index < 0 || index >= arrayList.size())) {
                continue;
            }
            String text = arrayList.get(indexOf(index));
            float y = centerY + i * step - offset;
            // The row within half a step of the centre is drawn with the dark paint.
            Paint paint = Math.abs(y - centerY) < step / 2 ? paintCenter : paintOuter;
            float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - paint.measureText(text)) / 2f;
            canvas.drawText(text, x, y + baseline, paint);
        }
        canvas.drawLine(0, centerY - step / 2, getWidth(), centerY - step / 2, paintOuter);
        canvas.drawLine(0, centerY + step / 2, getWidth(), centerY + step / 2, paintOuter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector returns true on release only when it reports a fling, which hands off to
        // the timer. A plain release or a cancel snaps immediately.
        boolean handled = gestureDetector.onTouchEvent(event);
        if (!handled && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            smoothScroll(this);
        }
        // Always true, so this view receives the whole gesture.
        return true;
    }
}
