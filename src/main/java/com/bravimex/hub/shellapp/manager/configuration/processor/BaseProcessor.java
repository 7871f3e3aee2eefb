package com.bravimex.hub.shellapp.manager.configuration.processor;

import android.util.Log;

import com.bravimex.hub.shellapp.manager.configuration.ProcessorProtocol;
import com.bravimex.hub.shellapp.model.Configuration;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.compress.utils.IOUtils;

/**
 * 该类为配置文件处理类的基类
 * This class is the base class for configuration file processing classes
 */
public abstract class BaseProcessor implements ProcessorProtocol
{
    /**
     * HTTP客户端实例，用于获取配置文件实体内容
     * HTTP client instance, used to fetch configuration file entity content
     */
    protected HttpClient httpClient;

    /**
     * Each processor instance owns its own DefaultHttpClient, created eagerly even for processors
     * that never download.
     */
    protected BaseProcessor()
    {
        this.httpClient = new DefaultHttpClient();
    }

    /**
     * 配置文件处理方法
     * Configuration file processing method
     *
     * @param configuration 配置文件字符串数据
     *                      Configuration file string data
     * @throws ApiException 处理过程中发生的异常
     * An exception occurred during processing
     */
    @Override public void process(Map<String, String> configuration) throws ApiException
    {

    }

    /**
     * 根据配置文件下载URL
     * Download the URL according to the configuration file
     *
     * @param config 配置文件Model
     *               Configuration file Model
     * @return 下载到的二进制数据
     *         Binary data downloaded
     * @throws ApiException 下载过程中发生的异常
     *         Exceptions that occur during the download
     */
    protected byte[] downloadData(Configuration config) throws ApiException
    {
        // Only getUrl1() is used as the download source.
        HttpGet get = new HttpGet(config.getUrl1());
        HttpResponse response;
        try {
            response = httpClient.execute(get);
            // Reads the whole response body into memory whatever the HTTP status code, so an error
            // page is returned as data too.
            byte[] data = IOUtils.toByteArray(response.getEntity().getContent());
            return data;
        }
        catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("download configuration data failured: %s", e.getMessage()));
            throw new ApiException("99999", e.getMessage());
        }
    }
}
