/*
 * Builds a ListView of years backed by SimpleYearsAdapter and loads schedule markers for one year.
 * The year comes from the "year" string argument and falls back to the current year. For each
 * month the first day's date string goes to LocalManager, and the twelve resulting maps go to the
 * adapter keyed by the year. Month clicks from the year views are passed on to the listener.
 */
package com.bravimex.scheduler.view.year;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bravimex.scheduler.constants.ScheduleConstants;
import com.bravimex.scheduler.manager.LocalManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 年视图：每行一年（日历范围内），显示参数 "year" 那一年及其有日程的日期，点某月回调 OnYearViewClickListener。
 */
public class SimpleMonthPickerFragment extends Fragment implements SimpleYearView.OnMonthClickListener {

    /**
     * First year of the range, the current year minus ScheduleConstants.MIN_YEAR; computed once
     * when the class loads.
     */
    public static final int MIN_CALENDAR_YEAR = Calendar.getInstance().get(Calendar.YEAR) - ScheduleConstants.MIN_YEAR;
    public static final int MAX_CALENDAR_YEAR = Calendar.getInstance().get(Calendar.YEAR) + ScheduleConstants.MAX_YEAR;

    public interface OnYearViewClickListener {
        /**
         * @param month 0-11
         */
        void onMonthSelectListener(int year, int month);
    }

    private OnYearViewClickListener onYearViewClickListener;

    public void setOnYearViewClickListener(OnYearViewClickListener listener) {
        this.onYearViewClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        SimpleYearsAdapter adapter = new SimpleYearsAdapter(getActivity(), this);
        adapter.setListView(listView);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        if (getArguments() != null) {
            try {
                // A missing or non-numeric argument throws NumberFormatException and leaves the
                // current year in place.
                year = Integer.parseInt(getArguments().getString("year"));
            } catch (NumberFormatException e) {
                // 保持当前年份
            }
        }
        LocalManager localManager = new LocalManager();
        List<Map<String, String>> points = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            // E.g. year 2024 and month 3 give "2024-03-01".
            points.add(localManager.findPointTypeByMonth(String.format(Locale.US, "%04d-%02d-01", year, month)));
        }
        adapter.addPointData(String.valueOf(year), points);
        listView.setAdapter(adapter);
        // Row index counts from MIN_CALENDAR_YEAR; years before it clamp to the first row.
        listView.setSelection(Math.max(0, year - MIN_CALENDAR_YEAR));
        return listView;
    }

    @Override
    public void onMonthClick(int year, int month) {
        if (onYearViewClickListener != null) {
            onYearViewClickListener.onMonthSelectListener(year, month);
        }
    }
}
