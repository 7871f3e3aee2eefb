/*
 * Three wheels for year, month and day. The year wheel spans ten years either side of the current
 * year and widens to include any year that is set. Changing the year or month recomputes the day
 * wheel's maximum for that month.
 */
package com.bravimex.scheduler.view.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.bravimex.scheduler.view.wheelpicker.core.AbstractWheelPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 年 / 月 / 日 滚轮，选中值为 "yyyy-MM-dd"。
 */
public class WheelDatePicker extends AbstractWheelPicker {
    private final NumberPicker yearWheel;
    private final NumberPicker monthWheel;
    private final NumberPicker dayWheel;

    public WheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        yearWheel = addWheel(year - 10, year + 10);
        monthWheel = addWheel(1, 12);
        dayWheel = addWheel(1, 31);
        setCurrentDate(year, Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * @param month 1-12
     */
    public void setCurrentDate(int year, int month, int day) {
        // The range is only ever widened, never narrowed, so a distant year can still be set.
        yearWheel.setMinValue(Math.min(yearWheel.getMinValue(), year));
        yearWheel.setMaxValue(Math.max(yearWheel.getMaxValue(), year));
        yearWheel.setValue(year);
        monthWheel.setValue(month);
        // Runs before the day is set; otherwise a day such as 31 would be clamped to the previous
        // month's length.
        onWheelChanged();
        dayWheel.setValue(day);
    }

    @Override
    protected void onWheelChanged() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Clearing first and using day 1 means only the year and month count; the wheel month is
        // 1-based, Calendar's is 0-based.
        c.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        // E.g. 2024 and month 2 give 29; lowering the maximum also pulls a larger current day down
        // to it.
        dayWheel.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected String getData() {
        return String.format(Locale.US, "%04d-%02d-%02d", yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
    }
}
