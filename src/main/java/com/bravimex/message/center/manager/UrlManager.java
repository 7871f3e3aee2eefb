/*
 * Picks default server and web page addresses for the channel number stored in ConfigManager, and
 * lets non-empty addresses from the config override them when they are read. getInstance creates
 * the instance lazily, and the constructor reads the config, so ConfigManager must already hold
 * its config by then. The computed addresses live in static fields that the setters can change
 * later.
 */
package com.bravimex.message.center.manager;

import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.message.center.component.SingleInstanceEngine;

import java.io.File;

/**
 * 后台地址管理
 */
public class UrlManager {

    private ConfigManager configManager;

    // 服务器地址
    private static String baseUrl;
    // 页面地址
    private static String pageUrlIP;
    // 主页路径
    private static String mainPageUrlPath;
    //详情页路径
    private static String detailPath;

    // 接口请求地址
    private static String serviceAndPort;
    //主页路径
    private static String mainPageUrl;
    //详情页路径
    private static String detailsPageUrl;
    //记录当前模式
    private int channel;
    //取消注册地址 ---- 兼容老的服务器版本
    private static String unregisterUrl;

    private static UrlManager urlManager;

    public static UrlManager getInstance() {
        if (urlManager == null)
            urlManager = new UrlManager();
        return urlManager;
    }


    private UrlManager() {

        this.configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);

        // channel is read once here and only logged and used to pick the defaults below, so a
        // later config change does not alter them.
        this.channel = configManager.getChannel();

        Log.i("current model = ", channel + "");

        // A channel outside 0 to 3 matches no case and leaves the static fields with their earlier
        // values.
        switch (channel) {
            case 0:
                baseUrl = "http://env-a.example";
                pageUrlIP = baseUrl;
                mainPageUrlPath = "/index.html";
                detailPath = "/msgDetail?id=%d";
                unregisterUrl = baseUrl;
                break;
            case 1:
                baseUrl = "http://env-b.example";
                mainPageUrlPath = "/web/index.html";
                detailPath = "/msgDetail?id=%d";
                pageUrlIP = "https://env-b-src.example";
                // 取消注册的地址
                unregisterUrl = "http://env-a.example";
                break;
            case 2:
                baseUrl = "https://env-c.example";
                mainPageUrlPath = "/web/index.html";
                detailPath = "/msgDetail?id=%d";
                pageUrlIP = "https://env-c-src.example";
                // 取消注册的地址
                unregisterUrl = "https://env-d.example";
                break;
            case 3:
                baseUrl = "http://env-e.example";
                mainPageUrlPath = "/index.html";
                detailPath = "/msgDetail?id=%d";
                pageUrlIP = "http://env-a.example";
                unregisterUrl = baseUrl;
                break;
        }

        // 设置了本机服务器时指向它
        baseUrl = Environment.local(baseUrl);
        pageUrlIP = Environment.local(pageUrlIP);
        unregisterUrl = Environment.local(unregisterUrl);
        // 接口请求地址
        serviceAndPort = baseUrl + File.separator;

        //主页路径
        mainPageUrl = pageUrlIP + mainPageUrlPath;

        //详情页路径
        detailsPageUrl = pageUrlIP + detailPath;

    }


    /**
     * 获取后台请求地址
     *
     * @return
     */
    public String getServiceUrl() {
        String url = this.configManager.getBaseUrl();
        if (!TextUtils.isEmpty(url)) {
            return url + File.separator;
        }
        return serviceAndPort;
    }

    /**
     * 获取主页地址
     *
     * @return
     */
    public String getMainPageUrl() {
        String url = this.configManager.getMainPage();
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return mainPageUrl;
    }

    /**
     * 获取详情页地址
     *
     * @param msgId
     * @return
     */
    public String getDetailsUrl(long msgId) {
        String url = this.configManager.getDetailPage();
        if (!TextUtils.isEmpty(url)) {
            // Either value is a format string whose placeholder takes msgId; with the default and
            // msgId 15 the result ends in "/msgDetail?id=15".
            url = String.format(url, msgId);
        } else {
            url = String.format(detailsPageUrl, msgId);
        }
        return url;
    }

    /**
     * 服务器地址
     *
     * @param url
     */
    public void setBaseUrl(String url) {
        // baseUrl is static, so this changes it for every caller; getServiceUrl still prefers a
        // non-empty config base URL.
        this.baseUrl = url;
        serviceAndPort = baseUrl + File.separator;
    }

    /**
     * 主页地址
     *
     * @param url
     */
    public void setMainPageUrl(String url) {
        // Replaces the whole main page URL; pageUrlIP is not read again.
        this.mainPageUrl = url;
    }

    /**
     * 详情页地址
     *
     * @param detailsUrl
     */
    public void setDetailsPageUrl(String detailsUrl) {
        // getDetailsUrl uses this value as a format string, so it needs a placeholder such as %d
        // for the message id to appear.
        this.detailsPageUrl = detailsUrl;
    }

    //获取取消注册的地址  ---- 兼容老的服务器版本
    public String getOlderUnRegisterUrl() {
        return unregisterUrl;
    }
}
