/*
 * Builds the string maps sent with login-center requests: getHeadMap makes request headers from
 * the caller's token, a channel id kept in preferences and details of the device, and getCommonMap
 * pairs that same stored channel id with the stored uuid.
 */
package com.welnodor.logincenter.utils;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonParam {
    public static Map<String, String> getHeadMap(String token) {
        Map<String, String> map = new HashMap<String, String>();
        // The token goes in exactly as given, with no scheme prefix added, so callers must pass
        // the complete Authorization value.
        map.put("Authorization", token);
        map.put("Referer", "http://www.intranet-cn.example");

        map.put("Action", "app_android_test_id");
        // Same preference key that getCommonMap and WebUtil read, so all of them send one channel
        // id.
        map.put("Channel", SPUtils.getInstance().getString("app_channel_id"));
        map.put("ChannelType", DeviceUtils.getModel());
        map.put("SessionID", DeviceUtils.getSDKVersionName());
        map.put("DevID", DeviceUtils.getAndroidID());
        map.put("OS", "android");
        map.put("IP", DeviceUtils.getManufacturer());
        map.put("MAC", DeviceUtils.getMacAddress());
        return map;
    }

    public static Map<String, String> getCommonMap() {
        String uuid = SPUtils.getInstance().getString(CommonStringUtil.TAG_UUID);
        String channelId = SPUtils.getInstance().getString("app_channel_id");
        Map<String, String> map = new HashMap<>();
        map.put("channelId", channelId);
        map.put("uuid", uuid);
        return map;
    }
}
