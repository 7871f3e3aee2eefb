/*
 * Four wheels for month, day, hour and minute, plus a year kept only in a field that
 * setCurrentDate sets and no wheel shows. Month changes recompute the day wheel's maximum for that
 * year, and getData puts the stored year in front.
 */
package com.bravimex.scheduler.view.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.bravimex.scheduler.view.wheelpicker.core.AbstractWheelPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 月 / 日 / 时 / 分 滚轮（年份随 setCurrentDate），选中值为 "yyyy-MM-dd HH:mm"。
 */
public class WheelMonthDayPicker extends AbstractWheelPicker {
    /**
     * Only setCurrentDate changes this; scrolling the wheels cannot.
     */
    private int year;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;
    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;

    public WheelMonthDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthWheel = addWheel(1, 12);
        dayWheel = addWheel(1, 31);
        hourWheel = addWheel(0, 23);
        minuteWheel = addWheel(0, 59);
        Calendar now = Calendar.getInstance();
        setCurrentDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
    }

    /**
     * @param month 1-12
     */
    public void setCurrentDate(int year, int month, int day, int hour, int minute) {
        this.year = year;
        monthWheel.setValue(month);
        // Runs before the day is set, so a day like 31 is not clamped to the old month's length.
        onWheelChanged();
        dayWheel.setValue(day);
        hourWheel.setValue(hour);
        minuteWheel.setValue(minute);
    }

    @Override
    protected void onWheelChanged() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, monthWheel.getValue() - 1, 1);
        // Uses the stored year, so February gets 29 days in a leap year.
        dayWheel.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected String getData() {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, monthWheel.getValue(), dayWheel.getValue(),
                hourWheel.getValue(), minuteWheel.getValue());
    }
}
