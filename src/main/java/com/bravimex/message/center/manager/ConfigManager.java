/*
 * Holds the MsgConfig passed to initConfig and a separately set push token, and hands out single
 * settings read from that config. Every getter except getConfig and getPushToken reads through
 * config, so initConfig must run before them. User-specific values come from the config's
 * UserInfo, which loginOut clears.
 */
package com.bravimex.message.center.manager;

import com.bravimex.message.center.component.SingleInstanceComponent;
import com.bravimex.message.center.entity.MsgConfig;
import com.bravimex.message.center.entity.UserInfo;

/**
 * 配置管理
 */
public class ConfigManager extends SingleInstanceComponent {

    /**
     * 客户配置信息
     */
    private MsgConfig config;

    /**
     * 保存推送token
     */
    private String pushToken;

    /**
     * Stores the reference as given; a later call replaces it, and later getters read the new
     * config.
     */
    public void initConfig(MsgConfig config) {
        this.config = config;
    }

    /**
     * 获取初始化是设置的数据
     *
     * @return
     */
    public MsgConfig getConfig() {
        return this.config;
    }

    /**
     * 获取appId
     *
     * @return
     */
    public String getAppId() {
        return this.config.getAppId();
    }

    /**
     * 获取校验码
     *
     * @return
     */
    public String getAuthToken() {
        return this.config.getAuthToken();
    }

    /**
     * 获取userid
     *
     * @return
     */
    public String getUserId() {
        UserInfo userInfo = this.config.getUserInfo();
        // With no UserInfo, as after loginOut, an empty string is returned instead of null.
        if (null == userInfo) {
            return "";
        }
        return userInfo.ada;
    }

    /**
     * 获取设备类型
     *
     * @return
     */
    public String getDeviceType() {
        return this.config.getDeviceType();
    }

    /**
     * 获取发送的推送token
     *
     * @return
     */
    public String getPushToken() {
        return this.pushToken;
    }

    /**
     * 获取安利id
     *
     * @return
     */
    public String getBravimexId() {
        UserInfo userInfo = this.config.getUserInfo();
        // Same empty-string fallback as getUserId.
        if (null == userInfo) {
            return "";
        }
        return userInfo.bravimexId;
    }

    /**
     * 设置推送token
     *
     * @param pushToken
     */
    public void setPushToken(String pushToken) {
        // Kept apart from MsgConfig, so initConfig and loginOut leave it unchanged.
        this.pushToken = pushToken;
    }

    public int getNotificationSmallRes() {
        return this.config.getNotificationSmallIconResId();
    }

    public int getNotificationRes() {
        return this.config.getNotificationIconResId();
    }

    public String getNotificationChannelId() {
        return this.config.getChannelId();
    }

    public int getChannel() {
        return this.config.getChannel();
    }

    public void loginOut() {
        // Only the UserInfo is dropped; appId, keys and URLs in the config stay, so getUserId and
        // getBravimexId return empty strings afterwards.
        this.config.setUserInfo(null);
    }

    public String getAccessId() {
        return this.config.getAccessId();
    }

    public String getAccessKey() {
        return this.config.getAccessKey();
    }

    public String getBaseUrl() {
        return this.config.getBaseUrl();
    }

    public String getMainPage() {
        return this.config.getMainPageUrl();
    }

    public String getDetailPage() {
        return this.config.getMsgDetailUrl();
    }

    public boolean isSupportWechat() {
        return this.config.isSupportWechatFuction();
    }

    public String getWechatAppId() {
        return this.config.getWechatAppId();
    }
}
