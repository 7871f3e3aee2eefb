/*
 * Base request holding the device ID, language, user ID, app identifier and business type, which
 * every request class here inherits.
 */
package com.bravimex.hub.crm.iteration.http.request;

import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

/**
 * Every field is filled in when the object is built and can be overwritten through its public
 * field or its setter.
 */
public class CrmRequest {

    /**
     * getUUID() is called once per instance, at construction, so each request keeps the value it
     * got at that moment.
     */
    public String uuid = SysConstantUtil.getUUID();// 设备ID
    /**
     * The current value of the static field is copied at construction, so later changes to
     * SysConstantUtil.languages do not reach requests that already exist.
     */
    public String languages = SysConstantUtil.languages;// 系统语言
    public String ownerAda = SysConstantUtil.getOwnerada();// 用户ID
    public String app = SysConstantUtil.app;/*应用标识*/
    /**
     * Defaults to "customer" for every request unless a subclass or caller changes it.
     */
    public String businessType = "customer";/* 业务类型 */

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public String getOwnerAda() {
        return ownerAda;
    }

    public void setOwnerAda(String ownerAda) {
        this.ownerAda = ownerAda;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
