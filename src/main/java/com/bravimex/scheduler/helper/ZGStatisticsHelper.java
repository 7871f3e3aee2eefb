package com.bravimex.scheduler.helper;

import com.bravimex.common.lib.statistics.UserBehaviorEvent;

/**
 * Desc: 日程管理统计工具类
 */

public class ZGStatisticsHelper extends UserBehaviorEvent {

    // 日程管理
    public static final String SCHEDULE_MODULE_NAME = "日程管理";

    public static final String BROWSER_MAIN_PAGE_EVENT = "日程管理首页";
    /**
     * 日程管理 新增日程 页面
     */
    public static final String BROWSER_ADD_SCHEDULE_PAGE_EVENT = "新增日程_日程管理";
    /**
     * 日程管理-关联客户 页面
     */
    public static final String BROWSER_RELATE_CUSTOMER_PAGE_EVENT = "关联客户_日程管理";

    /**
     * 打点页面事件
     *
     * @param eventName    事件名称
     * @param pageName     页面名称
     */
    public static void trackPage(String eventName, String pageName) {
        // Wraps the page name as a page-browse event under the schedule module name before
        // tracking.
        trackEvent(eventName, pageBrowserEvent(SCHEDULE_MODULE_NAME, pageName));
    }
}
