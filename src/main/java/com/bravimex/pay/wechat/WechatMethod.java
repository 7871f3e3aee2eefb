/*
 * Starts a WeChat app payment from a JSON payload and routes the result back to the caller. pay()
 * parses the payload into a PayReq, stores the callback and order number under its prepayId, and
 * creates an IWXAPI for the payload's app id. It then sends the request if WeChat is installed, or
 * answers at once with error 66666666. BaseWeixinPayActivity later reads getWxapi() to handle the
 * SDK response and calls onCompleted with the prepayId, which finds the order number and callback.
 */
package com.bravimex.pay.wechat;

import android.app.Activity;

import com.bravimex.pay.PayCenter;
import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.BaseComponent;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.center.model.WechatInfo;
import com.bravimex.pay.manager.PayCompleteCallback;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WechatMethod extends BaseComponent implements PayMethodProtocol {
    private String appId;
    private Map<String, PayCompleteCallback> callbackMapping = new HashMap<String, PayCompleteCallback>();
    /**
     * Maps prepayId to order number, so a response that carries only prepayId can still name its
     * order.
     */
    public Map<String, String> wxMapping = new HashMap<String, String>();
    /**
     * Replaced on each pay() call; BaseWeixinPayActivity uses whichever instance was created last.
     */
    IWXAPI wxapi;

    public IWXAPI getWxapi() {
        return wxapi;
    }

    public String getAppId() {
        return appId;
    }



    @Override
    public void pay(Activity activity, PayInfo info, PayCompleteCallback callback) {
        PayReq request = generatePayReqeust(info.getPayload());
        callbackMapping.put(request.prepayId, callback);
        wxMapping.put(request.prepayId, info.getOrderNumber());
        // A new IWXAPI is created for each payment, using the app id taken from the payload.
        wxapi = WXAPIFactory.createWXAPI(PayCenter.getInstance().getContext(), request.appId, false);
        //判断是否安装微信
        if (!isInstalled()) {
            ApiError error = new ApiError("66666666", "您还没有安装微信的客户端，请先安装。");
            callback.onPayCompleted(new PayResult(info.getOrderNumber(), error));
            return;
        }
        // Registers the payload's app id with WeChat before the request is sent.
        wxapi.registerApp(request.appId);
        wxapi.sendReq(request);
    }

    /**
     * 判断微信是否安装
     */
    private boolean isInstalled() {
        return wxapi.isWXAppInstalled();
    }

    /**
     * 判断微信版本是否支持支付
     */
    private boolean checkIsPaySupported(IWXAPI api) {
        // Compares the installed WeChat's supported API level with 0x22000001; a null api counts
        // as unsupported.
        if (api != null) {
            int wxSdkVersion = api.getWXAppSupportAPI();
            return wxSdkVersion >= 0x22000001;
        } else
            return false;
    }

    /**
     * Both maps are keyed by the prepayId set in pay(); a prepayId that never passed through pay()
     * finds no callback.
     */
    public void onCompleted(String prepayid, ApiError error){
        String orderNumber = wxMapping.get(prepayid);
        PayResult result = new PayResult(orderNumber, error);
        callbackMapping.get(prepayid).onPayCompleted(result);
    }

    private PayReq generatePayReqeust(String payload){
        PayReq request = new PayReq();
        try {
            Gson gson = new Gson();
            // Any parse failure, or a null result when reading its fields, is rethrown unchecked,
            // so pay() throws before storing anything.
            WechatInfo info = gson.fromJson(payload, WechatInfo.class);

            request.appId = info.appid;
            request.partnerId = info.partnerid;
            request.prepayId = info.prepayid;
            request.nonceStr = info.noncestr;
            request.timeStamp = info.timestamp;
            request.packageValue = info.packageName;
            request.sign = info.sign;
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        return request;
    }

    @Override
    public String getMethodName() {
        return "AWX";
    }
}
