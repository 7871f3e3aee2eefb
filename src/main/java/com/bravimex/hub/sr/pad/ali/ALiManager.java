/*
 * Wraps two Alipay flows in a lazily created singleton. signContract opens a URL-encoded contract
 * address in the Alipay app through a VIEW intent and reports at once, as JSON built from Result,
 * whether the app could be launched; it also keeps the callback for getCallback. auth runs the
 * SDK's AuthTask on a new thread and passes its result map, as JSON, to an AuthCallback on that
 * same thread.
 */
package com.bravimex.hub.sr.pad.ali;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.alipay.sdk.app.AuthTask;
import com.bravimex.hub.sr.pad.wxapi.Result;
import com.bravimex.hub.sr.pad.wxapi.WechatManager;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 支付宝管理类
 */
public class ALiManager {

    /**
     * Prefix of the Alipay scheme link; signContract appends the target address to it URL-encoded.
     */
    private final static  String AUTH_URL = "alipays://platformapi/startapp?appId=20000067&url=";

    private static ALiManager manager;

    private WechatManager.WechatCallback callback;

    private ALiManager() {

    }

    public static ALiManager getInstance() {
        return Instance.getManager();
    }

    private static class Instance {
        /**
         * Synchronized, so concurrent first calls still create just one instance.
         */
        public static synchronized ALiManager getManager() {
            if (manager == null) {
                manager = new ALiManager();
            }
            return manager;
        }
    }

    /**
     * ali签约
     */
    public void signContract(Activity activity, String aliUrl, WechatManager.WechatCallback callback) {
        // Kept so that getCallback can return it after Alipay has been launched.
        this.callback = callback;
        String url = null;
        try {
            url = AUTH_URL + URLEncoder.encode(aliUrl, "UTF-8");
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            // Resolving the intent first shows whether any installed app handles the scheme. An
            // empty list reports N with an error message instead of starting an activity with no
            // handler.
            List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(intent, 0);
            boolean isInstallAli = !list.isEmpty();
            Result result = new Result();

            if (isInstallAli) {
                activity.startActivity(intent);
                result.setResult("Y");
            } else {
                result.setResult("N");
                result.setErrorMsg("AliPay not installed");
            }

            // The callback fires right after launch with Y, not when signing ends; if UTF-8
            // encoding throws, it is not called at all.
            callback.onResult(result.toJson());

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public WechatManager.WechatCallback getCallback() {
        return callback;
    }


    /**
     * 支付宝账户授权业务
     * @param authInfo 授权信息
     */
    public void auth(final Activity activity,final String authInfo, final AuthCallback callback){
        // authV2 waits for the user's answer, so it runs on its own thread; the callback is also
        // invoked on that worker thread, and callers must switch to the main thread before
        // touching views.
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(activity);
                // 调用授权接口，获取授权结果
                Map<String,String> result = authTask.authV2(authInfo, true);
                Gson gson = new Gson();
                String json = gson.toJson(result);
                if (callback != null) {
                    callback.onAuthComplete(json);
                }
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


}
