/*
 * Formats, parses and compares dates with SimpleDateFormat in the US locale, building a new
 * formatter on every call. Parsing reports failure as null, or as 0 for epoch millis, instead of
 * throwing. Truncation to a pattern works by formatting the date and then parsing the text back.
 */
package com.bravimex.scheduler.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期工具：格式化、解析、天数差。
 */
public class DateUtils {

    public static String getCurrentDate(String pattern) {
        return getDateString(pattern, new Date());
    }

    /**
     * A null date gives an empty string, so callers never get null text.
     */
    public static String getDateString(String pattern, Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getDateString(Date date) {
        return getDateString("yyyy-MM-dd HH:mm", date);
    }

    /**
     * 解析失败返回 null。
     */
    public static Date stringToDate(String pattern, String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按格式截断日期，如 "yyyy" 得到当年 1 月 1 日 0 点。
     */
    public static Date getDate(String pattern, Date date) {
        // Fields absent from the pattern reset on parse: with "yyyy-MM", 2024-05-17 14:30 becomes
        // 2024-05-01 00:00.
        return stringToDate(pattern, getDateString(pattern, date));
    }

    public static long getLongTime(String pattern, String date) {
        Date d = stringToDate(pattern, date);
        return d == null ? 0 : d.getTime();
    }

    /**
     * 两个日期相差的自然天数（只看日期，不看时分）。
     */
    public static int getGapCount(Date startDate, Date endDate) {
        // Both ends drop to local midnight, so 2024-03-01 23:00 to 2024-03-03 01:00 counts 2.
        // Adding the DST offsets and rounding absorbs the hour that a daylight-saving switch adds
        // or removes.
        Calendar from = dayStart(startDate);
        Calendar to = dayStart(endDate);
        return (int) Math.round((to.getTimeInMillis() - from.getTimeInMillis()
                + to.get(Calendar.DST_OFFSET) - from.get(Calendar.DST_OFFSET)) / (24 * 3600 * 1000.0));
    }

    public static long countSecondBetweenTwoDates(Date startDate, Date endDate) {
        // Integer division truncates toward zero, and the result is negative when end precedes
        // start.
        return (endDate.getTime() - startDate.getTime()) / 1000;
    }

    /**
     * 系统日历 RRULE 的 UNTIL 格式（UTC）。
     */
    public static String generateSpecificFormat(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        // The format is forced to UTC so the text matches its trailing Z whatever the device time
        // zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static Calendar dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
