/*
 * Sends a page-view event with page name, module and source to the app's statistics service; a
 * JSON error is printed and swallowed, so callers never see it.
 */
package com.welnodor.logincenter.utils;

import com.bravimex.common.lib.statistics.ZhuGeStatisticsService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录中心的页面统计，交给应用的诸葛统计
 */
public class ZhugeSDKHelper {

    public static void trackPageView(String pageName, String module, String source) {
        try {
            JSONObject params = new JSONObject();
            params.put("页面名称", pageName);
            params.put("模块", module);
            params.put("来源", source);
            ZhuGeStatisticsService.getInstance().track("页面浏览", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
