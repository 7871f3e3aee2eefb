/*
 * Holds shared date formatters as public static fields, so every caller uses the same
 * SimpleDateFormat instances. Each has the pattern fixed here and the default locale and time zone
 * in effect when the class loads. Patterns range from a full date-time down to single fields such
 * as the hour or the second.
 */
package com.bravimex.hub.sr.pad.constant;

import java.text.SimpleDateFormat;

/**
 * 环境变量 date format
 */
public class Environment {
    public static SimpleDateFormat DF = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat YM = new SimpleDateFormat("yyyy-MM");
    public static SimpleDateFormat MD = new SimpleDateFormat("MM-dd");
    public static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat SF = new SimpleDateFormat("yyyy年MM月dd日");
    public static SimpleDateFormat SSS = new SimpleDateFormat("MM/dd/yyyy/HH/mm");
    public static SimpleDateFormat SSF = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat SFF = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
    /**
     * EEEE prints the full weekday name in the default locale, so this output changes with the
     * device language.
     */
    public static SimpleDateFormat SSSF = new SimpleDateFormat("yyyy年MM月dd日, EEEE, HH:mm");
    public static SimpleDateFormat HHF = new SimpleDateFormat("HH");
    public static SimpleDateFormat MMF = new SimpleDateFormat("mm");
    public static SimpleDateFormat TSF = new SimpleDateFormat("ss");
    public static SimpleDateFormat WDF = new SimpleDateFormat("yyyy年MM月dd日, EEEE");
}
