/*
 * Stores the widget_status text from the pageStatus configuration entry in shared preferences
 * under that same key, replacing any earlier value.
 */
package com.bravimex.hub.shellapp.manager.configuration.processor;

import com.bravimex.hub.shellapp.db.SharePrefUtil;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.Map;

/**
 * Widget状态配置处理器
 * Widget status configuration processor
 */
public class WidgetStatusProcessor extends BaseProcessor
{
    @Override
    public void process(Map<String, String> configuration) throws ApiException
    {
        super.process(configuration);

        SharePrefUtil sharePrefUtil = null;
        String pageStatusXml = "";
        try {
            pageStatusXml = configuration.get("widget_status");
            // A missing widget_status entry is saved as an empty string, so an earlier stored
            // status is overwritten rather than kept.
            if (pageStatusXml == null) pageStatusXml = "";
            sharePrefUtil = ComponentEngine.getInstance().getComponent(SharePrefUtil.class);
        }catch (Exception e){
            e.printStackTrace();
        }

        sharePrefUtil.saveStringValue("widget_status", pageStatusXml);
    }

    /**
     * 该处理器所支持处理的配置文件名字
     * The name of the configuration file that the processor supports
     * @return 配置文件名字
     *         Configuration file name
     */
    @Override
    public String supportedConfigurationName()
    {
        // ConfigurationManager routes entries named pageStatus here, though the value read from
        // the map is keyed widget_status.
        return "pageStatus";
    }
}
