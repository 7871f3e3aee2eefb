package com.bravimex.hub.shellapp.manager;

import android.util.Log;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;
import com.fasterxml.jackson.databind.ObjectMapper;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PersonInfoManager extends BaseComponent {

    protected HttpClient httpClient;

    /**
     * 请求服务器 获取未读消息数量
     */
    public Map<String, Object> fetchMessageCount(String toke) throws ApiException {
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        String apihubToken = "";
        if (user != null) {
            apihubToken = user.getApphubToken();
        }
        String url = String.format("%s%s?token=%s", Environment.MESSAGE_SERVER_AND_PORT,
                "/message/service/msg/getUnReadMessageAmount.json", apihubToken);
        InputStream instream = null;
        // The client is stored in a protected field, so concurrent calls on one instance can shut
        // down each other's client.
        httpClient = new DefaultHttpClient();
        HttpGet get = new HttpGet(url);
        try {
            HttpResponse response = httpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                instream = response.getEntity().getContent();
                ObjectMapper objectMapper = new JsonMapper();
                // The body is parsed as an untyped JSON object; a malformed body is an IOException
                // and becomes "99999" with the parser's message.
                Map<String, Object> informationCountMap = objectMapper.readValue(instream, HashMap.class);
                return informationCountMap;
            } else {
                // Any non-200 status gives a fixed "system busy" message, and the status code is
                // not passed on.
                throw new ApiException("99999", "系统繁忙！请稍后再试!");
            }

        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("HTTP request error: %s", e.getMessage()));
            throw new ApiException("99999", e.getMessage());
        } finally {
            // The stream is closed before abort and shutdown so the entity is released first; a
            // close failure is printed and ignored.
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (get != null) {
                get.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
