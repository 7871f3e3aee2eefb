/*
 * Reminder data kept in public mutable fields, so callers read and write them directly with no
 * checks. toJsonObject turns most fields into a JSON string, and getNotificationType maps a
 * one-letter code to one of the three int constants without touching the type field.
 */
package com.bravimex.scheduler.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationReminder implements Serializable {

    public static final int REMINDER_BIRTHDAY = 0;// 生日
    public static final int REMINDER_EXPORT_ADA = 1;// 出货
    public static final int REMINDER_DEFAULT = -1;// 初始值

    /**
     * 当前提醒所属ADA KEY
     */
    public String notifyAda;

    /**
     * 当前提醒内容
     */
    public String content;

    /**
     * 特殊记录用，用来存放当前记录的下一次提醒时间
     */
    public long nextRepeatTime;

    /**
     * 当前提醒所对应的ADA的表主键
     */
    public long pkId;

    /**
     * 当前终端ID
     */
    public String terminalId;

    /**
     * 当前提醒对应的客户ID
     */
    public String relateCustomerId;

    /**
     * 当前提醒对应的客户名称列表
     */
    public String relateCustomers;

    /**
     * 当前提醒关联的日程业务ID
     */
    public String relateScheduleBusinessId;

    /**
     * 当前提醒的类型
     */
    public int type;


    /**
     * Writes eight fields under keys equal to their names; relateCustomers is not included. If
     * JSONObject throws JSONException, the stack trace is printed and an empty string is returned,
     * so callers see "" instead of an exception.
     */
    public String toJsonObject() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("notifyAda", notifyAda);
            jsonObject.put("content", content);
            jsonObject.put("nextRepeatTime", nextRepeatTime);
            jsonObject.put("pkId", pkId);
            jsonObject.put("terminalId", terminalId);
            jsonObject.put("relateCustomerId", relateCustomerId);
            jsonObject.put("relateScheduleBusinessId", relateScheduleBusinessId);
            jsonObject.put("type", type);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取当前Notification的类型：B 为生日，C 为出货，其余为初始值
     */
    public int getNotificationType(String typeCode) {
        // equalsIgnoreCase makes the match case-insensitive, so "c" returns 1 just as "C" does; a
        // null code matches neither letter and returns -1.
        if ("B".equalsIgnoreCase(typeCode)) {
            return REMINDER_BIRTHDAY;
        } else if ("C".equalsIgnoreCase(typeCode)) {
            return REMINDER_EXPORT_ADA;
        } else {
            return REMINDER_DEFAULT;
        }
    }

}
