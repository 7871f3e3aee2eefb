/*
 * Wraps a date picker and a 24-hour time picker found in the given view, seeds both, and reads the
 * choice back as one formatted string.
 */
package com.bravimex.hub.sr.pad.view.datapicker;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bravimex.hub.sr.pad.R;

import java.util.Locale;

/**
 * 日期+时间选择 (sr_widget_reminepicker), getTime() 为 "yyyy年MM月dd日 HH时mm分"
 */
public class ReWheelMain {
    public int screenheight;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public ReWheelMain(View view, boolean hasSelectTime) {
        datePicker = (DatePicker) view.findViewById(R.id.sr_date_picker);
        timePicker = (TimePicker) view.findViewById(R.id.sr_time_picker);
        timePicker.setIs24HourView(true);
    }

    /**
     * month is zero-based, as DatePicker expects, and getTime adds 1, so month 0 prints as 01.
     */
    public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
        datePicker.updateDate(year, month, day);
        // setHour and setMinute exist only from API level 23.
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
    }

    public String getTime() {
        // A fixed locale keeps the digits ASCII whatever the device language.
        return String.format(Locale.CHINA, "%04d年%02d月%02d日 %02d时%02d分", datePicker.getYear(),
                datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getHour(), timePicker.getMinute());
    }
}
