/*
 * Maintains a per-day cache that maps each calendar day to the businessIds of the schedules
 * occurring on it, expanding repeating schedules over every day they cover. addLocalCache loads
 * all cached days into a map keyed by date millis, appends the schedule's id to each covered day,
 * and writes back only the rows it changed. deleteCacheByBusinessId removes an id again.
 * findLocalCache turns one day's id list back into schedules moved onto that day, swapping in
 * finished records and counting them. findPointType builds the calendar-dot map for a week or a
 * month.
 */
package com.bravimex.scheduler.manager;

import android.text.TextUtils;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.constants.ScheduleConstants;
import com.bravimex.scheduler.dao.LocalDao;
import com.bravimex.scheduler.entity.FinishedScheduleEntity;
import com.bravimex.scheduler.entity.LocalEntity;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.utils.DateUtils;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地日程缓存（按天）：把每条日程按重复周期展开到它出现的每一天，日历的圆点和某天的日程列表都从这里读。
 */
public class LocalManager {
    private LocalDao localDao;
    /**
     * Set only by findLocalCache and read by getFinishCount, so it reflects the most recent day
     * queried on this instance.
     */
    private int finishCount;

    public LocalManager() {
        localDao = GreenDaoManager.getInstance().getSession().getLocalDao();
    }

    /**
     * 把日程登记到它出现的每一天。保存和同步在两个后台线程里同时登记，同一天的读改写要串行。
     */
    public void addLocalCache(ScheduleEntity schedule) {
        // Locking on the class object rather than on this instance makes separate LocalManager
        // instances exclude each other as well.
        synchronized (LocalManager.class) {
            addToDays(schedule);
        }
    }

    private void addToDays(ScheduleEntity schedule) {
        // Without a start time no occurrence can be computed, so these return before the database
        // is read.
        if (schedule == null || schedule.getStartTime() == null || TextUtils.equals("D", schedule.getOpType())) {
            return;
        }
        // Every cached row is loaded and keyed by its date's epoch millis. A lookup below matches
        // only when both dates are the same instant, so stored dates and computed dates must be
        // produced the same way.
        Map<Long, LocalEntity> days = new HashMap<>();
        for (LocalEntity entity : localDao.findAll()) {
            days.put(entity.getDate().getTime(), entity);
        }
        List<LocalEntity> changed = new ArrayList<>();
        // span is the number of extra days each occurrence also covers, so i runs from 0 to span
        // inclusive. With span 2, an occurrence starting on day 3 marks days 3, 4 and 5.
        int span = spanDays(schedule);
        for (LocalDate start : occurrenceStarts(schedule)) {
            for (int i = 0; i <= span; i++) {
                // Round-trips through a yyyy-MM-dd string so the key is a date-only value in the
                // same form as the stored rows.
                Date date = DateUtils.stringToDate("yyyy-MM-dd", start.plusDays(i).toString());
                LocalEntity entity = days.get(date.getTime());
                if (entity == null) {
                    // A new day row gets ShellSDK's current ada and a null id. It is put back into
                    // the map so later occurrences in this loop find and extend it.
                    entity = new LocalEntity(null, ShellSDK.getInstance().getCurrentAda(), date, schedule.getBusinessId());
                    days.put(date.getTime(), entity);
                } else if (!contains(entity.getSchedule_id(), schedule.getBusinessId())) {
                    // Starts the list when the stored string is empty; otherwise appends, so "a,b"
                    // becomes "a,b,c".
                    entity.setSchedule_id(TextUtils.isEmpty(entity.getSchedule_id()) ? schedule.getBusinessId()
                            : entity.getSchedule_id() + "," + schedule.getBusinessId());
                } else {
                    // The day already lists this id, so there is nothing to write and the row
                    // stays out of changed.
                    continue;
                }
                if (!changed.contains(entity)) {
                    changed.add(entity);
                }
            }
        }
        // Only rows created or extended in this call are written, as one batch.
        localDao.batchInsertOrUpdate(changed);
    }

    public void deleteCacheByBusinessId(String businessId) {
        synchronized (LocalManager.class) {
            // The removal and the two follow-up clean-up queries run in this order under the same
            // lock as addLocalCache, so a concurrent add cannot interleave with them.
            localDao.deleteLocalByBusinessId(businessId);
            localDao.replaceTwoCommasToOne();
            localDao.deleteOneCommaOrNull();
        }
    }

    public void updateLocal(ScheduleEntity schedule) {
        // Strips the old id from every day, then re-expands the schedule with its current dates
        // and repeat rule. The two calls take the lock separately.
        deleteCacheByBusinessId(schedule.getBusinessId());
        addLocalCache(schedule);
    }

    /**
     * 某天（yyyy-MM-dd）的日程：重复日程的时间移到这一天；这一天已完成的换成已完成记录。
     */
    public List<ScheduleEntity> findLocalCache(String date) {
        List<ScheduleEntity> result = new ArrayList<>();
        // Reset before the early return so an empty day reports zero.
        finishCount = 0;
        String businessIds = localDao.findBusinessIdByDate(date);
        if (TextUtils.isEmpty(businessIds)) {
            return result;
        }
        ScheduleManager scheduleManager = new ScheduleManager();
        FinishedScheduleManager finishedScheduleManager = new FinishedScheduleManager();
        LocalDate day = LocalDate.parse(date);
        // The whole comma list is passed in one call. Each returned schedule is then mapped to the
        // occurrence covering this day, and skipped if no occurrence covers it.
        for (ScheduleEntity schedule : scheduleManager.findSchedulesByBusinessId(businessIds)) {
            ScheduleEntity occurrence = occurrenceOn(schedule, day);
            if (occurrence == null) {
                continue;
            }
            FinishedScheduleEntity finished = finishedScheduleManager.findFinishSCByBusinessId(
                    "F" + DateUtils.getDateString("yyyyMMdd", occurrence.getStartTime()) + "_" + schedule.getBusinessId());
            if (finished != null && TextUtils.equals("Y", finished.getIsFinish())) {
                occurrence = scheduleManager.copyFinishedSchedule(finished);
                // The finished copy replaces the occurrence but keeps the schedule's primary key,
                // so callers still address the underlying schedule row.
                occurrence.setId(schedule.getId());
                finishCount++;
            }
            result.add(occurrence);
        }
        return result;
    }

    /**
     * 上一次 findLocalCache 那天已完成的个数。
     */
    public int getFinishCount() {
        return finishCount;
    }

    /**
     * 所在月每个有日程的日期（yyyy-MM-dd）及其日程类型。
     */
    public Map<String, String> findPointTypeByMonth(String date) {
        LocalDate day = LocalDate.parse(date);
        LocalDate start = day.withDayOfMonth(1);
        // First day of the month plus one month minus one day gives the last day. For a date in
        // February of a non-leap year, the range is day 1 to day 28.
        return findPointType(start, start.plusMonths(1).minusDays(1));
    }

    /**
     * 所在周（周一到周日）每个有日程的日期及其日程类型。
     */
    public Map<String, String> findPointTypeByWeek(String date) {
        // In Joda-Time's ISO chronology, withDayOfWeek(1) is Monday, so the range runs from Monday
        // to the following Sunday.
        LocalDate start = LocalDate.parse(date).withDayOfWeek(1);
        return findPointType(start, start.plusDays(6));
    }

    private Map<String, String> findPointType(LocalDate start, LocalDate end) {
        Map<String, String> result = new HashMap<>();
        List<LocalEntity> locals = localDao.findLocalsOfMonthByDate(start.toString(), end.toString());
        StringBuilder ids = new StringBuilder();
        for (LocalEntity local : locals) {
            // All day lists are joined into one string with a trailing comma, so the schedule
            // types are loaded in a single query. Ids repeated across days are not removed.
            ids.append(local.getSchedule_id()).append(",");
        }
        if (ids.length() == 0) {
            return result;
        }
        Map<String, String> types = new HashMap<>();
        for (ScheduleEntity schedule : new ScheduleManager().findSchedulesByBusinessId(ids.toString())) {
            types.put(schedule.getBusinessId(), schedule.getScheduleType());
        }
        // Each day gets the type of the first id in its list that still resolves to a schedule.
        // Ids without a schedule are skipped, and a day with none gets no entry.
        for (LocalEntity local : locals) {
            for (String id : local.getSchedule_id().split(",")) {
                if (types.containsKey(id)) {
                    result.put(DateUtils.getDateString("yyyy-MM-dd", local.getDate()), types.get(id));
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 每次出现的开始日期：不重复只有开始那天；重复则按周期直到重复结束日（含），
     * 没有结束日则到 ScheduleConstants.MAX_YEAR 年后的年底（日历能翻到的最后一天）。
     */
    public static List<LocalDate> occurrenceStarts(ScheduleEntity schedule) {
        List<LocalDate> starts = new ArrayList<>();
        LocalDate first = LocalDate.fromDateFields(schedule.getStartTime());
        // With no end date the series runs to 31 December of the current year plus MAX_YEAR. A
        // daily schedule can therefore produce thousands of starts.
        LocalDate last = schedule.getEndRepeatTime() != null ? LocalDate.fromDateFields(schedule.getEndRepeatTime())
                : new LocalDate(Calendar.getInstance().get(Calendar.YEAR) + ScheduleConstants.MAX_YEAR, 12, 31);
        int repeat;
        try {
            repeat = Integer.parseInt(schedule.getRepeat());
        } catch (Exception e) {
            repeat = ScheduleConstants.REPEAT_CYCLE_NEVER;
        }
        if (repeat < ScheduleConstants.REPEAT_CYCLE_DAILY || repeat > ScheduleConstants.REPEAT_CYCLE_YEARLY) {
            starts.add(first);
            return starts;
        }
        for (int k = 0; ; k++) {
            // Each start is computed from first plus k whole periods, not from the previous start,
            // so month steps do not drift. A monthly series from day 31 gives day 31, then the
            // last day of the next month, then day 31 again, because Joda clamps each plusMonths
            // result separately.
            LocalDate next = step(first, repeat, k);
            if (next.isAfter(last)) {
                break;
            }
            starts.add(next);
        }
        return starts;
    }

    private static LocalDate step(LocalDate first, int repeat, int k) {
        switch (repeat) {
            case ScheduleConstants.REPEAT_CYCLE_DAILY:
                return first.plusDays(k);
            case ScheduleConstants.REPEAT_CYCLE_WEEKLY:
                return first.plusWeeks(k);
            case ScheduleConstants.REPEAT_CYCLE_TWO_WEEKLY:
                return first.plusWeeks(2 * k);
            case ScheduleConstants.REPEAT_CYCLE_MONTHLY:
                return first.plusMonths(k);
            case ScheduleConstants.REPEAT_CYCLE_SEASON:
                return first.plusMonths(3 * k);
            case ScheduleConstants.REPEAT_CYCLE_HALF_YEAR:
                return first.plusMonths(6 * k);
            // Reached by REPEAT_CYCLE_YEARLY and by any other value inside the accepted range that
            // is not listed above.
            default:
                return first.plusYears(k);
        }
    }

    private static int spanDays(ScheduleEntity schedule) {
        // A missing end time, or one before the start, counts as a single-day event with span 0.
        if (schedule.getEndTime() == null || schedule.getEndTime().before(schedule.getStartTime())) {
            return 0;
        }
        return DateUtils.getGapCount(schedule.getStartTime(), schedule.getEndTime());
    }

    /**
     * 覆盖这一天的那次出现（开始、结束时间移过去），没有则为 null。
     */
    private static ScheduleEntity occurrenceOn(ScheduleEntity schedule, LocalDate day) {
        int span = spanDays(schedule);
        LocalDate first = LocalDate.fromDateFields(schedule.getStartTime());
        for (LocalDate start : occurrenceStarts(schedule)) {
            // Matches when start is at or before day and start plus span is at or after day. With
            // span 2, a start on day 10 covers days 10 to 12.
            if (!start.isAfter(day) && !start.plusDays(span).isBefore(day)) {
                ScheduleEntity occurrence;
                try {
                    // The clone takes the shifted times, leaving the schedule passed in unchanged.
                    occurrence = (ScheduleEntity) schedule.clone();
                } catch (CloneNotSupportedException e) {
                    occurrence = schedule;
                }
                // Whole-day distance from the first start to this start, applied to the start, end
                // and remind times so their time of day stays the same. For a weekly schedule
                // queried in its third week, the shift is 14 days.
                int shift = Days.daysBetween(first, start).getDays();
                if (shift != 0) {
                    occurrence.setStartTime(shiftDays(schedule.getStartTime(), shift));
                    occurrence.setEndTime(shiftDays(schedule.getEndTime(), shift));
                    if (schedule.getRemindTime() != null) {
                        occurrence.setRemindTime(shiftDays(schedule.getRemindTime(), shift));
                    }
                }
                return occurrence;
            }
            // Starts are in ascending order, so once one lies after the day, no later start can
            // cover it.
            if (start.isAfter(day)) {
                break;
            }
        }
        return null;
    }

    private static Date shiftDays(Date date, int days) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding on Calendar.DATE keeps the wall-clock time across daylight-saving changes, unlike
        // adding fixed 24-hour blocks of milliseconds.
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    private static boolean contains(String ids, String businessId) {
        if (TextUtils.isEmpty(ids)) {
            return false;
        }
        // Exact match on each comma-separated piece, so id "12" is not found in "112,3".
        for (String id : ids.split(",")) {
            if (id.equals(businessId)) {
                return true;
            }
        }
        return false;
    }
}
