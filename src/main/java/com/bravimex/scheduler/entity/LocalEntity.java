/*
 * Plain data holder for one row of the per-day schedule cache. Each row carries a row id, the ada
 * value, one date, and the comma-separated businessIds of the schedules that fall on that date.
 */
package com.bravimex.scheduler.entity;

import java.util.Date;

/**
 * 本地日程缓存：某账号某一天（date，零点）有哪些日程，schedule_id 为逗号分隔的 businessId。
 */
public class LocalEntity {
    private Long id;
    private String ada;
    private Date date;
    /**
     * Comma-separated businessIds, for example "a,b". LocalManager appends with a comma and splits
     * on commas, so ids must not contain commas.
     */
    private String schedule_id;

    public LocalEntity() {
    }

    public LocalEntity(Long id, String ada, Date date, String schedule_id) {
        this.id = id;
        this.ada = ada;
        this.date = date;
        this.schedule_id = schedule_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }
}
