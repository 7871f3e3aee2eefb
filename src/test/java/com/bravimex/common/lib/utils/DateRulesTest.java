/*
 * Checks the date helpers and the lunar picker. Expiry and deadline windows are built from offsets
 * of today, so they hold on any day the test runs. Formatting and parsing are checked on fixed
 * dates, and the lunar leap-month and conversion rules on 2020. The picker runs inside a real
 * activity, and its value is read back through its change listener.
 */
package com.bravimex.common.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bravimex.common.lib.view.pickerView.DatePickView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

/** Date rules the CRM coupon/e-card expiry colouring and the lunar birthday pickers rest on. */
@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {

    /**
     * Formats the date that lies the given number of days from now, so that -1 gives yesterday and
     * 30 gives the thirtieth day ahead.
     */
    private static String daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return DateUtil.dateToSting(c.getTime());
    }

    @Test
    public void expiryAndDeadline() {
        // Today counts as not expired and yesterday as expired; text that cannot be parsed is
        // treated as expired too.
        assertFalse(DateUtil.isExpired(daysFromToday(0)));
        assertTrue(DateUtil.isExpired(daysFromToday(-1)));
        assertTrue(DateUtil.isExpired("not a date"));
        // The window is expected to include the thirtieth day, even with a time part appended, and
        // to exclude day 31 and any past day.
        assertTrue(DateUtil.isInDeadLine(daysFromToday(30) + " 00:00:00", 30));
        assertFalse(DateUtil.isInDeadLine(daysFromToday(31), 30));
        assertFalse(DateUtil.isInDeadLine(daysFromToday(-1), 30));
    }

    @Test
    public void formatsAndParses() {
        assertEquals("2024-05-01", DateUtil.formatDateToYYYYMMDD("2024-05-01 13:45:00"));
        Date d = DateUtil.stringToDate("2024-05-01");
        assertEquals("2024-05-01 00:00:00", DateUtil.dateTimeToString(d));
        assertTrue(DateUtil.parseDate("2024-05-01 00:00:01") > DateUtil.parseDate("2024-05-01 00:00:00"));
        // Months are 1-based here, so 2 is February, which has 29 days in 2024.
        assertEquals(29, DateUtil.getMaxDayByYearAndMonth(2024, 2));
    }

    @Test
    public void lunarCalendar() {
        assertEquals(4, LunarCalendar.leapMonth(2020));
        assertEquals(0, LunarCalendar.leapMonth(2021));
        // A year with a leap month lists 13 months, and index 4 holds the leap month, right after
        // the regular month it repeats.
        assertEquals(13, LunarCalendar.getMonthData(2020, true).size());
        assertEquals("闰四月", LunarCalendar.getMonthData(2020, true).get(4));
        assertEquals("2020-01-25", LunarCalendar.lunarToStrDate("2020年正月初一"));
        assertEquals("2023年正月初一", LunarCalendar.strDateToStrlunar("2023-01-22"));
        assertEquals("2020-05-23", LunarCalendar.lunarToStrDate("2020年闰四月初一"));
        // The fourth value carries the leap month (4 here), while a solar date string gives -1
        // there.
        int[] ints = LunarCalendar.dateToInts("2020年闰四月初五");
        assertEquals(2020, ints[0]);
        assertEquals(4, ints[1]);
        assertEquals(5, ints[2]);
        assertEquals(4, ints[3]);
        assertEquals(-1, LunarCalendar.dateToInts("2020-03-07")[3]);
        // The expected -1 is the one-day gap between the day parts alone, although the years are
        // decades apart.
        assertEquals(-1, LunarCalendar.diffDays("2026年冬月初五", "1980年冬月初六"));
    }

    /** Taps a wheel of the picker (0 year, 1 month, 2 day) without moving it: it reports its item. */
    private static void tap(DatePickView picker, int wheel) {
        // The wheel index is the picker's child index.
        View view = picker.getChildAt(wheel);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 10 ms apart count as a tap, not a scroll. Idling the
        // main looper then runs whatever the tap posted.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theLunarPickerGivesTheRegularMonthItsOwnDaysBesideItsLeapMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatePickView picker = new DatePickView(activity);
        activity.setContentView(picker);
        // A one-element array lets the lambda store each reported value.
        final String[] picked = new String[1];
        picker.setPickChangListener(value -> picked[0] = value);
        // The regular fourth month of 2020 has a thirtieth day, so tapping the month wheel and
        // then the day wheel reports the date unchanged.
        picker.setCurrentDate("2020年四月三十");
        tap(picker, 1);
        tap(picker, 2);
        assertEquals("2020年四月三十", picked[0]);
        // The leap fourth month ends a day earlier, so the day wheel is expected to settle on its
        // last day, not on day thirty.
        picker.setCurrentDate("2020年闰四月三十");
        tap(picker, 2);
        assertTrue(picked[0].endsWith("廿九"));
    }
}
