package com.bravimex.mshop.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /** yyyy-MM-dd HH:mm:ss. */
    public static final String DATEFORMAT_YYYYMMDDHHSS = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * get formatted date string.
     * @param d java.util.Date
     * @param formatstr the format string
     * @return the formatted date string
     */
    public static String getDateFormatString(Date d, String formatstr)
    {
        // A new formatter per call, because SimpleDateFormat is not safe to share between threads.
        SimpleDateFormat adf = new SimpleDateFormat(formatstr);
        
        return adf.format(d);
    }
}
