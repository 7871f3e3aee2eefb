/*
 * Contact record that extends IndexEntity with avatar, mobile, ada and businessId fields, each
 * stored and returned unchanged by plain getters and setters, while the name goes to the
 * IndexEntity constructor.
 */
package com.bravimex.scheduler.entity;

import com.bravimex.scheduler.view.indexablelistview.IndexEntity;

public class ContactEntity extends IndexEntity {

    private String avatar;

    private String mobile;

    private String ada;

    private String businessId;

    public ContactEntity() {

    }

    public ContactEntity(String name) {
        super(name);
    }

    /**
     * Passes the name to IndexEntity and sets ada, leaving avatar, mobile and businessId null
     * until their setters run.
     */
    public ContactEntity(String name, String ada) {
        super(name);
        this.ada = ada;
    }


    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAda() {
        return ada;
    }

    public void setAda(String ada) {
        this.ada = ada;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
