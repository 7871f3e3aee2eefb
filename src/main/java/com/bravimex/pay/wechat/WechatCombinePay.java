/*
 * Makes code MAW a second name for WeChat payment by passing every request to the single
 * WechatMethod instance. Both codes therefore share one callback map and one IWXAPI.
 */
package com.bravimex.pay.wechat;

import android.app.Activity;

import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.BaseComponent;
import com.bravimex.pay.center.component.ComponentEngine;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.manager.PayCompleteCallback;

public class WechatCombinePay extends BaseComponent implements PayMethodProtocol {
    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCompleteCallback callback) {
        WechatMethod method = ComponentEngine.getInstance().getComponent(WechatMethod.class);
        method.pay(activity, payInfo, callback);
    }

    @Override
    public String getMethodName() {
        return "MAW";
    }
}
