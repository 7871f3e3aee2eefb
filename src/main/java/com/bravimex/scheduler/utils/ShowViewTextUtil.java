/*
 * Converts reminder and repeat codes between stored numeric strings and localized display text,
 * and derives reminder offsets. AHEAD_TEXTS and AHEAD_MINUTES are index-aligned, so one reminder
 * code picks both its label and its minutes. Repeat codes are one-based positions in CYCLE_TEXTS.
 */
package com.bravimex.scheduler.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.scheduler.R;
import com.bravimex.scheduler.entity.ScheduleEntity;

import java.util.Date;

/**
 * 界面文字与存储代码互转：提醒（aHead，-1 不提醒，0..8 见 ScheduleConstants.AHEAD_TIME_*）、
 * 重复周期（repeat，1..8 见 ScheduleConstants.REPEAT_CYCLE_*）。
 */
public class ShowViewTextUtil {

    private static final int[] AHEAD_TEXTS = {R.string.sc_plus_schedule_remind_time_now, R.string.sc_plus_schedule_remind_time_5m,
            R.string.sc_plus_schedule_remind_time_15m, R.string.sc_plus_schedule_remind_time_30m, R.string.sc_plus_schedule_remind_time_1h,
            R.string.sc_plus_schedule_remind_time_2h, R.string.sc_plus_schedule_remind_time_1d, R.string.sc_plus_schedule_remind_time_2d,
            R.string.sc_plus_schedule_remind_time_1w};
    /**
     * Must stay the same length and order as AHEAD_TEXTS.
     */
    private static final int[] AHEAD_MINUTES = {0, 5, 15, 30, 60, 120, 24 * 60, 2 * 24 * 60, 7 * 24 * 60};

    private static final int[] CYCLE_TEXTS = {R.string.sc_repeat_cycle_never, R.string.sc_repet_cycle_every_day,
            R.string.sc_repet_cycle_every_week, R.string.sc_repet_cycle_every_tow_week, R.string.sc_repet_cycle_every_month,
            R.string.sc_repet_cycle_every_quarter, R.string.sc_repet_cycle_every_half_year, R.string.sc_repet_cycle_every_year};

    public static String aHeadTextToType(Context context, String text) {
        for (int i = 0; i < AHEAD_TEXTS.length; i++) {
            // The input is trimmed before it is compared to each localized label, and the matching
            // position becomes the code.
            if (TextUtils.equals(context.getString(AHEAD_TEXTS[i]), text == null ? null : text.trim())) {
                return String.valueOf(i);
            }
        }
        // Unmatched or null text gives "-1", the no-reminder code.
        return "-1";
    }

    public static String typeTextToAhead(Context context, String type) {
        int i = parse(type, -1);
        // Non-numeric or out-of-range codes, including -1, show the no-reminder label.
        if (i < 0 || i >= AHEAD_TEXTS.length) {
            return context.getString(R.string.sc_plus_schedule_remind_time_none);
        }
        return context.getString(AHEAD_TEXTS[i]);
    }

    public static String cycleTextToNum(Context context, String text) {
        for (int i = 0; i < CYCLE_TEXTS.length; i++) {
            if (TextUtils.equals(context.getString(CYCLE_TEXTS[i]), text == null ? null : text.trim())) {
                // Codes are one-based: the first label (never) is "1", and unmatched text also
                // falls back to "1".
                return String.valueOf(i + 1);
            }
        }
        return "1";
    }

    public static String numToCycleText(Context context, String num) {
        int i = parse(num, 1);
        if (i < 1 || i > CYCLE_TEXTS.length) {
            // Bad codes clamp to 1, so the never label shows.
            i = 1;
        }
        return context.getString(CYCLE_TEXTS[i - 1]);
    }

    /**
     * 提前的分钟数；不提醒为 0。
     */
    public static int aHeadToMinute(ScheduleEntity entity) {
        int i = parse(entity.getaHead(), -1);
        return i < 0 || i >= AHEAD_MINUTES.length ? 0 : AHEAD_MINUTES[i];
    }

    /**
     * 提醒时间 = 开始时间 - 提前量；不提醒或无开始时间时为 null。
     */
    public static Date aHeadToRemindTime(ScheduleEntity entity) {
        int i = parse(entity.getaHead(), -1);
        if (i < 0 || i >= AHEAD_MINUTES.length || entity.getStartTime() == null) {
            return null;
        }
        // Code "3" is 30 minutes, so a 10:00 start gives a 09:30 reminder. The 1000L keeps the
        // product in long.
        return new Date(entity.getStartTime().getTime() - AHEAD_MINUTES[i] * 60 * 1000L);
    }

    private static int parse(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            // Catching every Exception also covers a null value, which returns the default.
            return def;
        }
    }
}
