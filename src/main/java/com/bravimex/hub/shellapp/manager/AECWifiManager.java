package com.bravimex.hub.shellapp.manager;

import android.util.Base64;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.util.AES;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.CoreConnectionPNames;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Each call to requestWifiEnable replaces httpClient, so two concurrent calls on one instance
 * share the field and one may shut down the other's client.
 */
public class AECWifiManager extends BaseComponent {

    private HttpClient httpClient;

    public String requestWifiEnable( String apiurl, Map<String, Object> params, String key) throws ApiException {
        httpClient = new DefaultHttpClient();
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
        HttpGet get = null;
        try {
            // Both ada and connectId are encrypted with the same key, then Base64 and URL encoded;
            // a missing map entry reaches encript as null and ends in ApiException "99998".
            String url = apiurl + "?ada=" + encript((String) params.get("ada"), key) + "&connectId=" + encript((String) params.get("connectId"), key);
            get = new HttpGet(url);

            HttpResponse response = httpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                InputStream instream = response.getEntity().getContent();
                String result = inputStream2String(instream);
                return result;
            }
            // This ApiException is thrown inside the try, so the catch below replaces its "99999"
            // code with "99998"; callers only ever see "99998".
            throw new ApiException("99999", String.format("HTTP request error: %d", response.getStatusLine().getStatusCode()));

        } catch (Exception e) {
            throw new ApiException("99998", "数据异常");

        } finally {
            if (get != null) {
                // Aborting after a completed read is harmless, and it releases the connection when
                // the body was never consumed.
                get.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    private String encript(String  str, String key) throws ApiException{
        try {
            byte[] value = str.getBytes("UTF-8");
            // Base64.DEFAULT inserts line breaks, which the URL encoding below turns into %0A in
            // the query string.
            String cipherText = Base64.encodeToString(ComponentEngine.getInstance().getComponent(AES.class).encrypt(value, key), Base64.DEFAULT);
            return URLEncoder.encode(cipherText);
        }catch (Exception e){
            throw new ApiException("99998", "加密失败");
        }
    }

    public String inputStream2String(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        // Reads one byte at a time with no buffering; toString below decodes with the platform
        // default charset.
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        return out.toString();
    }
}
