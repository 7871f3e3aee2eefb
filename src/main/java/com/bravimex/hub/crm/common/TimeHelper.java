/*
 * Formats and parses dates with fixed patterns in the CHINA locale, and computes dates relative to
 * now by shifting a Calendar. A new formatter is created on each call, and formatting a null date
 * returns null. Parsing picks its pattern from the text length, so short strings are read as dates
 * and longer ones as date-times.
 */
package com.bravimex.hub.crm.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：日期串统一为 yyyy-MM-dd，日期时间串为 yyyy-MM-dd HH:mm:ss。
 */
public class TimeHelper {

    public static final String DATE = "yyyy-MM-dd";
    public static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static String format(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Shifts the current local time by amount units of the Calendar field, so DAY_OF_MONTH with -1
     * gives yesterday; Calendar carries over into the month and year, so one day past a month's
     * last day lands on the next month's first.
     */
    private static String offset(int field, int amount, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, amount);
        return format(calendar.getTime(), pattern);
    }

    public static Date millisecondsToDate(long milliseconds) {
        return new Date(milliseconds);
    }

    public static String getCurrDate() {
        return getCurrDate(DATE);
    }

    public static String getCurrDate(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getCurrDateTime() {
        return format(new Date(), DATE_TIME);
    }

    public static String getDifferentDay(int days) {
        return offset(Calendar.DAY_OF_MONTH, days, DATE);
    }

    public static String getDifferentMonth(int months) {
        return getDifferentMonth(months, DATE);
    }

    public static String getDifferentMonth(int months, String pattern) {
        return offset(Calendar.MONTH, months, pattern);
    }

    public static String getDifferentYear(int years) {
        return offset(Calendar.YEAR, years, DATE);
    }

    public static String getTomorrow() {
        return getDifferentDay(1);
    }

    /**
     * 明天之后（后天）的日期，之后的都算将来。
     */
    public static String getFuture() {
        return getDifferentDay(2);
    }

    /**
     * Shifts the given instant by days in the default calendar and returns a new Date; the input
     * Date object is not modified.
     */
    public static Date getDateByOffset(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Compares formatted day strings, so any time on the current calendar day counts as today.
     */
    public static boolean isToday(Date date) {
        return date != null && getCurrDate().equals(dateToSting(date));
    }

    public static String dateToSting(Date date) {
        return format(date, DATE);
    }

    public static String dateTimeToString(Date date) {
        return format(date, DATE_TIME);
    }

    /**
     * 把日期串（yyyy-MM-dd 或 yyyy-MM-dd HH:mm:ss）转为日期；无法解析时返回 null。
     */
    public static Date changeToDateStr(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // Text longer than ten characters, the length of yyyy-MM-dd, is parsed as a date-time;
            // a plain ten-character date string uses DATE.
            return new SimpleDateFormat(text.length() > DATE.length() ? DATE_TIME : DATE, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
