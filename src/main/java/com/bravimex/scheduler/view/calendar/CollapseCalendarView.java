/*
 * Draws a calendar from a CalendarManager's state and turns taps and vertical flings into manager
 * calls, redrawing after each change. The header, weekday row and day grid are built once in the
 * constructor, and populateLayout rebuilds only the grid, one TextView per day in rows of seven.
 * Each day cell's tag is its ISO date string; that string is both the mapData key for the dot and
 * what onClick parses back to select a day. Flings reach the view through ResizeManager, which
 * calls onResize to switch between month and week view.
 */
package com.bravimex.scheduler.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.scheduler.R;
import com.bravimex.scheduler.view.calendar.manager.CalendarManager;
import com.bravimex.scheduler.view.calendar.manager.ResizeManager;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 可收起的日历：标题（点年份进年视图，左右翻月/周）、星期行、日期格；有日程的日期下面有圆点。
 * 每个日期格的 tag 是它的日期（yyyy-MM-dd）。
 */
public class CollapseCalendarView extends LinearLayout implements View.OnClickListener, ResizeManager.OnResize {

    public interface OnDateSelect {
        void onDateSelected(LocalDate date);
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }

    private static final String POINT = "●";
    /**
     * The title's tag is also a String, so onClick must test for the title before parsing tags as
     * dates.
     */
    public static final String TITLE_TAG = "title";
    private CalendarManager manager;
    private OnDateSelect dateSelectListener;
    private OnTitleClickListener titleClickListener;
    private ResizeManager.OnAnimFinishListener slideFinishListener;
    private ResizeManager resizeManager;
    /**
     * Starts empty instead of null so populateLayout can look up days before any data is set.
     */
    private Map<String, String> mapData = new HashMap<>();
    private TextView titleTv;
    private TextView prevTv;
    private TextView nextTv;
    private LinearLayout daysLayout;

    public CollapseCalendarView(Context context) {
        this(context, null);
    }

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Receives this view as its OnResize target, so flings call back into onResize.
        resizeManager = new ResizeManager(context, this);

        LinearLayout header = new LinearLayout(context);
        prevTv = cell(context, "<");
        titleTv = cell(context, "");
        titleTv.setTag(TITLE_TAG);
        nextTv = cell(context, ">");
        header.addView(prevTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(titleTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5));
        header.addView(nextTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        prevTv.setOnClickListener(this);
        titleTv.setOnClickListener(this);
        nextTv.setOnClickListener(this);
        addView(header);

        LinearLayout weekRow = new LinearLayout(context);
        // The columns line up with the grid only if this array holds seven names starting on
        // Monday, matching getDays.
        for (String name : getResources().getStringArray(R.array.sc_week_names)) {
            weekRow.addView(cell(context, name), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekRow);

        daysLayout = new LinearLayout(context);
        daysLayout.setOrientation(VERTICAL);
        addView(daysLayout);
    }

    private TextView cell(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 8, 0, 8);
        tv.setText(text);
        return tv;
    }

    /**
     * Must be called before the view shows any days. Until then, populateLayout returns without
     * drawing.
     */
    public void init(CalendarManager manager) {
        this.manager = manager;
        populateLayout();
    }

    public void setDateSelectListener(OnDateSelect listener) {
        this.dateSelectListener = listener;
    }

    public void setTitleClickListener(OnTitleClickListener listener) {
        this.titleClickListener = listener;
    }

    public void setOnSlideFinishListener(ResizeManager.OnAnimFinishListener listener) {
        this.slideFinishListener = listener;
    }

    /**
     * 日期（yyyy-MM-dd）到日程类型；null 视为没有日程。
     */
    public void setMapData(Map<String, String> mapData) {
        // Keys are yyyy-MM-dd, matching each day's toString.
        this.mapData = mapData == null ? new HashMap<String, String>() : mapData;
        populateLayout();
    }

    /**
     * 跳到某天（yyyy-M-d）并选中它。
     */
    public void changeDate(String date) {
        // The single-letter M and d also accept two-digit months and days. A date outside the
        // manager's range changes nothing and notifies no one.
        LocalDate day = DateTimeFormat.forPattern("yyyy-M-d").parseLocalDate(date);
        if (manager.selectDay(day)) {
            populateLayout();
            if (dateSelectListener != null) {
                dateSelectListener.onDateSelected(day);
            }
        }
    }

    public void populateLayout() {
        if (manager == null) {
            return;
        }
        titleTv.setText(manager.getHeaderText());
        daysLayout.removeAllViews();
        List<LocalDate> days = manager.getDays();
        LocalDate today = LocalDate.now();
        LinearLayout row = null;
        for (int i = 0; i < days.size(); i++) {
            // A row opens every seven days, and getDays always returns whole Monday-to-Sunday
            // weeks, so no row is left short.
            if (i % 7 == 0) {
                row = new LinearLayout(getContext());
                daysLayout.addView(row);
            }
            LocalDate day = days.get(i);
            TextView dayTv = cell(getContext(), "");
            String text = String.valueOf(day.getDayOfMonth());
            String type = mapData.get(day.toString());
            // A day with data gets the dot on a second line: day 5 becomes "5\n●", and the span
            // below covers index 2 to 3, which is only the dot.
            SpannableString span = new SpannableString(type == null ? text : text + "\n" + POINT);
            if (type != null) {
                // Type "S" gets the system color, and every other non-null type is rose red.
                int color = getResources().getColor("S".equals(type) ? R.color.sc_point_system : R.color.rose_red);
                span.setSpan(new ForegroundColorSpan(color), text.length() + 1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            dayTv.setText(span);
            dayTv.setTag(day.toString());
            // Days of neighbouring months are grayed only in month view. Week view shows every day
            // in normal colors.
            boolean otherMonth = manager.getState() == CalendarManager.State.MONTH
                    && day.getMonthOfYear() != manager.getActiveMonth().getMonthOfYear();
            // Gray wins over the today red, so today shown inside another month stays gray.
            dayTv.setTextColor(otherMonth ? Color.LTGRAY : day.equals(today) ? getResources().getColor(R.color.rose_red) : Color.BLACK);
            if (day.equals(manager.getSelectedDay())) {
                dayTv.setBackgroundColor(getResources().getColor(R.color.label_bg_color));
            }
            dayTv.setOnClickListener(this);
            row.addView(dayTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleTv) {
            if (titleClickListener != null) {
                titleClickListener.onTitleClick();
            }
        } else if (v == prevTv || v == nextTv) {
            // Redraws only if the manager accepted the move. Paging past the min or max date does
            // nothing.
            if (v == prevTv ? manager.prev() : manager.next()) {
                populateLayout();
            }
        } else if (v.getTag() instanceof String && v != titleTv) {
            // Tags are ISO strings written by populateLayout, so LocalDate.parse reads them back
            // exactly.
            LocalDate day = LocalDate.parse((String) v.getTag());
            if (manager.selectDay(day)) {
                populateLayout();
                if (dateSelectListener != null) {
                    dateSelectListener.onDateSelected(day);
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Sees every touch, even touches going to day cells, but returns false so the children
        // still get their clicks.
        resizeManager.onTouchEvent(ev);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Because ResizeManager.onDown returns true, touches reaching this view are consumed and
        // the rest of the gesture keeps coming here.
        return resizeManager.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onResize(boolean up) {
        CalendarManager.State wanted = up ? CalendarManager.State.WEEK : CalendarManager.State.MONTH;
        // Ignores repeats: an upward fling while already in week view, or any fling before init,
        // does nothing.
        if (manager == null || manager.getState() == wanted) {
            return;
        }
        manager.toggleView();
        populateLayout();
        if (slideFinishListener != null) {
            if (up) {
                slideFinishListener.onSlideUp();
            } else {
                slideFinishListener.onSlideDown();
            }
        }
    }
}
