/*
 * Sends requests to the service endpoints, always compressing and encrypting the JSON payload with
 * the session key held by ShellSDK. request adds the session query parameters, posts the encrypted
 * body and decodes the reply; requestService and requestCRMService fix the endpoint, and their
 * module overloads build a query that holds only s. A reply that parses as a plain JSON error is
 * thrown as ApiException; any other reply is decrypted, decompressed and parsed into a map. The
 * token, UUID and user id in ShellSDK must be set before any request, since the key and the u and
 * a parameters come from there.
 */
package com.bravimex.hub.shellsdk.common.component.api;

import android.util.Log;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.component.util.AES;
import com.bravimex.hub.shellsdk.common.component.util.ZlibUtil;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.fasterxml.jackson.core.JsonProcessingException;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.BasicHttpEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.CoreConnectionPNames;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * API引擎，封装API调用行为
 */
public class ApiEngine extends BaseComponent {

    private HttpClient httpClient;

    /**
     * HTTP请求
     * @param url
     * @param queryParams
     * @param payloadParams
     * @return
     * @throws ApiException
     */
    public Map<String, Object> request(String url, Map<String, String> queryParams, Map<String, Object> payloadParams) throws ApiException {
        ///////////////////////////////////////////////////////////////////////////
        //URL拼装
        queryParams.put("p", "amwayhub");
        // These entries are written into the caller's own map and overwrite any p, u, a or appFrom
        // already there; a null UUID or user id, as after logout, is left out of the query by
        // buildQuery.
        queryParams.put("u", ShellSDK.getInstance().getCurrentUUID());
        queryParams.put("a", ShellSDK.getInstance().getCurrentAda());
        queryParams.put("appFrom","amwayhub_android_pad");
        // p and appFrom are never null, so the query is never empty, which buildQuery relies on
        // when it trims its last ampersand.
        String urlQueryStr = buildQuery(queryParams);
        String urlStr = String.format("%s?%s", url, urlQueryStr);
        //打印请求参数
        try {
            // Logs the payload in plain form, before compression and encryption.
            Log.e("AMWAYHUB_DEBUG.SHELLSDK", String.format("request service: %s\n%s", urlStr, new JsonMapper().writeValueAsString(payloadParams)));
        }catch (JsonProcessingException e){
            Log.e("AMWAYHUB_DEBUG.SHELLSDK", e.getMessage());
        }

        //客户端设置
        httpClient = new DefaultHttpClient();
        // Limits connection setup to 20000 milliseconds, the same as NetworkManager.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20*1000);

        HttpPost httpPost= new HttpPost(urlStr);
        httpPost.addHeader("Content-Type", "application/json");
        httpPost.addHeader("Accept", "application/json");

        // Unlike NetworkManager, encryption always happens here, using the key that
        // setCurrentToken last derived.
        HttpEntity httpEntityData = buildHttpEntity(payloadParams);
        httpPost.setEntity(httpEntityData);
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            // Any status other than 200 becomes 99999 with the status in the message.
            if(responseCode == 200){
                InputStream inputStream = httpResponse.getEntity().getContent();
                Map<String, Object> result = buildResult(inputStream);

                try {
                    String.format("response service: %s\n%s", urlStr, new JsonMapper().writeValueAsString(result));
                }catch (JsonProcessingException e){
                    Log.e("AMWAYHUB_DEBUG.SHELLSDK", e.getMessage());
                }
                // A decrypted reply that carries errcode is still an error, with errcode and errm
                // as the exception's code and message.
                if (result.get("errcode") != null) {
                    throw new ApiException((String)result.get("errcode"), (String)result.get("errm"));
                }
                return result;
            }else{
                throw new ApiException("99999", String.format("HTTP request error: %d", responseCode));
            }
        }catch (ProtocolException e){
            // ProtocolException keeps its own message under 99998, the code also used for
            // decryption failures; other I/O failures become 99999.
            throw new ApiException("99998", e.getMessage());
        }catch (IOException e){
            throw new ApiException("99999", "网络连接失败");
        }finally {
            // Runs on every path, releasing the request and closing the per-call client.
            httpPost.abort();
            if(httpClient != null){
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 请求服务接口
     * @param queryParams
     * @param payloadParams
     * @return
     * @throws ApiException
     */
    public Map<String, Object> requestService(Map<String, String> queryParams, Map<String, Object> payloadParams) throws ApiException {
        return this.request(Environment.SERVICE_API_URL, queryParams, payloadParams);
    }

    public Map<String, Object> requestCRMService(Map<String, String> queryParams, Map<String, Object> payloadParams) throws ApiException {
        return this.request(Environment.SERVICE_API_CRM_URL, queryParams, payloadParams);
    }

    /**
     * 请求服务接口
     * @param module
     * @param payloadParams
     * @return
     * @throws ApiException
     */
    public Map<String, Object> requestService(String module, Map<String, Object> payloadParams) throws ApiException {
        Map<String, String> queryParams = new HashMap<String, String>();
        // Example: requestService("m", body) posts to SERVICE_API_URL with s=m plus the session
        // parameters; requestCRMService below does the same against the CRM URL.
        queryParams.put("s", module);
        return this.requestService(queryParams, payloadParams);
    }

    public Map<String, Object> requestCRMService(String module, Map<String, Object> payloadParams) throws ApiException {
        Map<String, String> queryParams = new HashMap<String, String>();
        queryParams.put("s", module);
        return this.requestCRMService(queryParams, payloadParams);
    }

    /**
     * 创建请求URL的查询串
     * @param queryParams
     * @return
     */
    private String buildQuery(Map<String, String> queryParams){
        StringBuilder sb = new StringBuilder();
        // Each non-null value is added as key=URL-encoded value followed by an ampersand; the
        // order follows HashMap iteration and is not fixed.
        for(Map.Entry<String, String> entry : queryParams.entrySet()){
            if(entry.getValue() == null){
                continue;
            }
            try {
                sb.append(String.format("%s=%s&", entry.getKey(), URLEncoder.encode(entry.getValue(), "UTF-8")));
            }catch (UnsupportedEncodingException e){
                throw new RuntimeException(e);
            }
        }

        // Drops the final ampersand, so {s=a b, p=x} gives "s=a+b&p=x&" and then "s=a+b&p=x", in
        // either order. An empty map, or one whose values are all null, gives length 0, and
        // substring(0, -1) throws.
        return sb.toString().substring(0, sb.length() - 1);
    }

    /**
     * 创建请求的数据体
     * @param parameters
     * @return
     */
    private HttpEntity buildHttpEntity(Map<String, Object> parameters){
        BasicHttpEntity httpEntityData = new BasicHttpEntity();
        JsonMapper jsonMapper = new JsonMapper();
        try {
            // Serialize, compress, then encrypt; buildResult reverses these steps. A serialization
            // error is wrapped in RuntimeException, and it escapes request because the call is
            // outside its try.
            byte[] bytes = jsonMapper.writeValueAsBytes(parameters);
            //进行压缩
            ZlibUtil zlibUtil = ComponentEngine.getInstance().getComponent(ZlibUtil.class);
            bytes = zlibUtil.compress(bytes);

            //加密
            bytes = ComponentEngine.getInstance().getComponent(AES.class).encrypt(bytes, ShellSDK.getInstance().getCurrentEncryptKey());

            httpEntityData.setContent(new ByteArrayInputStream(bytes));
            return httpEntityData;
        }catch (JsonProcessingException e){
            throw new RuntimeException(e);
        }
    }

    /**
     * 解析返回的数据
     * @param inputStream
     * @return
     * @throws ApiException
     */
    private Map<String, Object> buildResult(InputStream inputStream) throws ApiException {
        byte[] inputStreamBytes;

        //读取数据
        try {
            inputStreamBytes = IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLSDK", "读取Http body数据错误");
            throw new ApiException("UnknownError", "未知错误");
        }

        //优先判断是不是错误返回
        JsonMapper jsonMapper = new JsonMapper();
        try{
            // If the bytes parse as ApiError, the server sent a plain error and it is thrown with
            // its code and message; encrypted bodies fail this parse and go on to decryption.
            ApiError error = jsonMapper.readValue(inputStreamBytes, ApiError.class);
            throw new ApiException(error.getCode(), error.getMessage());
        }catch (IOException e){
            //解密
            try{
                // Decryption reads the session key again, so the key must stay the same between
                // sending the request and reading the reply.
                byte[] decryptBytes = ComponentEngine.getInstance().getComponent(AES.class).decrypt(inputStreamBytes, ShellSDK.getInstance().getCurrentEncryptKey());
                //解压缩
                inputStreamBytes = ComponentEngine.getInstance().getComponent(ZlibUtil.class).decompress(decryptBytes);
            }catch (NullPointerException e1){
                // Only a NullPointerException from decryption or decompression is mapped to 99998.
                Log.e("AMWAYHUB_DEBUG.SHELLSDK", "加解密数据包错误");
                throw new ApiException("99998", "加解密数据包错误");
            }
            //解悉JSON
            try {
                // The decompressed bytes must form a top-level JSON object; a failed parse is
                // reported as UnknownError.
                Map<String, Object> result = jsonMapper.readValue(inputStreamBytes, HashMap.class);
                return result;
            } catch (IOException e1) {
                Log.e("AMWAYHUB_DEBUG.SHELLSDK", "解悉JSON数据错误");
                throw new ApiException("UnknownError", "未知错误");
            }
        }

    }

}
