/*
 * Receives the WeChat SDK's response when the activity is opened and reports pay responses to
 * WechatMethod by prepayId. onCreate takes the IWXAPI that WechatMethod.pay created and hands it
 * the launch intent with this activity as the event handler. onResp reports ERR_OK as success, and
 * ERR_COMM or ERR_USER_CANCEL as errors with code 88888888. It then closes the activity after any
 * response.
 */
package com.bravimex.pay.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.ComponentEngine;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class BaseWeixinPayActivity extends Activity implements IWXAPIEventHandler {
    protected int errorCode;
    protected int resultType;

    protected IWXAPI iwxapi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iwxapi = ComponentEngine.getInstance().getComponent(WechatMethod.class).getWxapi();
        // wxapi is null until some WechatMethod.pay call has created it; in that case the intent
        // is not handled here.
        if (iwxapi != null) {
            iwxapi.handleIntent(getIntent(), this);
        }
    }


    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("BaseWeixinPayActivity", "Weixin reqeust for obj");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Type and code are also kept in protected fields that subclasses can read.
        resultType = baseResp.getType();
        errorCode = baseResp.errCode;

        if (resultType == ConstantsAPI.COMMAND_PAY_BY_WX) {

            WechatMethod method = ComponentEngine.getInstance().getComponent(WechatMethod.class);

            // The cast is guarded by the pay type check above; prepayId links this response to the
            // callback that pay() stored.
            PayResp resp = (PayResp) baseResp;

            if (errorCode == BaseResp.ErrCode.ERR_OK) {
                ApiError error = new ApiError("88888888", null);
                method.onCompleted(resp.prepayId, null);

            }else if (errorCode == BaseResp.ErrCode.ERR_COMM) {
                ApiError error = new ApiError("88888888", "支付失败");
                method.onCompleted(resp.prepayId, error);

            } else if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ApiError error = new ApiError("88888888", "用户取消支付");
                method.onCompleted(resp.prepayId, error);
            }
        }
        // Closes after every response, including types other than pay.
        finish();
    }

}
