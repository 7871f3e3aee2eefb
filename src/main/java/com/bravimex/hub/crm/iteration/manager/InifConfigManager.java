/*
 * Downloads the server's dynamic customer-field configuration at most about once a day and stores
 * it locally. initConfig sends the app version through CrmApi2 and parses the reply with
 * NYGsonParser. On success it flattens the grouped fields with dealFieldConfig, saves them through
 * InitConfigBusiness, and records the sync time and the raw response in SharePrefHelper. Every
 * failure, including a skipped fetch, reaches the handler as fail with a message string.
 */
package com.bravimex.hub.crm.iteration.manager;

import android.content.Context;

import com.bravimex.hub.crm.iteration.api.CrmApi2;
import com.bravimex.hub.crm.iteration.business.InitConfigBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.entity.DynamicFieldChild;
import com.bravimex.hub.crm.iteration.entity.DynamicFieldConfig;
import com.bravimex.hub.crm.iteration.entity.InitConfig;
import com.bravimex.hub.crm.iteration.http.response.InitConfigResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InifConfigManager {

    /**
     * Callbacks run on the main thread, where CrmApi2 delivers; success is reported only after the
     * config is stored.
     */
    public interface IInifConfigManagerHandler {

        void success();

        void fail(String msg);
    }

    public static void initConfig(final Context context, final IInifConfigManagerHandler handler) {
        // If the last sync was too recent and test mode is off, no request is made and the caller
        // sees the same "get data fail" as a bad reply.
        if (!isHour24(context) && !SysConstantUtil.isTest) {
            if (handler != null) {
                handler.fail("get data fail");
            }
            return;
        }
        Map<String, Object> parms = new HashMap<String, Object>();
        // The only parameter sent is the installed app version from DeviceManager.
        parms.put("version", ComponentEngine.getInstance().getComponent(DeviceManager.class).getAppVersion());
        CrmApi2.getInstance().request(ManagerUtil.service_inifConfig, parms, new CrmApi2.IHandler() {

            @Override
            public void onFailure(IOException exception) {
                if (handler != null) {
                    handler.fail("request fail");
                }
            }

            @Override
            public void onResponse(String response) {
                if (response != null && response.length() > 0) {
                    InitConfigResponse configResponse = NYGsonParser.json2Object(response,
                        new TypeToken<InitConfigResponse>() {}.getType());
                    if (configResponse != null && configResponse.success) {
                        // dealFieldConfig returns null for a missing or empty list; the size check
                        // below keeps that null out of save.
                        List<InitConfig> list = dealFieldConfig(configResponse.customerField);
                        if (configResponse.customerField != null && configResponse.customerField.size() > 0) {
                            InitConfigBusiness.save(context, list);
                        }
                        // The sync time is stamped even when no fields came back, so the next real
                        // fetch waits for the next window.
                        SharePrefHelper.setInitConfigLastSyncTime(context, System.currentTimeMillis());
                        // The unparsed response text is stored as well, for readers of the saved
                        // config info.
                        SharePrefHelper.saveConfigInfo(context, response);
                        if (handler != null) {
                            handler.success();
                        }
                    } else {
                        if (handler != null) {
                            handler.fail("get data fail");
                        }
                    }
                } else {
                    if (handler != null) {
                        handler.fail("get data fail");
                    }
                }
            }
        });
    }

    /**
     * 初始化配置处理个人配置信息的方法
     */
    public static List<InitConfig> dealFieldConfig(List<DynamicFieldConfig> list) {
        // A null or empty input gives null rather than an empty list.
        if (list == null || list.size() == 0) {
            return null;
        }
        List<InitConfig> configList = new ArrayList<InitConfig>();
        for (int i = 0; i < list.size(); i++) {
            DynamicFieldConfig item = list.get(i);
            // Each config's group list is dereferenced without a check, so every config must carry
            // a non-null group. Example: groups of 3 and 2 fields give 5 rows in order, each row
            // copying its group's name and index.
            List<DynamicFieldChild> children = item.group;
            for (int j = 0; j < children.size(); j++) {
                InitConfig config = new InitConfig();
                DynamicFieldChild child = children.get(j);
                config.groupName = item.groupName;
                config.groupIndex = item.groupIndex;
                config.filedId = child.fieldId;
                config.index = child.index;
                config.type = child.type;
                config.name = child.name;
                configList.add(config);
            }
        }
        return configList;
    }

    /**
     * Elapsed time is cut to whole hours by integer division, and only more than 24 counts.
     * Example: 24.9 hours is 89640 seconds, 89640 / 3600 = 24, and 24 > 24 is false, so a refetch
     * needs at least 25 hours.
     */
    private static boolean isHour24(final Context context) {
        Long lastTime = SharePrefHelper.getInitConfigLastSyncTime(context);
        Long currentTime = System.currentTimeMillis();
        Long m = (currentTime - lastTime) / (1000);
        Long h = m / 3600;
        if (h.intValue() > 24) {
            return true;
        }
        return false;
    }
}
