package com.bravimex.hub.shellapp.manager.configuration.processor;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.Map;

/**
 * AEC配置文件处理器
 * AEC configuration file processor
 */
public class AECProcessor extends BaseProcessor
{
    /**
     * 配置文件处理方法
     * Configuration file processing method
     *
     * @param configuration 配置文件字符串数据
     *                      Configuration file string data
     * @throws ApiException 处理过程中发生的异常
     *                      An exception occurred during processing
     */
    @Override public void process(Map<String, String> configuration) throws ApiException
    {
        // The base implementation is empty; the call is kept so behaviour added to the base later
        // still runs.
        super.process(configuration);
        // Missing keys pass null straight to ShellSDK; no validation is done here.
        String ssid = configuration.get("ssid");
        ShellSDK.getInstance().setAecWifiId(ssid);

        String url = configuration.get("url");
        ShellSDK.getInstance().setAecUrl(url);
    }

    /**
     * 该处理器所支持处理的配置文件名字
     * The name of the configuration file that the processor supports
     *
     * @return 配置文件名字
     *         Configuration file name
     */
    @Override public String supportedConfigurationName()
    {
        return "aecwifi";
    }
}
