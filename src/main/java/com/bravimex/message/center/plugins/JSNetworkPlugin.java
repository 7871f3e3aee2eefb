/*
 * Lets page JavaScript make an HTTP request through the native NetRequestEngine. It reads url,
 * method, authorization and a parameter object from the JSON string. It builds a JSON Content-Type
 * header, adding an authorization header only when that value is non-empty, and copies each
 * parameter entry into a map. The engine returns the response body as a string, so the call waits
 * on the calling thread. The body is parsed as a JSON object and sent to JS with 200; any
 * exception along the way sends 506 "请求失败" instead.
 */
package com.bravimex.message.center.plugins;

import android.content.Context;

import com.bravimex.message.center.component.NetRequestEngine;
import com.bravimex.message.center.service.WebViewInterface;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 供js发起网络请求
 */
public class JSNetworkPlugin {

    private Context mContext;
    private Gson gson;

    public JSNetworkPlugin(Context context){
        mContext = context;
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public void JSNetWorkRequest(final String para, final String callBackFunctionName){

        JsonObject resultJson = null;

        try {
            JsonParser parser = new JsonParser();
            JsonObject requestParaMap = parser.parse(para).getAsJsonObject();

            // Missing keys make get() return null, and the exception falls into the catch below,
            // so all four fields are effectively required.
            String url = requestParaMap.get("url").getAsString();
            String method = requestParaMap.get("method").getAsString();
            String authorization = requestParaMap.get("authorization").getAsString();
            JsonObject postJsonPara = requestParaMap.get("parameter").getAsJsonObject();

            Map<String, Object> parameters = null;
            Map<String, String> heads = new HashMap<>();
            heads.put("Content-Type", "application/json; charset=UTF-8");
            if (authorization != null && authorization.length() > 0){
                heads.put("authorization", authorization);
            }
            parameters = new HashMap<>();
            if (postJsonPara != null) {
                Set<String> coloumns = postJsonPara.keySet();
                for (String coloumn : coloumns) {
                    // Values stay as Gson JsonElement objects rather than plain Java values, so
                    // nested objects and arrays are passed to the engine unchanged.
                    parameters.put(coloumn, postJsonPara.get(coloumn));
                }
            }
            String customerDataStr = NetRequestEngine.getEngine().request(method, url, heads, parameters);
            // The response must be a JSON object; an array, plain text or an empty body throws and
            // is reported as 506.
            resultJson = parser.parse(customerDataStr).getAsJsonObject();


        }catch (Exception e){
            e.printStackTrace();
            WebViewInterface.getInstance().nativeCallbackToJS(506, null, "请求失败", callBackFunctionName);
            return;
        }

        WebViewInterface.getInstance().nativeCallbackToJS(200,resultJson, "", callBackFunctionName);
    }
}
