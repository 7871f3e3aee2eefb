/*
 * Handles a JavaScript request from the web view to open a WeChat mini program. The app id and a
 * support flag are read from ConfigManager once in the constructor. Each request then passes
 * support, install and parameter checks before a launch request is sent through the WeChat SDK.
 * Each outcome except a missing WeChat app is reported back through WebViewInterface with 200 for
 * success or 506 otherwise. The support and install failures also show a dialog whose button can
 * open the WeChat download page.
 */
package com.bravimex.message.center.plugins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.dialog.MSDialog;
import com.bravimex.message.center.intf.IMSDialog;
import com.bravimex.message.center.manager.ConfigManager;
import com.bravimex.message.center.service.WebViewInterface;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class JSLaunchMiniProgramPlugin {
    private IWXAPI iwxapi;
    private Context mContext;
    private String appId;
    private boolean isSupport;
    private MSDialog dialog;
    private ConfigManager configManager;


    public JSLaunchMiniProgramPlugin(Context context) {
        this.mContext = context;
        // Config is read only here, so a changed app id or support flag applies only to plugins
        // created afterwards.
        configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
        appId = configManager.getWechatAppId();
        isSupport = configManager.isSupportWechat();
        iwxapi = WXAPIFactory.createWXAPI(context, appId);

    }

    /**
     * param is a JSON object string. optString gives an empty string for a missing key, so absent
     * fields reach checkParameterOK instead of failing the parse. The checks run in a fixed order,
     * and the first one that fails returns.
     */
    public void JSLaunchMiniProgramRequest(String param, String callback) {
        try {
            if (TextUtils.isEmpty(param)) {
                WebViewInterface.getInstance().nativeCallbackToJS(506, null, "参数异常", callback);
                return;
            }

            param.replaceAll("\\\\", "");
            JSONObject jsonObject = new JSONObject(param);
            String userName = jsonObject.optString("userName");
            String miniProgramType = jsonObject.optString("miniProgramType");
            String messageWeChatNotInstall = jsonObject.optString("messageWeChatNotInstall");
            String btnNameWeChatNotInstall = jsonObject.optString("btnNameWeChatNotInstall");
            String cancelBtnWeChatNotInstall = jsonObject.optString("cancelBtnWeChatNotInstall");
            String messageWeChatSDKNotSupport = jsonObject.optString("messageWeChatSDKNotSupport");
            String btnNameWeChatSDKNotSupport = jsonObject.optString("btnNameWeChatSDKNotSupport");
            //扩展内容，小程序跳转链接
            String path = jsonObject.optString("path");

            if (!isSupport) {
                WebViewInterface.getInstance().nativeCallbackToJS(506, null, "当前APP不支持拉起小程序", callback);
                // An empty cancel label makes this a single-button dialog.
                showNotCurrentUserDialog("", btnNameWeChatSDKNotSupport, messageWeChatSDKNotSupport);
                return;
            }

            // No JS callback is sent on this path; the caller sees only the dialog.
            if (!isWXAppInstalled()) {
                //show not install wechat
                showNotCurrentUserDialog(cancelBtnWeChatNotInstall, btnNameWeChatNotInstall, messageWeChatNotInstall);
                return;
            }

            if (!checkParameterOK(userName, miniProgramType)) {
                WebViewInterface.getInstance().nativeCallbackToJS(506, null, "参数异常", callback);
                return;
            }

            // The type must be numeric. "abc" passes checkParameterOK, but Integer.valueOf throws
            // NumberFormatException, which the generic catch reports as 506 with the not-supported
            // message.
            boolean sendReq = launchToMiniWechatProgram(userName, path, Integer.valueOf(miniProgramType));
            if (!sendReq) {
                WebViewInterface.getInstance().nativeCallbackToJS(506, null, "拉起小程序失败", callback);
            } else {
                // 200 reflects only sendReq's result, that the request was sent, not that the mini
                // program opened.
                WebViewInterface.getInstance().nativeCallbackToJS(200, null, "拉起小程序成功", callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            WebViewInterface.getInstance().nativeCallbackToJS(506, null, "参数异常", callback);
        } catch (Exception e) {
            e.printStackTrace();
            WebViewInterface.getInstance().nativeCallbackToJS(506, null, "当前APP不支持拉起小程序", callback);
        }
    }

    /**
     * 拉起小程序
     *
     * @param userName        拉起的小程序的username
     * @param path            拉起小程序页面的可带参路径，不填默认拉起小程序首页
     * @param miniprogramType 拉起小程序的类型,0-正式版；1-开发版；2-体验版
     * @return 请求是否发送成功
     */
    public boolean launchToMiniWechatProgram(String userName, String path, int miniprogramType) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;    // 填小程序原始id
        req.path = path;                    //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
        return iwxapi.sendReq(req);
    }

    /**
     * Only checks that both values are non-empty; whether the type is numeric is not checked here.
     */
    public boolean checkParameterOK(String userName, String miniProgramType) {

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(miniProgramType)) {
            return false;
        }
        return true;
    }

    public boolean isWXAppInstalled() {
        return iwxapi.isWXAppInstalled();
    }

    /**
     * Returns the API level that the SDK reports for the installed WeChat app.
     */
    public int supportWXAPI() {
        return iwxapi.getWXAppSupportAPI();
    }

    /**
     * Only one dialog at a time: while one is held, further calls are ignored. The field is
     * cleared when a button is tapped or the dialog is cancelled.
     */
    private void showNotCurrentUserDialog(String canelTxt, String sureTxt, String msgTxt) {
        if (dialog != null) {
            return;
        }
        MSDialog.MSDialogBuilder builder = new MSDialog.MSDialogBuilder();
        builder.setMSTitle("").setMSContent(msgTxt)
                .setMsDialogInterface(new IMSDialog() {
                    @Override
                    public void onCancel() {
                        dialog = null;
                    }

                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            // Button 1 opens the WeChat download page and closes the dialog.
                            case 1:
                                //跳转
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url = Uri.parse("https://weixin.qq.com/cgi-bin/readtemplate?t=w_down");
                                intent.setData(content_url);
                                mContext.startActivity(intent);
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                                break;

                            // Any other button index only closes the dialog.
                            default:
                                if (dialog != null) {
                                    dialog.dismiss();
                                    dialog = null;
                                }
                        }

                    }

                    @Override
                    public void dismiss() {
                    }
                });
        // With no cancel label, one neutral button is shown, otherwise a confirm and cancel pair;
        // the tapped index decides in onClick whether the download page opens.
        if (TextUtils.isEmpty(canelTxt)) {
            dialog = builder.withSingleButton(true).setNeutralLabel(sureTxt).create();
        } else {
            dialog = builder.setpositiveLabel(sureTxt).setNegativeLabel(canelTxt).create();
        }
        // mContext must be an Activity here, since the dialog is shown through its fragment
        // manager.
        dialog.show(((Activity) mContext).getFragmentManager(), "MessageCenter");
    }
}
