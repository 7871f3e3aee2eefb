/*
 * Shared constants for reminders: repeat-mode codes, plus the broadcast action and Intent extra
 * keys that EventNotificationHandler uses when it builds reminder alarms.
 */
package com.bravimex.scheduler.notification;

public class EventConstants {
    /**
     * Each nonzero repeat code is a distinct single bit: 2, 4, 8 and 16.
     */
    public static final int CRM_REPEAT_NON = 0;
    public static final int CRM_REPEAT_DISPOSABLE = 2;
    public static final int CRM_REPEAT_DAY = 4;
    public static final int CRM_REPEAT_WEEK = 8;
    public static final int CRM_REPEAT_MONTH = 16;

    /**
     * Intent matching for PendingIntent compares the action and the request code, not the extras.
     * So an Intent carrying only this action cancels the alarm built with extras for the same id.
     */
    public static final String CRM_EVENT_NOTIFY_ACTION = "crm_schedule_notify_action";
    public static final String CRM_EVENT_CONTENT = "crm_event_content";
    public static final String CRM_EVENT_CUSTOMER_ADA = "crm_event_customer_ada";
    public static final String CRM_EVENT_ID = "crm_event_id";
    public static final String CRM_REPEAT_KEY = "repeat";
    public static final String CRM_EVENT_TERMINAL_ID = "event_terminal_id";

    public static final String CRM_REPEAT_NEXT_TIME = "crm_repeat_next_time";
    public static final String NOTIFICATION_RELATE_SCHEDULE_BUSINESS_ID = "event_relate_schedule_business_id";
    public static final String NOTIFICATION_RELATE_CUSTOMER_BUSINESS_ID = "event_relate_customer_business_id";
}
