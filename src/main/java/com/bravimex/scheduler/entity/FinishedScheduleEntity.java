/*
 * Plain data holder for one schedule row: a Long id, pushId and businessId, a title, start, end
 * and remind times, repeat settings, linked customers, a memo and several string-coded flags.
 * Objects are filled either by one of the overloaded constructors, each of which sets a different
 * subset of fields and leaves the rest null, or by the setters afterwards. No method checks a
 * field or relates one field to another, and toString prints every field. Unlike ScheduleEntity it
 * implements neither Serializable nor Cloneable.
 */
package com.bravimex.scheduler.entity;

import java.util.Date;

/**
 * 日程表
 */
public class FinishedScheduleEntity {
    /**
     * @Fields id : 主键
     */
    private Long id;


    /**
     * @Fields push_id : WEB接口推过来的id
     */
    private Integer pushId;

    /**
     * @Fields business_id : 日程对象id
     */
    private String businessId;

    /**
     * @Fields ada : 用户ADA号
     */
    private String ada;

    /**
     * @Fields title : 标题
     */
    private String title;

    /**
     * @Fields start_time : 开始时间
     */
    private Date startTime;

    /**
     * @Fields end_time : 结束时间
     */
    private Date endTime;

    /**
     * @Fields remind_time : 提醒时间
     */
    private Date remindTime;

    /**
     * Stored as a plain string with no format check; its accessors keep the lowercase a, as
     * getaHead and setaHead.
     */
    private String aHead;

    /**
     * @Fields repeat : 重复频率
     */
    private String repeat;

    /**
     * @Fields end_repeat_time : 重复结束时间
     */
    private Date endRepeatTime;

    /**
     * @Fields customers : 跟进客户
     */
    private String customers;

    /**
     * @Fields memo : 备注
     */
    private String memo;

    /**
     * Held as text exactly as given; nothing in this class computes it or compares it with the
     * other fields, so keeping it in step with them is up to the caller.
     */
    private String md5;

    /**
     * @Fields schedule_type : 日程类型
     */
    private String scheduleType;

    /**
     * @Fields is_relevance_ada : 是否与ADA相关联
     */
    private String isRelevanceAda;

    /**
     * @Fields create_time : 创建时间
     */
    private Date createTime;

    /**
     * @Fields update_time : 修改时间
     */
    private Date updateTime;

    /**
     * @Fields is_need_push : 是否需要向推送
     */
    private String isNeedPush;

    /**
     * @Fields op_type : 操作类型
     */
    private String opType;
    /**
     * @Fields is_finish : 是否完成
     */
    private String isFinish;

    /**
     * Leaves every field null; callers fill the entity through the setters.
     */
    public FinishedScheduleEntity() {
    }

    /**
     * Sets only id; every other field stays null.
     */
    public FinishedScheduleEntity(Long id) {
        this.id = id;
    }

    /**
     * Sets all twenty-one fields. Here scheduleType comes before md5, while the constructor
     * without id takes md5 before scheduleType; both are Strings, so passing them in the other
     * order compiles and stores each value in the other's field.
     */
    public FinishedScheduleEntity(Long id, Integer pushId, String businessId, String ada,
                          String title, Date startTime, Date endTime, Date remindTime,
                          String aHead, String repeat, Date endRepeatTime, String customers,
                          String memo, String scheduleType, String md5, String isRelevanceAda,
                          Date createTime, Date updateTime, String isNeedPush, String opType, String isFinish) {
        this.id = id;
        this.pushId = pushId;
        this.businessId = businessId;
        this.ada = ada;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.remindTime = remindTime;
        this.aHead = aHead;
        this.repeat = repeat;
        this.endRepeatTime = endRepeatTime;
        this.customers = customers;
        this.memo = memo;
        this.scheduleType = scheduleType;
        this.md5 = md5;
        this.isRelevanceAda = isRelevanceAda;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.isNeedPush = isNeedPush;
        this.opType = opType;
        this.isFinish = isFinish;
    }

    /**
     * Sets only the title and the start and end times; id, pushId, remindTime and every flag stay
     * null.
     */
    public FinishedScheduleEntity(String title, Date startTime, Date endTime) {
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Takes ada before businessId, the reverse of the id-less long constructor, so passing them in
     * that order swaps the two strings without any error. pushId arrives as a primitive int boxed
     * into the Integer field, so this path never leaves pushId null; id, aHead, repeat,
     * endRepeatTime, customers, memo, md5, isNeedPush and isFinish are not set.
     */
    public FinishedScheduleEntity(String ada, String businessId, int pushId, String title,
                          Date startTime, Date endTime, String scheduleType, String isRelevanceAda,
                          Date createTime, Date updateTime, Date remindTime, String opType) {
        this.ada = ada;
        this.businessId = businessId;
        this.pushId = pushId;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.scheduleType = scheduleType;
        this.isRelevanceAda = isRelevanceAda;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.remindTime = remindTime;
        this.opType = opType;
    }

    /**
     * Sets every field except id and isNeedPush, which stay null; pushId is an Integer here, so it
     * may be passed as null.
     */
    public FinishedScheduleEntity(Integer pushId, String businessId, String ada, String title,
                          Date startTime, Date endTime, Date remindTime, String aHead, String repeat,
                          Date endRepeatTime, String customers, String memo, String md5,
                          String scheduleType, String isRelevanceAda, Date createTime, Date updateTime,
                          String opType, String isFinish) {
        this.pushId = pushId;
        this.businessId = businessId;
        this.ada = ada;
        this.title = title;
        this.startTime = startTime;
        this.endTime = endTime;
        this.remindTime = remindTime;
        this.aHead = aHead;
        this.repeat = repeat;
        this.endRepeatTime = endRepeatTime;
        this.customers = customers;
        this.memo = memo;
        this.md5 = md5;
        this.scheduleType = scheduleType;
        this.isRelevanceAda = isRelevanceAda;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.opType = opType;
        this.isFinish = isFinish;
    }

    /**
     * Null until set by setId or by one of the two constructors that take an id.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPushId() {
        return pushId;
    }

    public void setPushId(Integer pushId) {
        this.pushId = pushId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Returns the stored Date instance itself, not a copy, so calling setTime on it changes this
     * entity too; the same holds for every Date getter and setter here.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(Date remindTime) {
        this.remindTime = remindTime;
    }

    public String getaHead() {
        return aHead;
    }

    public void setaHead(String aHead) {
        this.aHead = aHead;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public Date getEndRepeatTime() {
        return endRepeatTime;
    }

    public void setEndRepeatTime(Date endRepeatTime) {
        this.endRepeatTime = endRepeatTime;
    }

    public String getCustomers() {
        return customers;
    }

    public void setCustomers(String customers) {
        this.customers = customers;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getScheduleType() {
        return scheduleType;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getIsRelevanceAda() {
        return isRelevanceAda;
    }

    public void setIsRelevanceAda(String isRelevanceAda) {
        this.isRelevanceAda = isRelevanceAda;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Only the twenty-one-argument constructor and this setter assign the field; every other
     * constructor leaves it null.
     */
    public String getIsNeedPush() {
        return isNeedPush;
    }

    public void setIsNeedPush(String isNeedPush) {
        this.isNeedPush = isNeedPush;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }

    /**
     * A string, not a boolean, so callers compare text; only the two longest constructors and the
     * setter assign it, otherwise it is null.
     */
    public String getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    /**
     * String fields are wrapped in single quotes and the others are not, so a null string prints
     * as 'null' and a null Date or number as null; Dates print through Date.toString in the
     * default time zone.
     */
    @Override
    public String toString() {
        return "FinishedScheduleEntity{" +
                "id=" + id +
                ", pushId=" + pushId +
                ", businessId='" + businessId + '\'' +
                ", ada='" + ada + '\'' +
                ", title='" + title + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", remindTime=" + remindTime +
                ", aHead='" + aHead + '\'' +
                ", repeat='" + repeat + '\'' +
                ", endRepeatTime=" + endRepeatTime +
                ", customers='" + customers + '\'' +
                ", memo='" + memo + '\'' +
                ", scheduleType='" + scheduleType + '\'' +
                ", md5='" + md5 + '\'' +
                ", isRelevanceAda='" + isRelevanceAda + '\'' +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", isNeedPush='" + isNeedPush + '\'' +
                ", opType='" + opType + '\'' +
                ", isFinish='" + isFinish + '\'' +
                '}';
    }
}
