/*
 * Holds the event-name strings that screens pass when recording user-behavior statistics. They
 * cover home navigation, clicks on the message-reminder image dialog, home page and banner events,
 * dwell time on pages linked from that dialog, and two event-type labels.
 */
package com.bravimex.mcommerce.util;

import com.bravimex.common.lib.statistics.UserBehaviorEvent;

/**
 * Declares only constants; any behavior comes from UserBehaviorEvent.
 */
public class ZGTrackUtil extends UserBehaviorEvent {
    //点击导航事件
    public static final String CLICK_NAV_EVENT = "点击导航_首页";

    //点击消息提醒图片查看按钮
    public static final String CLICK_MS_DIALOG_POSITIVE_BUTTON = "消息提醒查看";
    //点击消息提醒遗弃按钮
    public static final String CLICK_MS_DIALOG_NAGETIVE_BUTTON = "消息提醒放弃";
    //点击消息提醒图片关闭按钮
    public static final String CLICK_MS_DIALOG_CLOSE_EVENT = "点击图片关闭按钮";
    //点击消息提醒外围区域（非关闭按钮）
    public static final String CLICK_MS_DIALOG_OUTSITE_EVENT = "点击图片外区域关闭（非关闭按钮）";
    //点击消息提醒图片
    public static final String CLICK_MS_DIALOG_PIC_EVENT = "点击图片区域";

    //点击浏览器首页事件
    public static final String BROWSER_MAIN_PAGE_EVENT = "首页";
    //消息提醒图片链接目标页面停留时长
    public static final String MS_PIC_LINK_TIME_EVENT = "首页_弹窗图片链接目标页面停留时长";
    //消息提醒图片已读
    public static final String MS_PIC_READ = "首页_弹窗图片已读";
    //点击首页banner
    public static final String CLICK_WIDGET_EVENT = "点击banner_首页";
    //弹窗
    public static final String EVENT_TYPE_POP_WINDOW = "弹窗事件";
    //停留事件
    public static final String EVENT_TYPE_COUNT_TIME = "停留时长事件";
}
