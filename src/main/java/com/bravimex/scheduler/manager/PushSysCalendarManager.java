/*
 * Writes a schedule entry into the device's system calendar through the calendar content provider.
 * pushScheduleToSystem first finds a calendar to write to, creating a local one through
 * initCalendars when none exist. It then builds the event values with help from setEndRepeat and
 * spilitCustomers. If a row with the derived id already exists it updates that event, and
 * otherwise it inserts a new one. After the event is written, a reminder row is updated or
 * inserted, with its lead time taken from getAheadTime. The event and its reminder both use the
 * last six characters of the business id as their _id, so that key links the two rows.
 */
package com.bravimex.scheduler.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.scheduler.constants.ScheduleConstants;
import com.bravimex.scheduler.entity.ScheduleEntity;
import com.bravimex.scheduler.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PushSysCalendarManager {

    private static final String TAG = "PushSysCalendarManager";
    /**
     * Content URIs of the calendar provider's events, reminders and calendars tables; each one is
     * parsed again at every use.
     */
    private static String calanderEventURL = "content://com.android.calendar/events";
    private static String calanderRemiderURL = "content://com.android.calendar/reminders";
    private static String calanderURL = "content://com.android.calendar/calendars";
    private Context mContext;

    /**
     * Keeps the given context; every provider call below goes through its content resolver.
     */
    public PushSysCalendarManager(Context context) {
        this.mContext = context;
    }

    public void pushScheduleToSystem(ScheduleEntity scheduleEntity) {
        ContentResolver contentResolver = mContext.getContentResolver();

        //获取日历账户Id
        String calId = null;
        // Sorting by calendar_access_level ascending means moveToLast below picks the calendar
        // with the highest access level.
        Cursor userCursor = contentResolver.query(Uri.parse(calanderURL), null, null, null, "calendar_access_level ASC ");
        if (userCursor != null) {
            // With no calendars, initCalendars tries to add a local one and the query is run
            // again; if that insert failed, calId stays null.
            if (userCursor.getCount() <= 0) {
                //没有账户，先添加账户再重新查询
                initCalendars();
                userCursor.close();
                userCursor = contentResolver.query(Uri.parse(calanderURL), null, null, null, "calendar_access_level ASC ");
            }
            if (userCursor != null) {
                if (userCursor.moveToLast()) {
                    calId = userCursor.getString(userCursor.getColumnIndex("_id"));
                }
                userCursor.close();
            }
        }

        ContentValues event = new ContentValues();
        String businessId = scheduleEntity.getBusinessId();
        //取业务Id的后六位作为日历事件Id
        String eventId = businessId.substring(businessId.length() - 6);
        Log.d(TAG, "pushScheduleToSystem scheduleId: " + eventId);
        // The same six-character id is reused as the reminder's _id, so insertReminderEvents also
        // needs it to parse as an int.
        event.put("_id", eventId);
        //标题
        event.put("title", scheduleEntity.getTitle());
        //备注
        if (!TextUtils.isEmpty(scheduleEntity.getMemo()) && TextUtils.isEmpty(scheduleEntity.getCustomers())) {
            event.put("description", scheduleEntity.getMemo() + "【安利数码港】");
        } else if (!TextUtils.isEmpty(scheduleEntity.getMemo()) && !TextUtils.isEmpty(scheduleEntity.getCustomers())) {
            event.put("description", "关联顾客:" + spilitCustomers(scheduleEntity.getCustomers())
                    + "\n备注:" + scheduleEntity.getMemo() + "【安利数码港】");
        } else if (TextUtils.isEmpty(scheduleEntity.getMemo()) && !TextUtils.isEmpty(scheduleEntity.getCustomers())) {
            event.put("description", "关联顾客:" + spilitCustomers(scheduleEntity.getCustomers()) + "【安利数码港】");
        } else {
            event.put("description", "【安利数码港】");
        }
        //日历Id
        event.put("calendar_id", calId);
        event.put("guestsCanModify", true);
        event.put("dtstart", scheduleEntity.getStartTime().getTime());
        // Sets either dtend or a duration with a recurrence rule, and puts null in the other,
        // depending on the repeat code.
        setEndRepeat(scheduleEntity, event);
        //事件状态
        event.put("eventStatus", 1);
        event.put("hasAttendeeData", 1);
        event.put("hasAlarm", 1);
        //时区
        event.put("eventTimezone", TimeZone.getDefault().getID());

        // Looks up an event that already has the derived _id to choose between update and insert.
        Cursor eventCursor = contentResolver.query(Uri.parse(calanderEventURL), null, "_id=?", new String[]{eventId}, null);
        if (eventCursor != null && eventCursor.getCount() > 0) {
            //已存在则更新
            Log.d(TAG, "pushScheduleToSystem update " + eventCursor.getCount());
            // The reminder is only changed when at least one event row was updated.
            if (contentResolver.update(Uri.parse(calanderEventURL), event, "_id=?", new String[]{eventId}) > 0) {
                updateReminderEven(scheduleEntity, eventId);
            }
            eventCursor.close();
        } else {
            Log.d(TAG, "pushScheduleToSystem insert");
            Uri eventUri = contentResolver.insert(Uri.parse(calanderEventURL), event);
            Log.d(TAG, "pushScheduleToSystem newEvent: " + eventUri);
            if (eventUri != null) {
                // The provider's id for the new row is the last path segment of the returned URI;
                // it becomes the reminder's event_id, while the reminder's own _id is the
                // six-character id.
                long newEventId = Long.parseLong(eventUri.getLastPathSegment());
                Log.d(TAG, "pushScheduleToSystem: 插入日程");
                //插入日历提醒事件
                insertReminderEvents(scheduleEntity, eventId, newEventId);
            }
        }
    }

    /**
     * Changes only the lead time of the reminder whose _id equals the six-character event id; its
     * other columns keep their values.
     */
    private void updateReminderEven(ScheduleEntity scheduleEntity, String reminderId) {
        ContentValues reminder = new ContentValues();
        reminder.put("minutes", getAheadTime(scheduleEntity));
        mContext.getContentResolver().update(Uri.parse(calanderRemiderURL), reminder, "_id=?", new String[]{reminderId});
    }

    private void setEndRepeat(ScheduleEntity scheduleEntity, ContentValues event) {
        // An empty repeat code or "1" is handled as a one-off event; any other value must parse as
        // an int, or parseInt below throws.
        if (!TextUtils.isEmpty(scheduleEntity.getRepeat()) && !TextUtils.equals("1", scheduleEntity.getRepeat())) {
            //重复截止时间，加一天以包含最后一天
            String until;
            if (scheduleEntity.getEndRepeatTime() != null) {
                Date endRepeatTime = scheduleEntity.getEndRepeatTime();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endRepeatTime);
                // One day is added so the last day is included: an end repeat day D gives an UNTIL
                // on D plus one, in the format DateUtils.generateSpecificFormat produces.
                calendar.add(Calendar.DATE, 1);
                until = ";UNTIL=" + DateUtils.generateSpecificFormat(calendar.getTime());
            } else {
                until = "";
            }
            // The start-to-end span in seconds, in ISO 8601 form; a one-hour event gives "P3600S".
            // Recurring events carry this duration instead of dtend.
            String duration = "P" + DateUtils.countSecondBetweenTwoDates(scheduleEntity.getStartTime(), scheduleEntity.getEndTime()) + "S";
            //2:每天;3:每周;4:每两周;5:每月;8:每年
            switch (Integer.parseInt(scheduleEntity.getRepeat())) {
                case ScheduleConstants.REPEAT_CYCLE_DAILY:
                    event.put("rrule", "FREQ=DAILY" + until + ";WKST=SU");
                    break;
                case ScheduleConstants.REPEAT_CYCLE_WEEKLY:
                    event.put("rrule", "FREQ=WEEKLY" + until + ";WKST=SU");
                    break;
                case ScheduleConstants.REPEAT_CYCLE_TWO_WEEKLY:
                    event.put("rrule", "FREQ=WEEKLY;INTERVAL=2" + until + ";WKST=SU");
                    break;
                case ScheduleConstants.REPEAT_CYCLE_MONTHLY:
                    event.put("rrule", "FREQ=MONTHLY" + until + ";WKST=SU");
                    break;
                case ScheduleConstants.REPEAT_CYCLE_YEARLY:
                    event.put("rrule", "FREQ=YEARLY" + until + ";WKST=SU");
                    break;
                // An unknown code adds no rrule, but the duration still replaces dtend below.
                default:
                    break;
            }
            event.put("duration", duration);
            event.putNull("dtend");
        } else {
            // One-off events carry an explicit end time and no duration.
            event.put("dtend", scheduleEntity.getEndTime().getTime());
            event.putNull("duration");
        }
    }

    private void insertReminderEvents(ScheduleEntity scheduleEntity, String reminderId, long eventId) {
        ContentValues reminder = new ContentValues();
        // Throws NumberFormatException if the six-character id is not all digits.
        reminder.put("_id", Integer.parseInt(reminderId));
        reminder.put("event_id", eventId);
        reminder.put("minutes", getAheadTime(scheduleEntity));  //取得提前几分钟
        // Method 1 is the provider's alert reminder method.
        reminder.put("method", 1);
        mContext.getContentResolver().insert(Uri.parse(calanderRemiderURL), reminder);
    }

    private int getAheadTime(ScheduleEntity scheduleEntity) {
        String aHead = scheduleEntity.getaHead();
        Log.d(TAG, "insertReminderEvents: " + aHead + ",title:" + scheduleEntity.getTitle());
        // An empty ahead code becomes "0", a non-numeric one throws, and any code matching none of
        // the constants below gives 0 minutes.
        int aHeadInt = Integer.parseInt(TextUtils.isEmpty(aHead) ? "0" : aHead);
        int minutes = 0;
        switch (aHeadInt) {
            case ScheduleConstants.AHEAD_TIME_5M:
                minutes = 5;
                break;
            case ScheduleConstants.AHEAD_TIME_15M:
                minutes = 15;
                break;
            case ScheduleConstants.AHEAD_TIME_30M:
                minutes = 30;
                break;
            case ScheduleConstants.AHEAD_TIME_1H:
                minutes = 60;
                break;
            case ScheduleConstants.AHEAD_TIME_2H:
                minutes = 120;
                break;
            case ScheduleConstants.AHEAD_TIME_1D:
                minutes = 1440;
                break;
            case ScheduleConstants.AHEAD_TIME_2D:
                minutes = 2880;
                break;
            case ScheduleConstants.AHEAD_TIME_1W:
                minutes = 10080;
                break;
            default:
                break;
        }
        return minutes;
    }

    /**
     * Joins comma-separated entries into one display line: each entry keeps the text after its
     * first "_" (the whole entry when it has none), entries are separated by "、" and the last ends
     * with "；". Example: "7_Lee,9_Wang" gives "Lee、Wang；".
     */
    private StringBuffer spilitCustomers(String customers) {
        //拼接顾客
        StringBuffer spilitCustom = new StringBuffer();
        String[] split = customers.split(",");
        for (int i = 0; i < split.length - 1; i++) {
            spilitCustom.append(split[i].substring(split[i].indexOf("_") + 1) + "、");
        }
        // An input with no comma skips the loop and yields its single entry here, followed by "；".
        spilitCustom.append(split[split.length - 1].substring(split[split.length - 1].indexOf("_") + 1) + "；");
        return spilitCustom;
    }

    /**
     * 添加本地日历账户
     */
    private void initCalendars() {
        // Values for a local calendar with access level 700, the provider's owner level, visible
        // and synced, in the device time zone.
        ContentValues value = new ContentValues();
        value.put("name", "calendar-owner@mail.example");
        value.put("account_name", "calendar-owner@mail.example");
        value.put("account_type", "LOCAL");
        value.put("calendar_displayName", "mytt");
        value.put("calendar_access_level", 700);
        value.put("visible", 1);
        value.put("sync_events", 1);
        value.put("calendar_timezone", TimeZone.getDefault().getID());
        value.put("ownerAccount", "calendar-owner@mail.example");

        // Calendars can only be inserted as a sync adapter, so the URI carries
        // caller_is_syncadapter together with an account name and type.
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true")
                .appendQueryParameter("account_name", "calendar-owner@mail.example")
                .appendQueryParameter("account_type", "com.android.exchange")
                .build();
        // Failures are only logged; the caller then queries again and may still find no calendar.
        try {
            mContext.getContentResolver().insert(calendarUri, value);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "initCalendars 添加账户失败！");
        }
    }
}
