/*
 * Registers the login SDK: each overload fills AppModule and funnels into the ten-argument
 * registerLoginSDK, which resolves CommonStringUtil.BASE_URL and sets up networking. The base URL
 * is decided in three stages, and each can replace the last: the bundled config.xml, then built-in
 * hosts chosen by debug mode and area code when that left it empty, and finally the
 * bravimex.server system property. After that the shared OkHttp client and toast helper are
 * initialised with the application.
 */
package com.welnodor.logincenter.data;

import android.app.Application;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.welnodor.logincenter.config.LoginConfig;
import com.welnodor.logincenter.utils.CommonStringUtil;
import com.welnodor.logincenter.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class LCAPIFactory {

    private static final String LOG_TAG = "LCAPIFactory";

    private static LCAPIFactory instance;

    private LCAPIFactory() {
    }

    public static LCAPIFactory getInstance() {
        if (instance == null) {
            instance = new LCAPIFactory();
        }
        return instance;
    }

    /**
     * Only this overload records enableSelectHouse; pageThemes is passed as 0 and language
     * selection as off.
     */
    public void registerLoginSDK(Application application, int areaCode, boolean isDebug, String app_id, String app_secret, String app_channel_id, int showType, boolean useWechat, boolean showHome) {
        AppModule.getInstance().areaCode = areaCode;
        AppModule.getInstance().enableSelectHouse = showHome;
        this.registerLoginSDK(application, areaCode, isDebug, app_id, app_secret, app_channel_id, showType, useWechat, 0, false);
    }

    /**
     * Uses area code 2, so the fallback picks the non-mainland hosts, and WeChat is off.
     */
    public void registerLoginSDKByHK(Application application, boolean isDebug, String app_id, String app_secret, String app_channel_id, int showType, boolean enableSelectLaguage) {
        this.registerLoginSDK(application, 2, isDebug, app_id, app_secret, app_channel_id, showType, false, 0, enableSelectLaguage);
    }

    /**
     * Area code 0 selects the mainland hosts.
     */
    public void registerLoginSDK(Application application, boolean isDebug, String app_id, String app_secret, String app_channel_id, int showType, boolean useWechat, int pageThemes) {
        this.registerLoginSDK(application, 0, isDebug, app_id, app_secret, app_channel_id, showType, useWechat, pageThemes, false);
    }

    public void registerLoginSDK(Application application, int areaCode, boolean isDebug, String app_id, String app_secret, String app_channel_id, int showType, boolean useWechat, int pageThemes, boolean enableSelectLaguage) {
        // These fields are set before config parsing, because LoginConfig checks isDebug to choose
        // between the debug and release URLs.
        AppModule.getInstance().application = application;
        AppModule.getInstance().isDebug = isDebug;
        AppModule.getInstance().app_id = app_id;
        AppModule.getInstance().app_secret = app_secret;
        AppModule.getInstance().app_channel_id = app_channel_id;
        AppModule.getInstance().showType = showType;
        AppModule.getInstance().enableSelectLaguage = enableSelectLaguage;
        AppModule.getInstance().pageThemes = pageThemes;
        AppModule.getInstance().areaCode = areaCode;

        SPUtils.getInstance().put("app_channel_id", app_channel_id);

        // Cleared so the emptiness check below shows whether config.xml supplied a URL, rather
        // than a value left by an earlier registration.
        CommonStringUtil.BASE_URL = "";
        String configName = "config.xml";
        // Looked up on the classpath under /assets; when it is absent, parsing is skipped and the
        // built-in hosts are used.
        InputStream in = this.getClass().getResourceAsStream("/assets/" + configName);
        if (in != null) {
            LoginConfig.initSystemConfig(in);
        }

        // With useWechat false neither flag is touched, so values from an earlier call stay.
        if (useWechat) {
            if (AppModule.getInstance().areaCode == 0) {
                AppModule.getInstance().useWechat = useWechat;
            } else {
                AppModule.getInstance().useLine = useWechat;
            }
        }

        // Fall back to the built-in hosts when config.xml gave no base URL
        if (StringUtils.isEmpty(CommonStringUtil.BASE_URL)) {
            if (isDebug) {
                if (AppModule.getInstance().areaCode == 0) {
                    CommonStringUtil.BASE_URL = "https://login-qa.cn.example/";
                } else {
                    CommonStringUtil.BASE_URL = "https://login-qa.tw.example/";
                }
            } else {
                if (AppModule.getInstance().areaCode == 0) {
                    CommonStringUtil.BASE_URL = "https://login.cn.example/";
                } else {
                    CommonStringUtil.BASE_URL = "https://login.tw.example/";
                }
            }

            Log.w(LOG_TAG, "BASE_URL-->" + CommonStringUtil.BASE_URL);
        }

        // When the system property bravimex.server is set, the login centre is reached there.
        if (System.getProperty("bravimex.server") != null) {
            CommonStringUtil.BASE_URL = System.getProperty("bravimex.server") + "/";
        }

        // Connects and reads each time out after 40 seconds, and every request is logged under the
        // NET tag.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("NET"))
                .connectTimeout(40L, TimeUnit.SECONDS)
                .readTimeout(40L, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.initClient(okHttpClient);
        ToastUtils.init(application);
    }

    /**
     * Only stores the flag, so it can be set before or after registration, which never resets it.
     */
    public void showCloseButton(boolean showCloseButton) {
        AppModule.getInstance().showCloseButton = showCloseButton;
    }

    public void showPolicyStyle(int policyStyle) {
        AppModule.getInstance().policyStyle = policyStyle;
    }
}
