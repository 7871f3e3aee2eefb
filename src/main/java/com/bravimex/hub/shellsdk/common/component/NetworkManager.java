/*
 * Posts a JSON map to a URL given by the caller and returns the JSON reply as a map, with
 * encryption chosen per call by an AES key. With a non-empty key the body is serialized,
 * zlib-compressed and AES-encrypted, and the reply is read as plain JSON first, falling back to
 * decrypting and then decompressing it. Each call builds its own HTTP client and shuts it down
 * when done. HTTP, transport and decoding failures, and an errcode field in the reply, all surface
 * as ApiException.
 */
package com.bravimex.hub.shellsdk.common.component;

import android.text.TextUtils;
import android.util.Log;

import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.component.json.JsonMapper;
import com.bravimex.hub.shellsdk.common.component.util.AES;
import com.bravimex.hub.shellsdk.common.component.util.ZlibUtil;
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
import java.net.ProtocolException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class NetworkManager {

    private HttpClient httpClient;

    public Map<String, Object> requestAECEnable(String url, final Map<String, Object> parameters, String AES_KEY) throws ApiException {
        //客户端设置
        httpClient = new DefaultHttpClient();
        // Limits connection setup to 20*1000 = 20000 milliseconds.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20*1000);

        HttpPost httpPost= new HttpPost(url);
        httpPost.addHeader("Content-Type", "application/json");
        httpPost.addHeader("Accept", "application/json");

        // Built before the try, so a serialization failure throws ApiException before the request
        // is sent.
        HttpEntity requestEntity = buildRequetEntity(parameters, AES_KEY);
        httpPost.setEntity(requestEntity);

        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int responseCode = httpResponse.getStatusLine().getStatusCode();
            // Any status other than 200, other 2xx codes included, is reported as code 99999 with
            // the status in the message.
            if(responseCode == 200){
                InputStream inputStream = httpResponse.getEntity().getContent();
                Map<String, Object> result = buildResult(inputStream, AES_KEY);
                //打印返回参数
                try {
                    Log.d("AMWAYHUB_DEBUG.SHELLSDK", String.format("response service: %s\n%s", url, new JsonMapper().writeValueAsString(result)));
                }catch (JsonProcessingException e){
                    Log.e("AMWAYHUB_DEBUG.SHELLSDK", e.getMessage());
                }
                // A reply that decodes but carries errcode becomes an ApiException built from
                // errcode and errm.
                if (result.get("errcode") != null) {
                    throw new ApiException((String)result.get("errcode"), (String)result.get("errm"));
                }
                return result;
            }else{
                throw new ApiException("99999", String.format("HTTP request error: %d", responseCode));
            }
        }catch (ProtocolException e){
            Log.e("AMWAYHUB_DEBUG.SHELLSDK", e.getMessage());
            // Protocol errors are logged, then reported with the same 99999 code and message as
            // other I/O failures.
            throw new ApiException("99999", "网络连接异常");
        }catch (IOException e){
            throw new ApiException("99999", "网络连接异常");
        }finally {
            // Runs on every path, releasing the request and closing the per-call client's
            // connections.
            httpPost.abort();
            if(httpClient != null){
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    private HttpEntity buildRequetEntity(Map<String, Object> parameters, String AES_KEY) throws ApiException{
        BasicHttpEntity httpEntityData = new BasicHttpEntity();
        JsonMapper jsonMapper = new JsonMapper();
        try {
            byte[] bytes = jsonMapper.writeValueAsBytes(parameters);
            // A null or empty key sends the JSON bytes unchanged; otherwise compression comes
            // before encryption, and buildResult undoes them in reverse order.
            if(!TextUtils.isEmpty(AES_KEY)) {
                ZlibUtil zlibUtil = ComponentEngine.getInstance().getComponent(ZlibUtil.class);
                bytes = zlibUtil.compress(bytes);
                bytes = ComponentEngine.getInstance().getComponent(AES.class).encrypt(bytes, AES_KEY);
            }
            httpEntityData.setContent(new ByteArrayInputStream(bytes));
            return httpEntityData;
        }catch (JsonProcessingException e){
            throw new ApiException("99999","网络连接异常");
        }
    }

    private Map<String, Object> buildResult(InputStream inputStream, String AES_KEY) throws ApiException {
        byte[] inputStreamBytes;

        try {
            inputStreamBytes = IOUtils.toByteArray(inputStream);
        } catch (IOException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLSDK", "读取Http body数据错误");
            throw new ApiException("UnknownError", "未知错误");
        }

        JsonMapper jsonMapper = new JsonMapper();
        try{
            // If the body parses as ApiError it is plain JSON and is parsed again below as a map;
            // an encrypted body fails this parse and takes the decryption branch.
            ApiError error = jsonMapper.readValue(inputStreamBytes, ApiError.class);
            if(TextUtils.isEmpty(error.getCode()) || TextUtils.isEmpty(error.getMessage())){
            }
            // Even an error-shaped reply is returned as an ordinary map here; requestAECEnable
            // then checks it for errcode.
            return dealResult(inputStreamBytes);
        }catch (IOException e){
            try{

                if(!TextUtils.isEmpty(AES_KEY)){
                    // Example of the fallback: an encrypted body fails the plain parse, is
                    // decrypted with AES_KEY, inflated, and then parsed by dealResult.
                    byte[] decryptBytes = ComponentEngine.getInstance().getComponent(AES.class).decrypt(inputStreamBytes, AES_KEY);
                    return dealResult(ComponentEngine.getInstance().getComponent(ZlibUtil.class).decompress(decryptBytes));
                }
            }catch (NullPointerException e1){
                // Only a NullPointerException from decryption or decompression is mapped to 99998;
                // other exceptions propagate unchanged.
                Log.e("AMWAYHUB_DEBUG.SHELLSDK", "加解密数据包错误");
                throw new ApiException("99998", "加解密数据包错误");
            }
        }
        // Reached when the plain parse failed and no key was given, so the raw bytes are parsed
        // again and a body that is not JSON ends as UnknownError.
        return dealResult(inputStreamBytes);
    }

    private Map<String, Object> dealResult(byte[] inputStreamBytes)throws ApiException{
        JsonMapper jsonMapper = new JsonMapper();
        try {
            // The top-level JSON object becomes a HashMap; malformed JSON or a body that is not an
            // object becomes UnknownError.
            return jsonMapper.readValue(inputStreamBytes, HashMap.class);
        } catch (IOException e1) {
            Log.e("AMWAYHUB_DEBUG.SHELLSDK", "解悉JSON数据错误");
            throw new ApiException("UnknownError", "未知错误");
        }
    }
}
