/*
 * Converts between Chinese lunar dates and Gregorian dates, and builds the month and day label
 * lists used by a date wheel. Every lunar operation goes through ChineseCalendar built by lunar(),
 * with the year shifted by EPOCH_OFFSET to and from ICU's EXTENDED_YEAR. Label lists from
 * getMonthData and getDayData share one numbering. When a year has a leap month, its label is
 * inserted right after the ordinary month of the same number, and getDayData maps list positions
 * back through leapMonth. Date strings are split by splitLunar or dateToInts into numbers that
 * lunarToStrDate feeds back into lunar().
 */
package com.bravimex.common.lib.utils;

import android.icu.util.ChineseCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 农历（阴历）换算，基于ICU的ChineseCalendar。
 * 农历年份以其正月所在的公历年份表示；农历日期串形如 "2020年闰四月初五"，公历日期串为 yyyy-MM-dd。
 */
public class LunarCalendar {

    /** 下标1-12为月份名，0不用 */
    public static final String[] lunarMonth = {"", "正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * Thirty day names. Index i names day i+1, so a 29-day month uses the first 29.
     */
    public static final String[] lunarDay = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /**
     * Added to the year numbering used here to get ChineseCalendar's EXTENDED_YEAR, and subtracted
     * when reading it back in strDateToStrlunar.
     */
    private static final int EPOCH_OFFSET = 2637;
    private static final String LEAP = "闰";

    /**
     * clear() drops the current time so that only the set fields define the date. MONTH is
     * zero-based in ChineseCalendar, so month 1 is stored as 0. A leap month is the same month
     * number with IS_LEAP_MONTH set to 1.
     */
    private static ChineseCalendar lunar(int year, int month, boolean isLeap, int day) {
        ChineseCalendar cc = new ChineseCalendar();
        cc.clear();
        cc.set(ChineseCalendar.EXTENDED_YEAR, year + EPOCH_OFFSET);
        cc.set(ChineseCalendar.MONTH, month - 1);
        cc.set(ChineseCalendar.IS_LEAP_MONTH, isLeap ? 1 : 0);
        cc.set(ChineseCalendar.DAY_OF_MONTH, day);
        return cc;
    }

    /** 该农历年的闰月（1-12），无闰月返回0 */
    public static int leapMonth(int year) {
        ChineseCalendar cc = lunar(year, 1, false, 1);
        for (int i = 0; i < 13; i++) {
            if (cc.get(ChineseCalendar.EXTENDED_YEAR) != year + EPOCH_OFFSET) {
                break;
            }
            if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return cc.get(ChineseCalendar.MONTH) + 1;
            }
            cc.add(ChineseCalendar.MONTH, 1);
        }
        return 0;
    }

    /** 农历某月的天数（29或30） */
    public static int daysInMonth(int year, int month, boolean isLeap) {
        // getActualMaximum gives that particular month's real length, rather than the calendar's
        // general maximum.
        return lunar(year, month, isLeap, 1).getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    /** 月份列表：农历如 "正月"…（闰月紧跟在同名月之后），公历为 "01月"…"12月" */
    public static List<String> getMonthData(int year, boolean isLunar) {
        List<String> data = new ArrayList<String>();
        for (int i = 1; i <= 12; i++) {
            data.add(isLunar ? lunarMonth[i] + "月" : (i < 10 ? "0" + i : String.valueOf(i)) + "月");
        }
        // Insertion index equals the leap month number, so the leap label lands right after its
        // ordinary month. For example, with leap = 4 "四月" sits at index 3 and "闰四月" at index 4,
        // giving 13 entries. Gregorian lists always stay at 12.
        int leap = isLunar ? leapMonth(year) : 0;
        if (leap > 0) {
            data.add(leap, LEAP + lunarMonth[leap] + "月");
        }
        return data;
    }

    /** 日列表；monthPosition为getMonthData列表中的位置（从1起） */
    public static List<String> getDayData(int year, int monthPosition, boolean isLunar) {
        List<String> data = new ArrayList<String>();
        if (isLunar) {
            int leap = leapMonth(year);
            int month = monthPosition;
            boolean isLeap = false;
            // Undoes the insertion made by getMonthData. With leap = 4, position 5 becomes leap
            // month 4 and position 6 becomes ordinary month 5, while positions 1 to 4 map straight
            // through.
            if (leap > 0 && monthPosition > leap) {
                month = monthPosition - 1;
                isLeap = monthPosition == leap + 1;
            }
            // Takes the first 29 or 30 names from lunarDay, matching the month's actual length.
            data.addAll(Arrays.asList(lunarDay).subList(0, daysInMonth(year, month, isLeap)));
        } else {
            // The Gregorian day count comes from DateUtil. Labels are zero-padded, for example
            // "07日".
            int days = DateUtil.getMaxDayByYearAndMonth(year, monthPosition);
            for (int i = 1; i <= days; i++) {
                data.add((i < 10 ? "0" + i : String.valueOf(i)) + "日");
            }
        }
        return data;
    }

    /** "2020年" -> 2020 */
    public static int getYear(String year) {
        // Removes everything from the first non-digit onward. For example, "2020年" becomes "2020".
        return Integer.parseInt(year.replaceAll("[^0-9].*$", "").trim());
    }

    /** "03月" -> 3，"四月"/"闰四月"/"冬月" -> 4/4/11 */
    public static int getMonthNum(String month) {
        String m = month.replace(LEAP, "").replace("月", "");
        if (m.matches("[0-9]+")) {
            return Integer.parseInt(m);
        }
        // Lunar month names are looked up by index in lunarMonth, so "正" gives 1 and "腊" gives 12.
        // An unrecognised name gives -1.
        return Arrays.asList(lunarMonth).indexOf(m);
    }

    /** "07日" -> 7，"初五" -> 5 */
    public static int getDayNum(String day) {
        String d = day.replace("日", "");
        if (d.matches("[0-9]+")) {
            return Integer.parseInt(d);
        }
        // Index plus one turns a day name into its day number. An unrecognised name gives 0.
        return Arrays.asList(lunarDay).indexOf(d) + 1;
    }

    /**
     * 日期串拆为 {年, 月, 日, 标记}：公历标记为-1；农历标记为闰月的月份数，非闰月为0
     */
    public static int[] dateToInts(String date) {
        // Any string containing "年" is treated as lunar. For example, "2020年闰四月初五" gives {2020, 4,
        // 5, 4} and "2020年四月初五" gives {2020, 4, 5, 0}.
        if (date.contains("年")) {
            String[] parts = splitLunar(date);
            int month = getMonthNum(parts[1]);
            return new int[]{getYear(parts[0]), month, getDayNum(parts[2]), parts[1].startsWith(LEAP) ? month : 0};
        }
        // Only the first 10 characters after trimming are used, so "2020-05-27 10:00" gives {2020,
        // 5, 27, -1}. The input must begin with yyyy-MM-dd.
        String[] ymd = date.trim().substring(0, 10).split("-");
        return new int[]{Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), -1};
    }

    /** 农历串拆为 {年, 月名, 日名} */
    private static String[] splitLunar(String date) {
        int y = date.indexOf("年");
        int m = date.indexOf("月", y);
        // The month part keeps its "月" and any "闰" prefix. For example, "2020年闰四月初五" gives
        // {"2020", "闰四月", "初五"}.
        return new String[]{date.substring(0, y), date.substring(y + 1, m + 1), date.substring(m + 1)};
    }

    /** 农历串转公历 yyyy-MM-dd */
    public static String lunarToStrDate(String lunarDate) {
        int[] ints = dateToInts(lunarDate);
        // A positive fourth element marks a leap month, and that selects the leap variant of the
        // month.
        ChineseCalendar cc = lunar(ints[0], ints[1], ints[3] > 0, ints[2]);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(cc.getTimeInMillis()));
    }

    /** 公历 yyyy-MM-dd 转农历串 */
    public static String strDateToStrlunar(String solarDate) {
        ChineseCalendar cc = new ChineseCalendar();
        cc.setTime(DateUtil.stringToDate(solarDate));
        int month = cc.get(ChineseCalendar.MONTH) + 1;
        // The leap flag adds the "闰" prefix. MONTH is zero-based, so 1 is added before looking up
        // the name.
        String monthLabel = (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? LEAP : "") + lunarMonth[month] + "月";
        return (cc.get(ChineseCalendar.EXTENDED_YEAR) - EPOCH_OFFSET) + "年" + monthLabel
                + lunarDay[cc.get(ChineseCalendar.DAY_OF_MONTH) - 1];
    }

    /** 两个农历串的月份（含闰）是否相同，不比较年 */
    public static boolean isSameMouth(String lunarDate1, String lunarDate2) {
        // The labels must match exactly, so "四月" and "闰四月" count as different months.
        return splitLunar(lunarDate1)[1].equals(splitLunar(lunarDate2)[1]);
    }

    /** 同月两个农历串相差的天数（前者减后者） */
    public static int diffDays(String lunarDate1, String lunarDate2) {
        // Compares day names only. For example, "初十" against "初五" gives 10 − 5 = 5. Months and
        // years are ignored, so callers must check isSameMouth first.
        return getDayNum(splitLunar(lunarDate1)[2]) - getDayNum(splitLunar(lunarDate2)[2]);
    }
}
