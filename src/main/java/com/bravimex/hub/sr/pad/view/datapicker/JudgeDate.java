/*
 * Strict format check. Lenient parsing is off, and the parsed value is formatted back and compared
 * with the input, so a missing leading zero or trailing text makes it false.
 */
package com.bravimex.hub.sr.pad.view.datapicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为指定格式的日期
 */
public class JudgeDate {

    public static boolean isDate(String date, String pattern) {
        if (date == null || pattern == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        try {
            return format.format(format.parse(date)).equals(date);
        } catch (ParseException e) {
            return false;
        }
    }
}
