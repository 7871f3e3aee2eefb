/*
 * Turns a month offset (current, last, or the one before) into a month string or number, and puts
 * separators into compact digit dates and times. The two static formatters are shared by every
 * call, and the date and time helpers return their input unchanged when it is null or too short.
 */
package com.bravimex.mshop.modules.orderlist.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class DateTimeUtil {
    private static final String TAG = "DateTimeUtil";

    public static final int CUR_MONTH = 0;
    public static final int LAST_MONTH = 1;
    public static final int MONTH_BEFORE_LAST = 2;

    static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
    static SimpleDateFormat sdfVal = new SimpleDateFormat("yyyyMM");

    /**
     * Any flag other than LAST_MONTH or MONTH_BEFORE_LAST gives the current month. Calendar.add
     * rolls the year, so in January MONTH_BEFORE_LAST yields November of the previous year.
     */
    public static String getMonth(int flag) {
        String month = null;
        Calendar c = Calendar.getInstance();
        switch (flag) {
            case LAST_MONTH:
                c.add(Calendar.MONTH, -1);
                break;
            case MONTH_BEFORE_LAST:
                c.add(Calendar.MONTH, -2);
                break;

            default:
                break;
        }

        month = sdf.format(c.getTime());

        return month;
    }

    /**
     * Uses the same offset rule as getMonth, but formats without the dash and parses the result,
     * so the value equals year * 100 + month; it stays 0 only if parsing fails.
     */
    public static int getMonthVal(int flag) {
        int month = 0;
        Calendar c = Calendar.getInstance();
        switch (flag) {
            case LAST_MONTH:
                c.add(Calendar.MONTH, -1);
                break;
            case MONTH_BEFORE_LAST:
                c.add(Calendar.MONTH, -2);
                break;

            default:
                break;
        }
        try {
            month = Integer.parseInt(sdfVal.format(c.getTime()));
        } catch (NumberFormatException e) {
            Log.e(TAG, "getMonthVal() error!" + e);
        }
        return month;
    }

    public static String formatDate(String date) {
        StringBuilder sb = new StringBuilder();
        // Only the first eight characters are used, so 12345678 becomes 1234-56-78 and anything
        // after them is dropped.
        if (date != null && date.length() >= 8) {
            try {
                sb.append(date.substring(0, 4)).append("-").append(date.substring(4, 6)).append("-")
                        .append(date.substring(6, 8));
            } catch (Exception e) {
                Log.e(TAG, "formatDate() error!" + e);
            }
            date = sb.toString();
        }
        return date;
    }

    public static String formatTime(String time) {
        StringBuilder sb = new StringBuilder();
        // Needs at least six characters and skips an eight-character value with a colon past the
        // first position, treating it as already formatted; 123456 becomes 12:34:56.
        if (time != null && time.length() >= 6 && !(time.length() == 8 && time.indexOf(":") > 0)) {
            try {
                sb.append(time.substring(0, 2)).append(":").append(time.substring(2, 4)).append(":")
                        .append(time.substring(4, 6));
            } catch (Exception e) {
                Log.e(TAG, "formatTime() error!" + e);
            }
            time = sb.toString();
        }
        return time;
    }
}
