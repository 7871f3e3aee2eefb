/*
 * Sends annual-fee payment and repayment requests through ApiEngine and turns the reply into a
 * PaymentInfo. Both methods handle the reply the same way. A "success" value of "Y" yields a
 * PaymentInfo whose order number and payload depend on the pay method; any other value yields a
 * failed one with null fields. ApiException from the request passes to the caller.
 */
package com.bravimex.hub.sr.pad.payment;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 订单请求
 */
public class SRApplyManager {


    // 订单支付请求
    public PaymentInfo pay(long srApplyId, PayMethod payMethod, String rsv4, String rsv7) throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        // The ada string is parsed as an Integer and widened to long; a non-numeric ada throws
        // NumberFormatException.
        long ada = Integer.valueOf(ShellSDK.getInstance().getCurrentAda());

        Map<String, Object> arguments = new HashMap<>();
        arguments.put("srApplyId", srApplyId);
        arguments.put("payMethod", payMethod.getCode());
        arguments.put("ada", ada);
        arguments.put("rsv4", rsv4);
        // rsv7 is sent only when it is non-null and non-empty, while rsv4 is always sent, even
        // when null.
        if (null != rsv7 && !rsv7.equals("")) {
            arguments.put("rsv7", rsv7);
        }

        Map<String, Object> resultData = apiEngine.requestService("mpayment.srPayment", arguments);

        // The reply field is cast to String; a missing "success" counts as failure.
        String success = (String) resultData.get("success");
        PaymentInfo payInfo;
        if (null != success && success.equals("Y")) {
            String orderNumber;
            String payload;
            // For code "H" (UNION), the server's outTradeNo becomes the payload and a local random
            // UUID becomes the order number. For other methods, outTradeNo is the order number and
            // "luanchPay" is the payload.
            if (payMethod.getCode().equals("H")) {
                orderNumber = UUID.randomUUID().toString();
                payload = (String) resultData.get("outTradeNo");
            } else {
                orderNumber = (String) resultData.get("outTradeNo");
                payload = (String) resultData.get("luanchPay");
            }
            payInfo = new PaymentInfo(true, orderNumber, payload);
        } else {
            payInfo = new PaymentInfo(false, null, null);
        }
        return payInfo;
    }

    // 订单再次请求
    public PaymentInfo repay(long srApplyId, PayMethod payMethod) throws ApiException {
        ApiEngine apiEngine = ComponentEngine.getInstance().getComponent(ApiEngine.class);
        long ada = Integer.valueOf(ShellSDK.getInstance().getCurrentAda());

        Map<String, Object> arguments = new HashMap<>();
        arguments.put("srApplyId", srApplyId);
        arguments.put("payMethod", payMethod.getCode());
        arguments.put("ada", ada);

        // A repayment sends only the id, the method and the ada, with no rsv fields.
        Map<String, Object> resultData = apiEngine.requestService("mpayment.srRepayment", arguments);

        String success = (String) resultData.get("success");
        PaymentInfo payInfo;
        if (null != success && success.equals("Y")) {
            String orderNumber;
            String payload;
            if (payMethod.getCode().equals("H")) {
                orderNumber = UUID.randomUUID().toString();
                payload = (String) resultData.get("outTradeNo");
            } else {
                orderNumber = (String) resultData.get("outTradeNo");
                payload = (String) resultData.get("luanchPay");
            }
            payInfo = new PaymentInfo(true, orderNumber, payload);
        } else {
            payInfo = new PaymentInfo(false, null, null);
        }
        return payInfo;
    }
}
