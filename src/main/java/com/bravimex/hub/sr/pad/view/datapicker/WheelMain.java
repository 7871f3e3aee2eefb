/*
 * Date-only wrapper: seeds the DatePicker found in the view and formats the chosen day.
 */
package com.bravimex.hub.sr.pad.view.datapicker;

import android.view.View;
import android.widget.DatePicker;

import com.bravimex.hub.sr.pad.R;

import java.util.Locale;

/**
 * 日期选择 (sr_widget_timepicker 中的 DatePicker), getTime() 为 "yyyy年MM月dd日"
 */
public class WheelMain {
    public int screenheight;
    private final DatePicker datePicker;

    public WheelMain(View view, boolean hasSelectTime) {
        datePicker = (DatePicker) view.findViewById(R.id.sr_date_picker);
    }

    /**
     * month is zero-based, as DatePicker expects, and getTime adds 1, so month 11 prints as 12.
     */
    public void initDateTimePicker(int year, int month, int day) {
        datePicker.updateDate(year, month, day);
    }

    public String getTime() {
        return String.format(Locale.CHINA, "%04d年%02d月%02d日", datePicker.getYear(),
                datePicker.getMonth() + 1, datePicker.getDayOfMonth());
    }
}
