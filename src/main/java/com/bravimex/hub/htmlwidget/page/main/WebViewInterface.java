/*
 * Bridge that page JavaScript calls inside a WebView. getUserInfo returns the current login user
 * as JSON text, and log writes page messages to the debug log. requestService parses a JSON
 * request and runs it on a RequestServiceTask. It then answers by loading hub.callback(...) into
 * the WebView given to the constructor, with the result plus the caller's callbackKey.
 */
package com.bravimex.hub.htmlwidget.page.main;

import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.model.User;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewInterface {

    private WebView webView;

    public WebViewInterface(WebView webView) {
        this.webView = webView;
    }

    /**
     * get current login user info, like User model. is the json format
     */
    @JavascriptInterface
    public String getUserInfo() throws JSONException {
        User user = ShellSDK.getInstance().getCurrentLoginUser();
        return user.toJsonObject().toString();
    }

    /**
     * request service
     * request format like: {"s": "service_name", "callbackKey": "callbackKey", "businessParams": {}}
     */
    @JavascriptInterface
    public void requestService(String s) throws JSONException {
        JSONObject jsonObject = new JSONObject(s);
        // getString throws JSONException when "s" or "callbackKey" is missing, so the error
        // reaches the caller before any task starts.
        String service = jsonObject.getString("s");
        final String callbackKey = jsonObject.getString("callbackKey");
        Map businessParams = new HashMap();
        // businessParams is optional; without it the service gets an empty map.
        if(jsonObject.has("businessParams")) {
            JSONObject params = jsonObject.getJSONObject("businessParams");
            Iterator<String> iterator = params.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                // Values are copied as org.json objects, so nested objects and arrays keep those
                // types.
                Object value = params.get(key);
                businessParams.put(key, value);
            }
        }

        RequestServiceTask requestServiceTask = new RequestServiceTask(service, businessParams) {
            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // The key lets the page match this reply to its request. It replaces any
                // callbackKey the service returned.
                result.put("callbackKey", callbackKey);
                ObjectMapper mapper = new ObjectMapper();
                try {
                    String json = mapper.writeValueAsString(result);
                    // For example, an error result with key k1 becomes
                    // hub.callback({"errm":"...","callbackKey":"k1"}); with key order set by the
                    // map.
                    String jsCallback = String.format("hub.callback(%s);", json);
                    // onPostExecute runs on the main thread, so the WebView can be used here.
                    webView.loadUrl("javascript:" + jsCallback);
                } catch (JsonProcessingException e) {
                    // The page gets no callback when serialising fails.
                    Log.e("AMWAYHUB_DEBUG.WEB_WIDGET", e.getMessage());
                }
            }
        };
        requestServiceTask.execute();
    }

    /**
     * print log for js debug
     */
    @JavascriptInterface
    public void log(String s) throws JSONException {
        // Page messages use the same tag as the widget's other debug logs.
        Log.d("AMWAYHUB_DEBUG.WEB_WIDGET", s);
    }

}
