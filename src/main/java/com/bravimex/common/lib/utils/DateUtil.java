package com.bravimex.common.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期串为 yyyy-MM-dd，时间串为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

    public static final String PATTERN_DATE = "yyyy-MM-dd";
    public static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 当前时间，yyyy-MM-dd HH:mm:ss */
    public static String formatCurrentDate() {
        return formatCurrentDate(new Date());
    }

    public static String formatCurrentDate(Date date) {
        return format(date, PATTERN_DATE_TIME);
    }

    public static String dateTimeToString(Date date) {
        return format(date, PATTERN_DATE_TIME);
    }

    /** 日期，yyyy-MM-dd */
    public static String dateToSting(Date date) {
        return format(date, PATTERN_DATE);
    }

    public static String formatCurrentDate_yyyyMMdd() {
        return dateToSting(new Date());
    }

    /** 取日期串（或时间串）的 yyyy-MM-dd 部分，无法解析时原样返回 */
    public static String formatBy_YYYYMMdd(String date) {
        Date d = stringToDate(date);
        return d == null ? date : dateToSting(d);
    }

    public static String formatDateToYYYYMMDD(String date) {
        return formatBy_YYYYMMdd(date);
    }

    /** 解析 yyyy-MM-dd 开头的日期串（时间部分忽略），失败返回null */
    public static Date stringToDate(String date) {
        if (date == null || date.trim().length() == 0) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(PATTERN_DATE, Locale.CHINA);
            sdf.setLenient(false);
            return sdf.parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** 解析时间串为毫秒数；只有日期时按当天0点，失败返回0 */
    public static long parseDate(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(PATTERN_DATE_TIME, Locale.CHINA).parse(date.trim()).getTime();
        } catch (ParseException e) {
            Date d = stringToDate(date);
            return d == null ? 0 : d.getTime();
        }
    }

    private static Date today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** 日期早于今天即为过期（当天仍有效）；无法解析的日期视为过期 */
    public static boolean isExpired(String date) {
        Date d = stringToDate(date);
        return d == null || d.before(today());
    }

    /** 未过期且在今天起days天之内到期 */
    public static boolean isInDeadLine(String date, int days) {
        Date d = stringToDate(date);
        if (d == null || d.before(today())) {
            return false;
        }
        Calendar deadline = Calendar.getInstance();
        deadline.setTime(today());
        deadline.add(Calendar.DATE, days);
        return !d.after(deadline.getTime());
    }

    /** date1与date2相差的整天数（date1 - date2） */
    public static int differentDaysByMillisecond(Date date1, Date date2) {
        return (int) ((date1.getTime() - date2.getTime()) / DAY_MILLIS);
    }

    public static String getTomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        return dateToSting(c.getTime());
    }

    /** month为1-12 */
    public static int getMaxDayByYearAndMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month - 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
