/*
 * Starts a UnionPay payment by opening UnionPayActivity with the payload and order number. It
 * keeps the caller's callback under the order number until that activity reports back through
 * onCompleted.
 */
package com.bravimex.pay.union;

import android.app.Activity;
import android.content.Intent;

import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.BaseComponent;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.manager.PayCompleteCallback;

import java.util.HashMap;
import java.util.Map;

public class UnionPayMethod extends BaseComponent implements PayMethodProtocol{
    /**
     * One callback per order number; paying the same order again replaces the earlier callback.
     */
    private Map<String, PayCompleteCallback> callbackMapping = new HashMap<String, PayCompleteCallback>();

    @Override
    public void pay(Activity activity, PayInfo info, PayCompleteCallback callback) {
        callbackMapping.put(info.getOrderNumber(), callback);

        Intent intent = new Intent(activity, UnionPayActivity.class);
        intent.putExtra("request",info.getPayload());
        intent.putExtra("orderNumber", info.getOrderNumber());
        activity.startActivity(intent);
    }

    public void onCompleted(String orderNumber, ApiError error){
        PayResult result = new PayResult(orderNumber, error);
        // Uses the callback that pay() stored for this order; an order number that never passed
        // through pay() finds none.
        callbackMapping.get(orderNumber).onPayCompleted(result);
    }

    @Override
    public String getMethodName() {
        return "AUP";
    }
}
