/*
 * Hosts a collapsible calendar that switches between month and week layouts and marks days that
 * have schedules, using data queried from LocalManager. initData builds a CalendarManager whose
 * range ends on December 31 two years after the current year. It then loads the current month's
 * markers on a worker thread and applies them on the UI thread through RefreshViewHandler. Date
 * selection, title taps and month changes go to the host activity, which must implement
 * OnCalendarClickListener. mSelectDate and mLocalDate hold the last selected day so that toggling
 * between layouts can restore it.
 */
package com.bravimex.scheduler.module.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravimex.scheduler.R;
import com.bravimex.scheduler.intf.OnNavTodayClickListener;
import com.bravimex.scheduler.manager.LocalManager;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.view.calendar.CollapseCalendarView;
import com.bravimex.scheduler.view.calendar.manager.CalendarManager;
import com.bravimex.scheduler.view.calendar.manager.ResizeManager;

import java.util.Date;
import java.util.Map;

import org.joda.time.LocalDate;

public class MonthViewFragment extends Fragment implements OnNavTodayClickListener, View.OnClickListener
        , CollapseCalendarView.OnDateSelect, CollapseCalendarView.OnTitleClickListener
        , CalendarManager.OnMonthChangeListener, ResizeManager.OnAnimFinishListener {

    private static final String TAG = "MonthViewFragment";

    private ImageView switchCalendarIv;

    private CollapseCalendarView calendarView;
    /**
     * Stays null until a date is selected, so the week-to-month toggle skips re-selection until
     * then.
     */
    private LocalDate mLocalDate;
    private OnCalendarClickListener mCalendarClickListener;
    private CalendarManager mManager;
    /**
     * Kept in yyyy-MM-dd form. It starts as today and is updated in onDateSelected.
     */
    private String mSelectDate;
    private LocalManager localManager;
    private Map<String, String> scheduleTypeMap;
    /**
     * Created in initData on the UI thread, so with the no-argument Handler constructor its
     * messages are handled on that thread.
     */
    private RefreshViewHandler mRefreshViewHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sc_fragment_month, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        registerView(view);
        initData();
        setListener();
    }


    private void setListener() {
        switchCalendarIv.setOnClickListener(this);
        calendarView.setDateSelectListener(this);
        calendarView.setTitleClickListener(this);
        mManager.setMonthChangeListener(this);
        calendarView.setOnSlideFinishListener(this);

    }


    private void registerView(View view) {
        calendarView = (CollapseCalendarView) view.findViewById(R.id.sc_month_calendar);
        switchCalendarIv = (ImageView) view.findViewById(R.id.sc_iv_week_month_switch);
    }

    private void initData() {
        // This cast throws ClassCastException if the host activity does not implement
        // OnCalendarClickListener.
        mCalendarClickListener = (OnCalendarClickListener) getActivity();
        mSelectDate = DateUtils.getCurrentDate("yyyy-MM-dd");
        localManager = new LocalManager();
        mRefreshViewHandler = new RefreshViewHandler();
        // For current year Y this gives "Y-12-31", so the calendar range ends on December 31 of
        // year Y+2.
        String endDate = DateUtils.getCurrentDate("yyyy") + "-12-31";
        LocalDate yearsDago = LocalDate.fromDateFields(DateUtils.getDate("yyyy", new Date())).minusYears(2);
        LocalDate yearsAfter = LocalDate.fromDateFields(DateUtils.stringToDate("yyyy-MM-dd", endDate)).plusYears(2);
        mManager = new CalendarManager(LocalDate.now(), CalendarManager.State.MONTH, yearsDago, yearsAfter);
        calendarView.init(mManager);
        // The month query runs on a worker thread. It writes scheduleTypeMap before sending the
        // message, and the handler reads that field once the message arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                scheduleTypeMap = localManager.findPointTypeByMonth(DateUtils.getCurrentDate("yyyy-MM-dd"));
                mRefreshViewHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    class RefreshViewHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showSchedulePoint(scheduleTypeMap);
        }
    }

    public void showSchedulePoint(Map<String, String> scheduleTypeMap) {
        calendarView.setMapData(scheduleTypeMap);
    }

    /**
     * month is zero-based and the string is not zero-padded, so month 0 gives "<year>-1-1".
     */
    public void setYearAndMonth(final int year, final int month) {
        calendarView.changeDate(year + "-" + (month + 1) + "-1");
    }

    public interface OnCalendarClickListener {
        void onDateSelect(LocalDate date);

        void onTitleClick(String time);

        void onMonthChange(LocalDate monthAndYear);
    }

    @Override
    public void onTodayClick() {
        calendarView.changeDate(LocalDate.now().toString());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sc_iv_week_month_switch) {
            // Going from month to week switches the icon, toggles and relayouts the calendar, then
            // loads week markers for the last selected day. These queries run on the UI thread,
            // unlike the first load.
            if (mManager.getState() == CalendarManager.State.MONTH) {
                switchCalendarIv.setBackgroundResource(R.drawable.sc_ico_down_blue);
                mManager.toggleView();
                calendarView.populateLayout();
                Map<String, String> weekScheduleTypeMap = localManager.findPointTypeByWeek(mSelectDate);
                calendarView.setMapData(weekScheduleTypeMap);
            } else if (mManager.getState() == CalendarManager.State.WEEK) {
                switchCalendarIv.setBackgroundResource(R.drawable.sc_ico_up_blue);
                mManager.toggleView();
                calendarView.populateLayout();
                // Going back to the month layout loads month markers and moves the calendar to the
                // last selected day. It then repeats the selection so the activity is notified
                // again, which onDateSelected skips when mLocalDate is still null.
                Map<String, String> monthScheduleTypeMap = localManager.findPointTypeByMonth(mSelectDate);
                calendarView.changeDate(mSelectDate);
                calendarView.setMapData(monthScheduleTypeMap);
                onDateSelected(mLocalDate);
            }
        }
    }

    @Override
    public void onDateSelected(LocalDate date) {
        // Null dates are ignored, so the stored selection and the activity see only real
        // selections.
        if (date != null) {
            mLocalDate = date;
            mSelectDate = mLocalDate.toString();
            mCalendarClickListener.onDateSelect(date);
        }
    }

    @Override
    public void onTitleClick() {
        String headText = mManager.getHeaderText();
        // Keeps the four characters that end one character before the end of the header. For a
        // 10-character header that is indexes 5 to 8. A header shorter than 5 characters throws
        // StringIndexOutOfBoundsException.
        headText = headText.substring(headText.length() - 5, headText.length() - 1);
        mCalendarClickListener.onTitleClick(headText);
    }

    @Override
    public void monthChange(final String date, final LocalDate localDate) {
        // Only localDate is used, and its toString gives the yyyy-MM-dd form that the queries
        // take.
        showNextMonthPoint(localDate.toString());
    }

    public void showNextMonthPoint(String start) {
        Map<String, String> pointTypeMap = null;
        // If the state is neither MONTH nor WEEK, the map stays null and null is passed to the
        // calendar.
        if (mManager.getState() == CalendarManager.State.MONTH) {
            pointTypeMap = localManager.findPointTypeByMonth(start);
        } else if (mManager.getState() == CalendarManager.State.WEEK) {
            pointTypeMap = localManager.findPointTypeByWeek(start);
        }
        calendarView.setMapData(pointTypeMap);
    }

    /**
     * A slide up or down sets the same icons as the matching onClick branch, so the icon follows
     * the layout whichever way it was changed.
     */
    @Override
    public void onSlideUp() {
        switchCalendarIv.setBackgroundResource(R.drawable.sc_ico_down_blue);
    }

    @Override
    public void onSlideDown() {
        switchCalendarIv.setBackgroundResource(R.drawable.sc_ico_up_blue);
    }
}
