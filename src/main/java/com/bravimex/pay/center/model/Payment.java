/*
 * Bean for one payment method entry. Its fields are boxed, so any value missing from the source
 * stays null. In particular getEnable can return null, and callers that unbox it need a default.
 */
package com.bravimex.pay.center.model;

/**
 * 支付方式配置 (配置文件中的一项)
 */
public class Payment {
    private Integer id;
    private String name;
    private Boolean enable;
    private String appId;
    private String rsaKey;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRsaKey() {
        return rsaKey;
    }

    public void setRsaKey(String rsaKey) {
        this.rsaKey = rsaKey;
    }
}
