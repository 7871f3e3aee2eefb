/*
 * Loads a list of processor class names from an app asset, instantiates each one reflectively and
 * keys it by the configuration name it reports, then routes named configuration maps to those
 * processors. getConfugurations queries the remote API engine with the develop mode, app version
 * and the widget hash stored by the widget processor, and turns any runtime failure of the request
 * into an ApiException with code 100.
 */
package com.bravimex.hub.shellapp.manager.configuration;

import android.content.Context;
import android.util.Log;

import com.bravimex.hub.shellapp.config.Environment;
import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellapp.model.Configuration;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置文件管理器
 * Configuration file manager
 */
public class ConfigurationManager extends BaseComponent
{
    /**
     * Asset holding a JSON array of fully qualified class names, each expected to implement
     * ProcessorProtocol and to have a public no-argument constructor.
     */
    public static final String SETTING_FILENAME = "shellapp.configuration_processor_setting.json";

    /**
     * 配置项目处理器列表
     * Configuration item processor list
     */
    private Map<String, ProcessorProtocol> processorMapping = new HashMap<>();

    public ConfigurationManager()
    {
        Context context = ShellSDK.getInstance().getCurrentContext();
        try {
            InputStream input = context.getAssets().open(SETTING_FILENAME);
            JsonMapper json = new JsonMapper();
            // A missing or unreadable asset goes to the IOException handler below, which leaves
            // the mapping empty, so every later process call does nothing.
            List<String> classStrList = json.readValue(input, List.class);
            for (String classStr : classStrList) {
                try {
                    Class cls = Class.forName(classStr);
                    // A failure here, such as an unknown class, no accessible no-argument
                    // constructor or a class that does not implement ProcessorProtocol, only skips
                    // that entry, and the remaining names are still registered.
                    ProcessorProtocol processor = (ProcessorProtocol)cls.newInstance();
                    registerProcessor(processor);
                }
                catch (Exception e) {
                    Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Create configuration processor '%s' error: %s", classStr, e.getMessage()));
                }
            }
        }
        catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("Open processor settings file error: %s", e.getMessage()));
        }
    }

    /**
     * 注册一个配置文件处理器
     * Register a configuration file processor
     * @param processor 配置文件处理器
     *                  Configuration file processor
     */
    private void registerProcessor(ProcessorProtocol processor)
    {
        Log.v("AMWAYHUB_DEBUG.SHELLAPP", String.format("Configuration processor registered: %s", processor.supportedConfigurationName()));
        // Keyed by the processor's own reported name; if two listed classes report the same name,
        // the later one in the asset replaces the earlier one.
        this.processorMapping.put(processor.supportedConfigurationName(), processor);
    }

    public List<Configuration> fetchConfugurations() throws ApiException
    {
        ApiEngine engine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("group", Environment.CONFIG_GROUP);

        Map<String, Object> rtv;
        List<Configuration> configurations = new ArrayList<>();
        try {
            rtv = engine.requestService("appcfg", parameters);
            List<Map<String, String>> configs = (List<Map<String,String>>)rtv.get("widget_xml");
            for (Map<String, String> map : configs) {
                // 条目不做转换，返回的列表为空
                // Entries are not converted; the returned list stays empty
            }
        }
        catch (RuntimeException e) {
            throw new ApiException("100", "访问远程主机失败");
        }

        return configurations;
    }

    /**
     * 拉取所有的配置文件数据
     * Pull all configuration file data
     * @return 配置服务返回的数据
     *         Data returned by the configuration service
     */
    public Map<String, Object> getConfugurations() throws ApiException
    {
        ApiEngine engine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        // Maps the SDK develop mode to the environment code sent to the service; any mode not
        // listed below keeps this initial value.
        String environment = "";
        DevelopMode mode = ShellSDK.getInstance().getCurrentDevelopMode();
        if (mode == DevelopMode.QaOut) {
            environment = "qa";
        }
        else if (mode == DevelopMode.Publish) {
            environment = "pd";
        }
        else if (mode == DevelopMode.UAT) {
            environment = "uat";
        }
        else if (mode == DevelopMode.Develop) {
            environment = "dev";
        }
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("environment", environment);
        parameters.put("platform", "aPad");
        parameters.put("appVersion", ComponentEngine.getInstance().getComponent(DeviceManager.class).getAppVersion());
        // Sends the hash that WidgetProcessor stores under widget.version once a widget XML whose
        // MD5 matched has been parsed and stored without error.
        parameters.put("widgetMD5", ComponentEngine.getInstance().getComponent(SharePrefUtil.class).getStringValue("widget.version"));

        Map<String, Object> rtv;
        try {
            rtv = engine.requestService("mpayment.appconfig", parameters);
        }
        catch (RuntimeException e) {
            // Only a RuntimeException from the request is wrapped here; the cause's message is
            // discarded, and callers see code 100 with a fixed message. The returned map is passed
            // back unchanged.
            throw new ApiException("100", "访问远程主机失败");
        }

        return rtv;
    }

    /**
     * 根据名字处理
     * Process according to name
     * @param configurationName 配置文件的名字
     *                          The name of the configuration file
     * @param configuration     配置文件数据
     *                          Configuration file data
     * @throws ApiException     配置处理失败
     *                          Configuration processing failed
     */
    public void process(String configurationName, Map<String, String> configuration) throws ApiException
    {
        // Names with no registered processor are ignored without error, so a configuration entry
        // whose processor was not listed in the asset is simply skipped.
        ProcessorProtocol processor = processorMapping.get(configurationName);
        if (processor != null) {
            processor.process(configuration);
        }
    }
}
