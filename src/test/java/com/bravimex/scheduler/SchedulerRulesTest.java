/*
 * Tests the scheduler's date and reminder rules on the signed-in setup from `SchedulerTestBase`.
 * It covers the occurrence start days produced for repeat codes, and the per-day cache that
 * `LocalManager` builds for a repeating event spanning two days. It also covers the mapping
 * between reminder texts and codes and the remind time each code yields. Finally it checks the
 * alarms registered in `AlarmManager` for reminders whose first time has already passed. Schedules
 * are written with `store`, so the schedule row and the day cache are both in place before the
 * assertions.
 */
package com.bravimex.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.manager.LocalManager;
import com.bravimex.scheduler.manager.ScheduleManager;
import com.bravimex.scheduler.utils.DateUtils;
import com.bravimex.scheduler.utils.ShowViewTextUtil;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SchedulerRulesTest extends SchedulerTestBase {

    /**
     * Parses a local date and minute with the scheduler's own date helper.
     */
    private static Date at(String dateTime) {
        return DateUtils.stringToDate("yyyy-MM-dd HH:mm", dateTime);
    }

    @Test
    public void repeatCyclesStepFromTheFirstDayAndStopAtTheEndOfRepeat() {
        ScheduleEntity monthly = new ScheduleEntity();
        monthly.setStartTime(at("2027-01-31 09:00"));
        // Starting on January 31 with repeat "5", the days are Jan 31, Feb 28 and Mar 31. Each
        // step is taken from the first day, not the previous occurrence, so the short February
        // does not pull March back to the 28th.
        monthly.setRepeat("5");
        monthly.setEndRepeatTime(DateUtils.stringToDate("yyyy-MM-dd", "2027-03-31"));
        assertEquals(Arrays.asList(new LocalDate(2027, 1, 31), new LocalDate(2027, 2, 28), new LocalDate(2027, 3, 31)),
                LocalManager.occurrenceStarts(monthly));

        // Repeat "1" yields only the start day.
        monthly.setRepeat("1");
        assertEquals(Arrays.asList(new LocalDate(2027, 1, 31)), LocalManager.occurrenceStarts(monthly));

        ScheduleEntity yearly = new ScheduleEntity();
        yearly.setStartTime(at("2025-06-01 09:00"));
        yearly.setRepeat("8");
        // With no end date, repeat "8" runs through two years after the current year. For example,
        // in 2026 `lastYear` is 2028, giving 2028 - 2025 + 1 = 4 starts, with June 1, 2028 at
        // index 3.
        int lastYear = Calendar.getInstance().get(Calendar.YEAR) + 2;
        assertEquals(new LocalDate(lastYear, 6, 1), LocalManager.occurrenceStarts(yearly).get(lastYear - 2025));
        assertEquals(lastYear - 2025 + 1, LocalManager.occurrenceStarts(yearly).size());
    }

    @Test
    public void aDayListShowsEachDayOfAMultiDayEventAtThatOccurrenceAndForgetsADeletedOne() {
        ScheduleEntity trip = store("出差", at("2027-03-01 22:00"), "3", DateUtils.stringToDate("yyyy-MM-dd", "2027-03-10"), "-1");
        // The end time moves to the next morning after `store`. Both the schedule row and the day
        // cache are then rewritten, so each occurrence covers two days.
        trip.setEndTime(at("2027-03-02 08:00"));
        new ScheduleManager().update(trip);
        LocalManager local = new LocalManager();
        local.updateLocal(trip);

        // The Mar 8 occurrence, running 22:00 to 08:00, is listed under Mar 9 with the
        // occurrence's own start time, not the first one.
        assertEquals(at("2027-03-08 22:00"), local.findLocalCache("2027-03-09").get(0).getStartTime());
        assertEquals(1, local.findLocalCache("2027-03-02").size());
        // Mar 3 holds nothing: the first occurrence covers only Mar 1 and 2.
        assertTrue(local.findLocalCache("2027-03-03").isEmpty());

        // Deleting the stored row also removes its day entries and the month's day markers.
        new ScheduleManager().delete(new ScheduleManager().findScheduleByBusinessId(trip.getBusinessId()));
        assertTrue(local.findLocalCache("2027-03-08").isEmpty());
        assertTrue(local.findPointTypeByMonth("2027-03-01").isEmpty());
    }

    @Test
    public void reminderTextsAndTimesFollowTheChosenOption() {
        // Texts come from the same string resources the helper uses, so each round trip compares
        // like with like.
        String oneDay = app.getString(R.string.sc_plus_schedule_remind_time_1d);
        assertEquals("6", ShowViewTextUtil.aHeadTextToType(app, oneDay));
        assertEquals(oneDay, ShowViewTextUtil.typeTextToAhead(app, "6"));
        assertEquals("-1", ShowViewTextUtil.aHeadTextToType(app, app.getString(R.string.sc_plus_schedule_remind_time_none)));
        assertEquals("4", ShowViewTextUtil.cycleTextToNum(app, app.getString(R.string.sc_repet_cycle_every_tow_week)));
        assertEquals(app.getString(R.string.sc_repet_cycle_every_quarter), ShowViewTextUtil.numToCycleText(app, "6"));

        ScheduleEntity entity = new ScheduleEntity();
        entity.setStartTime(at("2027-05-02 10:00"));
        entity.setaHead("6");
        // Code "6" sets the reminder one day before the start: May 2 10:00 gives May 1 10:00.
        assertEquals(at("2027-05-01 10:00"), ShowViewTextUtil.aHeadToRemindTime(entity));
        entity.setaHead("-1");
        // Code "-1" means no reminder, so no remind time is produced.
        assertNull(ShowViewTextUtil.aHeadToRemindTime(entity));
    }

    @Test
    public void aPastDailyReminderIsArmedForItsNextDayAndAPastOneTimeReminderNotAtAll() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // 23 hours ago puts the time of day one hour ahead of now. The next day's occurrence is
        // therefore an hour in the future.
        Date yesterday = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L + 60 * 60 * 1000L);
        // A one-time schedule whose reminder has passed registers no alarm.
        store("一次", yesterday, "1", null, "0");
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        store("每天", yesterday, "2", null, "0");
        long trigger = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
        Calendar expected = Calendar.getInstance();
        expected.setTime(yesterday);
        expected.add(Calendar.DATE, 1);
        // The expected trigger drops seconds and milliseconds, so the alarm is set on the whole
        // minute.
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), trigger);
    }

    @Test
    public void aPastWeeklyReminderIsArmedForTodaysOccurrence() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Two weeks ago plus one hour: adding 14 days lands one hour from now, today's occurrence.
        Date twoWeeksAgo = new Date(System.currentTimeMillis() - 14 * 24 * 3600 * 1000L + 60 * 60 * 1000L);
        store("每周", twoWeeksAgo, "3", null, "0");
        Calendar expected = Calendar.getInstance();
        expected.setTime(twoWeeksAgo);
        expected.add(Calendar.DATE, 14);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
    }
}
