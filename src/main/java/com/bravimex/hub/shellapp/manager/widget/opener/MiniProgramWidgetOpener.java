/*
 * Opens a mini program through the IWXAPI SDK, reading its name, path, type and dialog texts from
 * the widget's description, parsed as JSON. The API is created with an app id that fetchAppID
 * reads from an asset file. If the WX app is not installed, open shows a two-button dialog and
 * returns. Otherwise it sends a WXLaunchMiniProgram request. The dialog field keeps the latest
 * dialog so that the button listeners, which run later, can dismiss it.
 */
package com.bravimex.hub.shellapp.manager.widget.opener;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniProgramWidgetOpener extends BaseComponent implements OpenerProtocol {

    /**
     * The listeners read this field when clicked, not when they are created, so they act on
     * whatever dialog it holds at that moment.
     */
    private Dialog dialog = null;

    @Override
    public String getName() {
        return "miniProgram";
    }

    @Override
    public void open(final Activity starter, Widget toOpen) {
        String desc = toOpen.getDesc();
        try {
            // A description that is not valid JSON throws JSONException, which is printed below,
            // and nothing opens.
            JSONObject object = new JSONObject(desc);
            // optString gives "" and optInt gives 0 for missing keys, so absent fields become
            // empty or zero values rather than errors.
            final String userName = object.optString("name");
            final String path = object.optString("path");
            final String msg = object.optString("msg");
            final String btnName = object.optString("btnName");
            final String cancelBtn = object.optString("cancelBtn");
            final int miniProgramType = object.optInt("miniProgramType");

            // fetchAppID throws RuntimeException when the asset is missing or empty, and it
            // escapes open because only JSONException is caught.
            final IWXAPI api = WXAPIFactory.createWXAPI(starter, fetchAppID());
            if (!api.isWXAppInstalled()) {
                DialogManager.DialogEntity entity = new DialogManager.DialogEntity();
                entity.message = msg;
                entity.rightBtnText = btnName;
                entity.leftBtnText = cancelBtn;
                // The right button opens a download page in a browser and then dismisses; the left
                // button only dismisses.
                entity.rightListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://weixin.qq.com/cgi-bin/readtemplate?t=w_down"));
                        starter.startActivity(intent);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                entity.leftListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                };
                // The dialog is stored before show, so either listener can find and dismiss it.
                dialog = DialogManager.createDialog(starter, entity);
                dialog.show();
                return;
            }
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;// 小程序原始id
            req.path = path;
            req.miniprogramType = miniProgramType;// 可选打开 开发版，体验版和正式版
            api.sendReq(req);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private String fetchAppID() {
        // Reads the asset through the SDK's current context rather than the starter activity, so
        // that context must be set before open runs.
        Context mContext = ShellSDK.getInstance().getCurrentContext();
        String appId;
        try {
            InputStream is = mContext.getAssets().open("payframework.weixin_appid.txt");
            // The whole file content, decoded with the default charset and including any trailing
            // newline, becomes the app id.
            appId = new String(IOUtils.toByteArray(is));
        } catch (IOException e) {
            // A read failure and an empty file both throw the same RuntimeException.
            throw new RuntimeException("请指定微信支付的APP ID");
        }
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("请指定微信支付的APP ID");
        } else {
            return appId;
        }
    }
}
