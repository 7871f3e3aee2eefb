/*
 * Holds the host app's settings for the message center: credentials, device type, server channel
 * or explicit base URL, notification channel and icons, page URLs, WeChat support, category sort
 * order and user info. authToken, notificationIconResId, baseUrl, mainPageUrl, msgDetailUrl and
 * categorySort have getters but no setters, so calling code cannot change them through this class.
 */
package com.bravimex.message.center.entity;

/**
 * 宿主应用初始化消息中心时的配置
 */
public class MsgConfig {
    private String appId;
    private String authToken;
    private String accessId;
    private String accessKey;
    private String deviceType;
    /**
     * 0-3 对应 UrlManager 的四套服务器地址
     */
    private int channel;
    /**
     * Notification channel id, kept separate from the int server channel.
     */
    private String notifyChannelId;
    private int notificationIconResId;
    private int notificationSmallIconResId;
    /**
     * 不为空时替代按 channel 选出的地址
     */
    private String baseUrl;
    private String mainPageUrl;
    private String msgDetailUrl;
    private boolean supportWechatFuction;
    private String wechatAppId;
    /**
     * Defaults to ascending when no other value is assigned.
     */
    private MsgSort categorySort = MsgSort.ASC;
    private UserInfo userInfo;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAccessId() {
        return accessId;
    }

    public void setAccessId(String accessId) {
        this.accessId = accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * Although it is named getChannelId, this returns notifyChannelId, not the int channel.
     */
    public String getChannelId() {
        return notifyChannelId;
    }

    public void setNotifyChannelId(String notifyChannelId) {
        this.notifyChannelId = notifyChannelId;
    }

    public int getNotificationIconResId() {
        return notificationIconResId;
    }

    public int getNotificationSmallIconResId() {
        return notificationSmallIconResId;
    }

    public void setNotificationSmallIconResId(int notificationSmallIconResId) {
        this.notificationSmallIconResId = notificationSmallIconResId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getMainPageUrl() {
        return mainPageUrl;
    }

    public String getMsgDetailUrl() {
        return msgDetailUrl;
    }

    public boolean isSupportWechatFuction() {
        return supportWechatFuction;
    }

    public void setSupportWechatFuction(boolean supportWechatFuction) {
        this.supportWechatFuction = supportWechatFuction;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public MsgSort getCategorySort() {
        return categorySort;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
