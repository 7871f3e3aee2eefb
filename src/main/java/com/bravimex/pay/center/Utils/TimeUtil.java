/*
 * Formats a time in milliseconds since the epoch as a fourteen-digit yyyyMMddHHmmss string in the
 * default time zone.
 */
package com.bravimex.pay.center.Utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	@SuppressLint("SimpleDateFormat")
	public static String secondToDate(long millisecond){  
        Date date = new Date(millisecond);  
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");  
        return sf.format(date);  
    }  

}
