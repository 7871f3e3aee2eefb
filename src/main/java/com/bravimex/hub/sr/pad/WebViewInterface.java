/*
 * Gives the page inside a Cordova web view Java methods through JavascriptInterface: it can read
 * the logged-in user as JSON, write debug logs and request a service whose answer arrives later.
 * requestService parses the JSON request, starts a RequestServiceTask, and in that task's
 * onPostExecute injects a hub.callback(...) script into the page. The script carries the result
 * together with the caller's callbackKey, so the page can match each reply to its request.
 */
package com.bravimex.hub.sr.pad;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewInterface {
    public static final String CAMERA_ACTION = "CAMERA";
    public static final String MULTI_CHOOSE_ACTION = "MULTI_CHOOSE";
    public static final String PDF_PREVIEW_ACTION = "PDF_PREVIEW";

    private CordovaWebView webView;
    private Activity mActivity;
    private String callback;

    private String TAG = WebViewInterface.class.getSimpleName();

    public WebViewInterface(CordovaWebView webView, Activity activity) {
        this.webView = webView;
        mActivity = activity;
    }

    @JavascriptInterface
    public String getUserInfo() throws JSONException {
        ShellSDK shellSDK = ShellSDK.getInstance();
        // Returned as a string because JavascriptInterface methods pass primitives and strings
        // back to JavaScript.
        return shellSDK.getCurrentLoginUser().toJsonObject().toString();
    }

    /**
     * 调用服务，结果通过 hub.callback 回传给页面
     */
    @JavascriptInterface
    public void requestService(String jsonString) throws JSONException {
        // The request must carry string fields "s" and "callbackKey"; getString throws
        // JSONException when either is missing, so no task is started.
        JSONObject jsonObj = new JSONObject(jsonString);
        final String s = jsonObj.getString("s");
        final String callbackKey = jsonObj.getString("callbackKey");
        Map<String, Object> businessParams = new HashMap<String, Object>();
        // businessParams is optional. When present, its top-level entries are copied as they are,
        // so nested objects stay org.json values. Example:
        // {"s":"x","callbackKey":"k1","businessParams":{"a":1}} yields the map {a=1}.
        if (jsonObj.has("businessParams")) {
            JSONObject jsonBusinessParams = jsonObj.getJSONObject("businessParams");
            Iterator<String> iterator = jsonBusinessParams.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonBusinessParams.get(key);
                businessParams.put(key, value);
            }
        }

        RequestServiceTask service = new RequestServiceTask(s, businessParams) {

            @Override
            protected void onPostExecute(Map<String, Object> result) {
                super.onPostExecute(result);
                // The key is written into the result map, replacing any entry of the same name
                // that the service returned.
                result.put("callbackKey", callbackKey);

                ObjectMapper mapper = new ObjectMapper();
                try {
                    // Example: a result holding callbackKey k1 becomes
                    // javascript:hub.callback({..."callbackKey":"k1"...}); if serialisation fails,
                    // the error is only logged and the page gets no callback.
                    String callback = String.format("hub.callback(%s);", mapper
                            .writeValueAsString(result));
                    webView.loadUrl("javascript:" + callback);
                } catch (JsonProcessingException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        };
        service.execute();
    }

    @JavascriptInterface
    public void log(String message) throws JSONException {
        Log.d(TAG, message);
    }

}
