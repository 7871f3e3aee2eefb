/*
 * Bridges a WebView's JavaScript to native service classes, and holds one shared instance for the
 * app. JavaScript calls postMessage with JSON. The JSON is parsed into a JsRequestInfo and queued
 * on a background HandlerThread that is started on first use. That thread registers the request's
 * callback name and then calls getDataActionResult. getDataActionResult builds the target class by
 * reflection with the stored Context and invokes the named method with either (callback) or
 * (parameter, callback). Replies go back through native2JS, which fires a registered callback once
 * and then drops it. init must be called first, because addCallback, requestJS and the reflective
 * constructors all read the stored webView and context.
 */
package com.bravimex.message.center.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.bravimex.message.center.component.view.CustomWebView;
import com.bravimex.message.center.entity.DataResult;
import com.bravimex.message.center.entity.JsRequestInfo;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.intf.NativeToJSCallbackImpl;
import com.bravimex.message.center.manager.GsonManager;
import com.bravimex.message.center.manager.WebviewManager;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class WebViewInterface {

    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static WebViewInterface anInterface;

    // webview
    private CustomWebView webView;

    /**
     * Passed to each reflectively built service's constructor, and cast to Activity by requestJS,
     * so it has to be an Activity for pushes to JavaScript to run.
     */
    private Context context;

    // 回调名 -> 回调实现
    private Map<String, NativeToJSCallbackImpl> callbackMap = new HashMap<>();

    private Gson gson = GsonManager.instant().getGson();

    /**
     * Created on the first postMessage and then reused, so every request runs in arrival order on
     * this one thread.
     */
    private HandlerThread mHandlerThread;
    private WebViewHandler mWebViewHandler;

    /**
     * Synchronized so that two threads racing on the first call cannot create two instances.
     */
    public static synchronized WebViewInterface getInstance() {
        if(anInterface == null) {
            anInterface = new WebViewInterface();
        }

        return anInterface;
    }

    private WebViewInterface() {
        WebviewManager.init();
    }

    /**
     * Later calls replace webView and context for new work only; callbacks that are already
     * registered keep the webView they were built with.
     */
    public WebViewInterface init(CustomWebView webView, Context context){

        this.webView = webView;
        this.context = context;

        return this;
    }

    /**
     * Called on the WebView's JavaScript bridge thread, and returns as soon as the request is
     * queued, without waiting for the service method.
     */
    @JavascriptInterface
    public void postMessage(String webViewInfo) {
        System.out.println("postMessage : " + webViewInfo);
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("WebView_Thread");
            mHandlerThread.start();
            mWebViewHandler = new WebViewHandler(mHandlerThread.getLooper());
        }
        Message msg = mWebViewHandler.obtainMessage();
        // A malformed JSON string throws here on the bridge thread, before any message is sent.
        JsRequestInfo info = gson.fromJson(webViewInfo, JsRequestInfo.class);
        Bundle b = new Bundle();
        b.putSerializable("data", info);
        msg.setData(b);
        msg.sendToTarget();
    }

    class WebViewHandler extends Handler {
        public WebViewHandler() {
            super();
        }

        public WebViewHandler(Looper looper) {
            super(looper);
        }

        /**
         * The callback is registered before the action runs, so that a reply sent by the invoked
         * service through native2JS finds it in the map.
         */
        public void handleMessage(Message msg) {
            JsRequestInfo info = (JsRequestInfo) msg.getData()
                    .getSerializable("data");
            addCallback(info.callBack);
            getDataActionResult(info);
        }
    }

    /**
     * 返回response
     */
    public <T> void nativeCallbackToJS(int code, T data, String message, String callbackName) {
        // The response is a DataResult with code, data and msg, serialized by Gson into the JSON
        // string that native2JS hands to the callback.
        DataResult<T> dataResult = new DataResult<>();
        dataResult.setData(data);
        dataResult.setCode(code);
        dataResult.setMsg(message);
        // 回应 结果
        native2JS(callbackName, gson.toJson(dataResult));
    }

    /**
     * 主动调用js方法进行回调
     *
     * @param callbackName 回调函数名字
     * @param result       回调传递的参数 String
     */
    public void native2JS(final String callbackName, final String result) {
        System.out.println("native2JS :: " + callbackName + "  ::: " + result);

        // A name that was never registered, or that has already been answered, finds nothing, and
        // the result is dropped without any message.
        NativeToJSCallbackImpl nativeCallbackJS = callbackMap.get(callbackName);

        if(nativeCallbackJS != null){
            nativeCallbackJS.callJSBack(result);
            // Removed after the first reply, so each registered callback fires at most once until
            // addCallback registers it again.
            callbackMap.remove(callbackName);
        }
    }

    /**
     * 添加callback
     *
     * @param callbackName
     */
    public void addCallback(String callbackName) {
        // A null or empty name means the JavaScript call expects no reply, so nothing is
        // registered.
        if (TextUtils.isEmpty(callbackName)) {//调用函数无返回值时为""
            return;
        }

        // If a name is already pending, the first implementation is kept and no second one is
        // created.
        if (!callbackMap.containsKey(callbackName)) {
            NativeToJSCallbackImpl nativeToJSCallback = new NativeToJSCallbackImpl(webView, callbackName);
            callbackMap.put(callbackName, nativeToJSCallback);
        }
    }

    /**
     * 请求JS
     *
     * @param jsMethodName js方法的名字
     * @param result       要传递的参数
     */
    public void requestJS(final String jsMethodName, final String result) {
        try {
            // If init has not supplied a context, nothing is sent.
            if (context == null) {
                return;
            }

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The result is inserted as raw script text: for example, "vm.refreshData"
                    // with {"code":200} becomes javascript:vm.refreshData({"code":200}), so result
                    // must be a valid JavaScript expression such as JSON.
                    String url = "javascript:" + jsMethodName + "(" + result + ")";
                    if (webView == null){
                        return;
                    }
                    webView.evaluateJavascript(url, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.i("request JS result = ", value);
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通知JS刷新 - 现在只提醒一条
     */
    public void remindJsRefresh(MessageEntity entity) {
        if(entity == null){
            return;
        }

        // msg is left unset; the page receives code 200 and the single entity.
        DataResult<MessageEntity> result = new DataResult<>();
        result.setCode(200);
        result.setData(entity);

        requestJS("vm.refreshData", gson.toJson(result));
    }

    /**
     * 调用SDK方法 并回调给JS结果
     *
     * @param jsRequestInfo 请求信息
     */
    @SuppressWarnings("unchecked")
    final void getDataActionResult(JsRequestInfo jsRequestInfo) {
        try {

            // The class name is resolved by WebviewManager.getName, and the class needs a public
            // constructor that takes a Context.
            Class clazz = Class.forName(WebviewManager.getName(jsRequestInfo.className));
            Object serviceObj = clazz.getConstructor(Context.class).newInstance(context);

            String parameters = jsRequestInfo.parameter;

            // Null or empty text, "{}" and a JSON empty string ("") all count as no parameters and
            // select the one-argument method.
            if (TextUtils.isEmpty(parameters) || "{}".equals(parameters) || "\"\"".equals(parameters)){//无参数
                // getMethod finds only public methods, inherited ones included; the two-argument
                // lookup below uses getDeclaredMethod, which searches only the class itself.
                Method method = clazz.getMethod(jsRequestInfo.funcName, String.class);
                method.invoke(serviceObj, jsRequestInfo.callBack);

            }else {//有参数
                Method method = clazz.getDeclaredMethod(jsRequestInfo.funcName, String.class, String.class);
                method.invoke(serviceObj, jsRequestInfo.parameter, jsRequestInfo.callBack);//参数在前 回调在后
            }

        } catch (Exception e) {
            System.out.println("Exception : " + new Gson().toJson(jsRequestInfo));
            System.out.println("Exception " + e.toString());
            e.printStackTrace();

            // Any failure here, whether a missing class, constructor or method, or an exception
            // thrown inside the invoked method, is answered with code 506 to the request's
            // callback.
            DataResult<String> result = new DataResult<>();
            result.setCode(506);
            result.setMsg("请求失败，请检查请求参数是否异常");

            // 回应 结果
            native2JS(jsRequestInfo.callBack, gson.toJson(result));
        }
    }

    /**
     * This Handler is bound to the looper of the thread that creates the instance; for each
     * message it registers the callback and then runs the action on its own new thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final JsRequestInfo jsRequestInfo = (JsRequestInfo) msg.getData().getSerializable("data");
            addCallback(jsRequestInfo.callBack);

            //开启线程去处理对应的数据
            new Thread(()-> getDataActionResult(jsRequestInfo)).start();

        }
    };

}
