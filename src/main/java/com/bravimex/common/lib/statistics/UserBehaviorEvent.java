/*
 * Builds analytics payloads as JSONObjects with fixed Chinese property keys and sends them through
 * the ZhuGeStatisticsService singleton. pageBrowserEvent, actionClickEvent and searchEvent each
 * fill a fresh object. trackPage and trackClick build one and pass it to trackEvent together with
 * the event name that the analytics service records. A JSONException during put is printed, and
 * the object is returned as far as it was filled.
 */
package com.bravimex.common.lib.statistics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户事件采集
 */
public class UserBehaviorEvent {

    public static final String EVENT_ACTION_TYPE_KEY = "行为类型";
    public static final String EVENT_ACTION_DETAIL_KEY = "事件详情";
    public static final String EVENT_ACTION_OBJECT_KEY = "行为对象";
    public static final String EVENT_PAGE_NAME_KEY = "页面名称";

    public static final String EVENT_CATEGORY_KEY = "事件类别";
    public static final String PAGE_CATEGORY_KEY = "页面类别";
    public static final String EVENT_TYPE_KEY = "事件类型";
    public static final String EVENT_PAGE_DETAIL_KEY = "页面详情";

    /**
     * 事件类型
     */
    public static final String PAGE_BROWSER_EVENT = "页面浏览";

    /**
     * 点击事件
     */
    public static final String CLICK_EVENT = "点击事件";

    /**
     * 行为对象类型
     */
    public static final String BEHAVIOR_OBJ_TYPE_NAV = "导航";
    public static final String BEHAVIOR_OBJ_TYPE_BUTTON = "按钮";
    public static final String BEHAVIOR_OBJ_TYPE_LINK = "链接";

    /**
     * 搜索事件
     */
    public static final String SEARCH_EVENT = "站内搜索";
    public static final String SEARCH_CLICK_EVENT = "搜索点击";

    /**
     * 页面浏览组装
     * @param eventCategory //页面类别
     * @param eventName //页面详情
     * @return
     */
    public static JSONObject pageBrowserEvent(String eventCategory,String eventName){
        JSONObject event = new JSONObject();
        try {
            // The literal has the same value as PAGE_BROWSER_EVENT; change both together.
            event.put(EVENT_TYPE_KEY,"页面浏览");
            event.put(PAGE_CATEGORY_KEY,eventCategory);
            event.put(EVENT_PAGE_DETAIL_KEY,eventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * 点击事件组装
     * @param eventName //事件名称
     * @param eventPageName //页面名称
     * @param eventActionType //行为对象
     * @return
     */
    public static JSONObject actionClickEvent(String eventName,String eventPageName,String eventActionType){
        // Parameter order differs from the keys: eventName is stored as the event detail,
        // eventActionType as the behavior object and eventPageName as the page name.
        JSONObject event = new JSONObject();
        try {
            event.put(EVENT_TYPE_KEY,CLICK_EVENT);
            event.put(EVENT_ACTION_DETAIL_KEY,eventName);
            // The action-type key always gets the fixed click value; the caller's action type goes
            // under the behavior-object key instead.
            event.put(EVENT_ACTION_TYPE_KEY,"点击");
            event.put(EVENT_ACTION_OBJECT_KEY,eventActionType);
            event.put(EVENT_PAGE_NAME_KEY,eventPageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }

    /**
     * 搜索事件组装
     * @param searchEventType //事件类型
     * @param searchKeywords //搜索关键词
     * @param resultCount //搜索结果数
     * @param searchType  // 搜索类型
     * @param searchKeywordType // 搜索词类型
     * @return
     */
    public static JSONObject searchEvent(String searchEventType,String searchKeywords,int resultCount,
                                              String searchType, String searchKeywordType){
        JSONObject event = new JSONObject();
        try {
            event.put(EVENT_TYPE_KEY,searchEventType);
            event.put("搜索词",searchKeywords);
            // The count is stored as a JSON number and the rest as strings; a null string value
            // removes its key instead of storing null.
            event.put("搜索结果数",resultCount);
            event.put("搜索类型",searchType);
            event.put("搜索词类型",searchKeywordType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return event;
    }


    /**
     * 页面浏览
     * @param pageCategory //页面类别
     * @param eventName //页面浏览类型
     * @param pageDetails //页面详情
     */
    public static void trackPage(String pageCategory,String eventName,String pageDetails){
        // eventName becomes the analytics event name, while the payload's own event type is fixed
        // to page browsing.
        trackEvent(eventName,pageBrowserEvent(pageCategory,pageDetails));
    }


    /**
     * 点击事件
     * @param eventResType //事件
     * @param eventName //事件名称
     * @param eventActionType //行为对象
     * @param eventPageName //页面名称
     */
    public static void trackClick(String eventResType,String eventName,String eventActionType,String eventPageName){
        // Arguments are reordered here to match actionClickEvent's name, page, action-type order.
        trackEvent(eventResType,actionClickEvent(eventName,eventPageName,eventActionType));
    }


    /**
     * 用户行为埋点
     * @param eventType
     * @param payload
     */
    public static void trackEvent(String eventType,JSONObject payload){
        // Needs ZhuGeStatisticsService.init or initWithID to have run first, since track passes
        // the Context stored there.
        ZhuGeStatisticsService.getInstance().track(eventType,payload);
    }

}
