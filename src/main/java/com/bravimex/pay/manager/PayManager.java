/*
 * Routes a payment to the handler registered under the method code carried in its PayInfo. The
 * constructor loads each listed class by name and fetches its instance from the ComponentEngine.
 * It stores each instance in a map keyed by its getMethodName(). A class that fails to load, be
 * created or be cast is logged and skipped, so the others still register. pay() looks up the
 * handler and passes it the activity, info and callback, and the handler reports the outcome
 * through that callback.
 */
package com.bravimex.pay.manager;

import android.app.Activity;
import android.util.Log;

import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.BaseComponent;
import com.bravimex.pay.center.component.ComponentEngine;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayManager extends BaseComponent{

    public PayManager(){
        ComponentEngine engine = ComponentEngine.getInstance();
        // Field initializers run before this body, so methodMapping already exists here although
        // it is declared below.
        for (String cls : initPayMethod()) {
            try {
                PayMethodProtocol protocol = (PayMethodProtocol) engine.getComponent(Class.forName(cls));
                registerMethod(protocol);
            } catch (Exception e) {
                Log.e("AMWAYHUB_DEBUG.PAYFRAMEWORK", String.format("Create pay method '%s' error: %s", cls, e.getMessage()));
            }
        }
    }

    /**
     * Keyed by method code; registering a second handler with the same code replaces the first.
     */
    private Map<String, PayMethodProtocol> methodMapping = new HashMap<String, PayMethodProtocol>();

    public void registerMethod(PayMethodProtocol protocol) {
        methodMapping.put(protocol.getMethodName(), protocol);
    }

    public void pay(Activity activity, PayInfo payInfo, PayCompleteCallback callback) {
        // An unknown method code (or one whose class failed to load) gives null here, and the
        // payment is answered as failed.
        PayMethodProtocol method = methodMapping.get(payInfo.getMethod());
        if (method == null) {
            callback.onPayCompleted(new PayResult(payInfo.getOrderNumber(), new ApiError("88888888", "不支持的支付方法！")));
            return;
        }
        // From here the handler owns the callback and decides when it is called.
        method.pay(activity, payInfo, callback);
    }

    /**
     * Registration follows this order; the classes give the codes "AUP", "AWX", "MAW" and "AZD"
     * among them.
     */
    private List<String> initPayMethod() {
        List<String> methods = new ArrayList<String>();

        methods.add("com.bravimex.pay.union.UnionPayMethod");
        methods.add("com.bravimex.pay.alipay.AliPayMethod");
        methods.add("com.bravimex.pay.wechat.WechatMethod");
        methods.add("com.bravimex.pay.wechat.WechatCombinePay");
        methods.add("com.bravimex.pay.boc.BocPayMethod");

        return methods;
    }
}
