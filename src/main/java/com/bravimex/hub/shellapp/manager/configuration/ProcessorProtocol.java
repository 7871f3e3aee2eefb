package com.bravimex.hub.shellapp.manager.configuration;

import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.io.Serializable;
import java.util.Map;

/**
 * 配置文件处理协议类
 * Configuration file processing class
 */
public interface ProcessorProtocol extends Serializable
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
    public void process(Map<String, String> configuration) throws ApiException;

    /**
     * 该处理器所支持处理的配置文件名字
     * The name of the configuration file that the processor supports
     *
     * @return 配置文件名字
     *         Configuration file name
     */
    public String supportedConfigurationName();
}
