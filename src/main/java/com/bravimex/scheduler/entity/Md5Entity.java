/*
 * Data holder for one sync record per businessId, carrying its MD5, business type, ada, last
 * operation time and operation type. The five-argument constructor leaves id and opType null. The
 * seven-argument constructor delegates to it and then sets both, which lets MD5Manager insert a
 * fresh record or overwrite a stored one by its id.
 */
package com.bravimex.scheduler.entity;

import java.util.Date;

/**
 * 同步用的 MD5 记录：每条日程（或已完成日程）一条，opTime 为最后修改时间。
 */
public class Md5Entity {
    /**
     * Database key. MD5Manager sets it to null before inserting and copies the stored row's id
     * into it before updating, so a caller-supplied value is never used as is.
     */
    private Long id;
    private String businessId;
    private String ada;
    private String md5;
    private String businessType;
    private Date opTime;
    private String opType;

    public Md5Entity() {
    }

    public Md5Entity(String businessId, String ada, String md5, String businessType, Date opTime) {
        this.businessId = businessId;
        this.ada = ada;
        this.md5 = md5;
        this.businessType = businessType;
        this.opTime = opTime;
    }

    public Md5Entity(Long id, String businessId, String ada, String md5, String businessType, Date opTime, String opType) {
        this(businessId, ada, md5, businessType, opTime);
        this.id = id;
        this.opType = opType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }

    public String getOpType() {
        return opType;
    }

    public void setOpType(String opType) {
        this.opType = opType;
    }
}
