/*
 * Wraps the WeChat SDK for the app. One lazily created instance reads the app id from an asset
 * file and registers it with the SDK, then offers sharing a web page, opening a web view, OAuth
 * login and launching the WeChat client. Requests answered later (web view and OAuth) store the
 * caller's callback in a static map keyed by the SDK command type, and getCallback reads it back
 * by the same key. Results go back in three shapes: hand-built {success,errm} text for sharing,
 * {success,msg} from getResultStr, and {result,msg,data} from Result.
 */
package com.bravimex.hub.sr.pad.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.sr.pad.R;
import com.talnolin.share.model.ShareEntity;
import com.talnolin.share.util.ToastUtils;
import com.talnolin.share.util.Utils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WechatManager {

    public static class ErrorMessage {
        public static final String ERROR_NOT_INSTALLED = "WX not installed";
    }

    public interface WechatCallback {
        void onResult(String jsonResult);
    }

    /**
     * Set only by getInstance and never reset, so later calls reuse the context and app id
     * captured the first time.
     */
    public static WechatManager manager;

    public static final String WECHAT_RESULT_OK = "Y";
    public static final String WECHAT_RESULT_FAILED = "N";
    /**
     * 支付用属性文件名
     */
    public static final String SETTING_FILENAME = "payframework.weixin_appid.txt";

    private ToastUtils toastUtils;
    private Context context;

    private IWXAPI iwxapi;
    private String appId;
    /**
     * Static but rebuilt by each constructor run. It holds at most one callback per command type,
     * because a new request of the same type replaces the old entry.
     */
    private static Map<Integer, WechatCallback> callbackMap;

    /**
     * Order matters: the app id must be read before createWXAPI and registerApp use it. fetchAppID
     * throws a RuntimeException when the asset is missing or empty, so construction then fails.
     */
    private WechatManager() {
        toastUtils = ComponentEngine.getInstance().getComponent(ToastUtils.class);
        context = ShellSDK.getInstance().getCurrentContext();
        appId = fetchAppID();
        iwxapi = WXAPIFactory.createWXAPI(context, appId);
        iwxapi.registerApp(appId);
        callbackMap = new HashMap<Integer, WechatManager.WechatCallback>();
    }

    public static WechatManager getInstance() {
        if (manager == null) {
            manager = new WechatManager();
        }
        return manager;
    }

    /**
     * <p>
     * 分享到微信
     * </p>
     * 
     * @param act
     * @param entity
     * @param flag
     *            分享场景，1为分享到微信朋友圈
     * @return
     */
    public String shareToWechat(Activity act, com.talnolin.share.model.ShareEntity entity, int flag) {

        try {
            if (iwxapi.isWXAppInstalled() == false) {
                toastUtils.showToast(act, "未安装微信客户端！");
                // The returned strings use single quotes and unquoted keys, so they are not strict
                // JSON.
                return "{success:'" + WECHAT_RESULT_FAILED + "',errm:'未安装微信客户端！'}";
            }
            // 初始化一个WXWebpageObject对象
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = entity.link;
            // 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            // flag is also used as the request scene below. With 1 the description text becomes
            // the title and no description is set; otherwise title and description are kept apart.
            if (flag == 1) {
                // 分享到朋友圈，只发送标题
                msg.title = entity.desc;
            } else {
                msg.description = entity.desc;
                msg.title = entity.title;
            }
            if (entity.isNet) {
                Utils util = new Utils();
                Bitmap thumb;
                // A network entity with no image URL falls back to the bundled share_default
                // drawable.
                if (!TextUtils.isEmpty(entity.img))
                    thumb = util.getBitmap(entity.img);
                else
                    thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_default);
                msg.setThumbImage(thumb);
            } else {
                // 本地图片Share
                InputStream inputStream = null;
                try {
                    // Only the exact name Praiseshareimg.jpg picks praise.jpg; every other name,
                    // including an empty one, picks freshmen.jpg. A null img throws here and lands
                    // in the outer catch as a share failure.
                    if (entity.img.equals("Praiseshareimg.jpg")) {
                        inputStream = context.getAssets().open("praise.jpg");
                    } else {
                        inputStream = context.getAssets().open("freshmen.jpg");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // If the asset could not be opened, the message is sent without a thumbnail.
                if (null != inputStream) {
                    Bitmap bm = Utils.InputStream2Bitmap(inputStream);
                    msg.setThumbImage(bm);
                }
            }
            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id for this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = flag;
            // 向微信发送请求
            iwxapi.sendReq(req);
            // The return value of sendReq is not checked, so this reports that the request was
            // built and passed on, not how the share ended.
            return "{success:'" + WECHAT_RESULT_OK + "'}";
        } catch (Exception error) {
            error.printStackTrace();
            toastUtils.showToast(act, "分享失败");
            return "{success:'" + WECHAT_RESULT_FAILED + "',errm:'分享失败'}";
        }
    }

    public IWXAPI getIwxapi() {
        return iwxapi;
    }

    /**
     * 合同电子签订
     * 
     * @param reqUrl
     */
    public void signContract(String reqUrl, WechatCallback callback) {
        if (isInstallWX()) {
            // The callback is stored before sendReq so it is in place when the open-webview
            // response is handled. The failure path instead answers at once with
            // {"success":"N","msg":"WX not installed"}.
            callbackMap.put(ConstantsAPI.COMMAND_OPEN_WEBVIEW, callback);
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = reqUrl;
            iwxapi.sendReq(req);
        } else {
            callback.onResult(getResultStr(WECHAT_RESULT_FAILED, WechatManager.ErrorMessage.ERROR_NOT_INSTALLED));
        }
    }

    /**
     * 微信授权
     * 
     * @param callback
     * @return void
     */
    public void wechatOAuth(WechatCallback callback) {
        if (isInstallWX()) {
            callbackMap.put(ConstantsAPI.COMMAND_SENDAUTH, callback);
            SendAuth.Req req = new SendAuth.Req();
            // Requests the user-info scope. The SDK echoes the fixed state string back in the auth
            // response.
            req.scope = "snsapi_userinfo";
            req.state = "BravimexHubWechatOAuth";
            iwxapi.sendReq(req);
        } else {
            // Unlike signContract, this failure is reported in the Result shape, giving
            // {"result":"N","msg":"WX not installed"}.
            callback.onResult(creatResult(WECHAT_RESULT_FAILED, null, ErrorMessage.ERROR_NOT_INSTALLED).toJson());
        }
    }

    public String JumpToWechat(Context context) {

        Result result = new Result();
        if (isInstallWX()) {
            // Starts the WeChat launcher activity by explicit component. FLAG_ACTIVITY_NEW_TASK
            // lets this work when the given context is not an activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);

            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");

            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);

            context.startActivity(intent);
            result.setResult(WECHAT_RESULT_OK);
        } else {
            result.setResult(WECHAT_RESULT_FAILED);
            result.setErrorMsg(WechatManager.ErrorMessage.ERROR_NOT_INSTALLED);
        }
        return result.toJson();
    }

    public WechatCallback getCallback(int flag) {
        // Returns null both when no callback was ever registered and when none exists for this
        // command type.
        if (callbackMap.size() == 0)
            return null;
        return callbackMap.get(flag);
    }

    public boolean isInstallWX() {
        return iwxapi.isWXAppInstalled();
    }

    public int isSupport() {
        // Returns the API level reported by the installed WeChat client.
        return iwxapi.getWXAppSupportAPI();
    }

    private String fetchAppID() {
        Context context = ShellSDK.getInstance().getCurrentContext();
        String weixinAPPID = "";
        try {
            InputStream is = context.getAssets().open(SETTING_FILENAME);
            byte[] appidbytes = IOUtils.toByteArray(is);
            // The file's bytes are decoded with the platform default charset and used as they are,
            // so any trailing newline in the file stays part of the id.
            weixinAPPID = new String(appidbytes);
        } catch (IOException e1) {
            throw new RuntimeException("请指定微信支付的APP ID");
        }
        if (TextUtils.isEmpty(weixinAPPID)) {
            throw new RuntimeException("请指定微信支付的APP ID");
        }
        return weixinAPPID;
    }

    private Result creatResult(String result, String data, String errMsg) {
        Result wxResult = new Result();
        wxResult.setErrorMsg(errMsg);
        wxResult.setData(data);
        wxResult.setResult(result);
        return wxResult;
    }

    private String getResultStr(String result, String msg) {
        // Builds {"success":result,"msg":msg}, and returns an empty string if building the JSON
        // throws.
        String str = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("success", result);
            obj.put("msg", msg);
            str = obj.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return str;
    }
}
