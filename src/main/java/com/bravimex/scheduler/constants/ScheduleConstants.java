/*
 * Shared string codes, date patterns, server endpoints and integer option codes used across the
 * scheduler, all held as static fields with no behaviour. Values are compared as plain strings or
 * ints, so a code's meaning comes from which field was used, not from the value alone.
 */
package com.bravimex.scheduler.constants;

public class ScheduleConstants
{
    /** operation types of schedule **/
    public static final String OPTYPE_W = "W";
    /**
     * Each operation type is a single letter, and the six must stay distinct from one another for
     * equality checks to tell them apart.
     */
    public static final String OPTYPE_U = "U";
    public static final String OPTYPE_F = "F";
    public static final String OPTYPE_D = "D";
    public static final String OPTYPE_A = "A";
    public static final String OPTYPE_C = "C";
    
    
    /** schedule types **/
    public static final String IS_FINISHED = "F";
    public static final String SCHEDULE_TYPE_C = "C";
    public static final String SCHEDULE_TYPE_B = "B";
    public static final String SCHEDULE_TYPE_S = "S";
    public static final String SCHEDULE_TYPE_E = "E";
    public static final String SCHEDULE_TYPE_M = "M";
    public static final String SCHEDULE_TYPE_F = "F";
    public static final String SCHEDULE_TYPE_P = "P";
    public static final String SCHEDULE_TYPE_SM = "SM";
    
    
    /** date format patterns **/
    
    public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    
    public static final String YYYYMMDDHHMM = "yyyy-MM-dd HH:mm"; 
    
    public static final String YYYYMMDD = "yyyy-MM-dd";
    
    public static final String YYYYMM = "yyyy-MM";
    
    public static final String HHMM = "HH:mm";
    
    public static final String YYYY = "yyyy";
    
    
    public static final int MEMO_MAX_LENGTH = 400;
    /**
     * The three endpoints share one host and port, so moving the server means changing all three.
     */
    public static final String REQUEST_URL_SUBMIT = "http://sched-server.example:4081/sync/synchronize/submitData.json";
    public static final String REQUEST_URL_SYNC = "http://sched-server.example:4081/sync/synchronize/syncData.json";
    public static final String REQUEST_URL_PUSH = "http://sched-server.example:4081/sync/synchronize/syncPushCalendar.json";
    
    
    /** how long before the reminder fires (none when -1) **/
    public static final int AHEAD_TIME_NONE = -1;
    
    /**
     * These are consecutive option indexes, not durations. AHEAD_TIME_1H is 4, not 60, so turning
     * a code into a time offset needs a lookup by code.
     */
    public static final int AHEAD_TIME_NOW = 0;
    
    public static final int AHEAD_TIME_5M = 1;
    
    public static final int AHEAD_TIME_15M = 2;
    
    public static final int AHEAD_TIME_30M = 3;
    
    public static final int AHEAD_TIME_1H = 4;
    
    public static final int AHEAD_TIME_2H = 5;
    
    public static final int AHEAD_TIME_1D = 6;
    
    public static final int AHEAD_TIME_2D = 7;
    
    public static final int AHEAD_TIME_1W = 8;
    
    /**for repeat_cycle**/
    public static final int REPEAT_CYCLE_NONE = 0;
    
    public static final int REPEAT_CYCLE_NEVER = 1;
    
    public static final int REPEAT_CYCLE_DAILY = 2;
    
    public static final int REPEAT_CYCLE_WEEKLY = 3;
    
    public static final int REPEAT_CYCLE_TWO_WEEKLY = 4;
    
    public static final int REPEAT_CYCLE_MONTHLY = 5;
    
    public static final int REPEAT_CYCLE_SEASON = 6;
    
    public static final int REPEAT_CYCLE_HALF_YEAR = 7;
    
    public static final int REPEAT_CYCLE_YEARLY = 8;
    
    /**
     * Unlike the other fields these two are not final, so code elsewhere can reassign them at run
     * time.
     */
    public static int MIN_YEAR = 2;
    
    public static int MAX_YEAR = 2;
}
