/*
 * A serializable bean for upgrade data: mostly string fields with matching getters and setters,
 * plus one boolean, needUpgrade.
 */
package com.bravimex.hub.shellapp.model;

import java.io.Serializable;

/**
 * The upgrade state the server reports for this app.
 */
public class UpgradeInfo implements Serializable {
    private String appVersion;
    private String description;
    /**
     * offline and requireUpgrade are strings rather than booleans, so callers compare text instead
     * of testing a flag.
     */
    private String offline;
    private String type;
    private String url;
    /**
     * needUpgrade is the only primitive field; it reads false until set.
     */
    private boolean needUpgrade;
    /**
     * requireUpgrade has a setter but no getter in this class, so its value cannot be read back
     * through an accessor.
     */
    private String requireUpgrade;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isNeedUpgrade() {
        return needUpgrade;
    }

    public void setNeedUpgrade(boolean needUpgrade) {
        this.needUpgrade = needUpgrade;
    }

    public void setRequireUpgrade(String requireUpgrade) {
        this.requireUpgrade = requireUpgrade;
    }
}
