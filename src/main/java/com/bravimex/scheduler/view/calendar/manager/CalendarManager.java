/*
 * Holds the selected day and the first day of the page being shown, and moves both within an
 * inclusive min/max range, telling a listener whenever the shown page changes. active is the first
 * of the month in month view and the Monday of the week in week view. start() picks between these
 * from the current state, so state must be set before start() is called.
 */
package com.bravimex.scheduler.view.calendar.manager;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历的状态：选中日、显示的月（或周）、可翻动的范围。周从周一开始。
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    public interface OnMonthChangeListener {
        void monthChange(String date, LocalDate localDate);
    }

    private LocalDate selected;
    private LocalDate active;
    private final LocalDate minDate;
    private final LocalDate maxDate;
    private State state;
    private OnMonthChangeListener monthChangeListener;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.selected = selected;
        this.state = state;
        this.minDate = minDate;
        this.maxDate = maxDate;
        // Runs after state is set because start() reads it.
        this.active = start(selected);
    }

    public void setMonthChangeListener(OnMonthChangeListener monthChangeListener) {
        this.monthChangeListener = monthChangeListener;
    }

    public State getState() {
        return state;
    }

    public void toggleView() {
        state = state == State.MONTH ? State.WEEK : State.MONTH;
        // Switching views recenters on the selected day, not on the page that was showing.
        active = start(selected);
    }

    public LocalDate getSelectedDay() {
        return selected;
    }

    public LocalDate getActiveMonth() {
        // In week view this is the selected day's month, not the month of the shown week.
        return state == State.MONTH ? active : selected.withDayOfMonth(1);
    }

    /**
     * 例如 "12月 2026年"：最后一个字符前的 4 位是年份。
     */
    public String getHeaderText() {
        // In week view the Thursday names the month, which is the month holding at least four of
        // the week's days: the week of Monday 2024-04-29 shows "5月 2024年".
        LocalDate month = state == State.MONTH ? active : active.plusDays(3);
        return month.getMonthOfYear() + "月 " + month.getYear() + "年";
    }

    /**
     * 选中某天；不在当前显示的月（周）里就跳过去。超出范围的日期不选。
     */
    public boolean selectDay(LocalDate date) {
        if (date.isBefore(minDate) || date.isAfter(maxDate)) {
            return false;
        }
        selected = date;
        LocalDate newActive = start(date);
        if (!newActive.equals(active)) {
            active = newActive;
            // The listener fires only when the page changes, not when a new day is picked on the
            // same page.
            notifyChange();
        }
        return true;
    }

    public boolean next() {
        return move(1);
    }

    public boolean prev() {
        return move(-1);
    }

    private boolean move(int step) {
        LocalDate newActive = state == State.MONTH ? active.plusMonths(step) : active.plusWeeks(step);
        LocalDate last = state == State.MONTH ? newActive.plusMonths(1).minusDays(1) : newActive.plusDays(6);
        // A page is refused only when it lies wholly outside the range. A page that partly
        // overlaps the range is allowed.
        if (last.isBefore(minDate) || newActive.isAfter(maxDate)) {
            return false;
        }
        active = newActive;
        notifyChange();
        return true;
    }

    /**
     * 要显示的日期：月视图为包含本月的整周，周视图为 7 天。
     */
    public List<LocalDate> getDays() {
        List<LocalDate> days = new ArrayList<>();
        LocalDate from = active.withDayOfWeek(1);
        // May 2024 runs from Monday 29 April through Sunday 2 June, which is 35 days and always
        // whole weeks.
        LocalDate to = state == State.MONTH ? active.plusMonths(1).minusDays(1).withDayOfWeek(7) : from.plusDays(6);
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            days.add(d);
        }
        return days;
    }

    private LocalDate start(LocalDate date) {
        return state == State.MONTH ? date.withDayOfMonth(1) : date.withDayOfWeek(1);
    }

    private void notifyChange() {
        if (monthChangeListener != null) {
            monthChangeListener.monthChange(active.toString(), active);
        }
    }
}
