/*
 * Pays through the Alipay SDK on a background thread and reports the outcome on the main thread as
 * a PayResult tied to the order number. Any resultStatus other than "9000" becomes an ApiError
 * that carries that status and the SDK's memo.
 */
package com.bravimex.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.bravimex.pay.PayMethodProtocol;
import com.bravimex.pay.center.component.ApiError;
import com.bravimex.pay.center.component.BaseComponent;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.manager.PayCompleteCallback;

import java.util.Map;

/**
 * 支付宝支付: 把支付报文交给支付宝 SDK, resultStatus 为 "9000" 时支付成功
 */
public class AliPayMethod extends BaseComponent implements PayMethodProtocol {
    private static final String STATUS_SUCCESS = "9000";

    @Override
    public String getMethodName() {
        // The code that identifies this payment method.
        return "AAL";
    }

    @Override
    public void pay(final Activity activity, final PayInfo payInfo, final PayCompleteCallback callback) {
        // 支付宝 SDK 的调用会阻塞, 不能在主线程执行
        new Thread() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(payInfo.getPayload(), true);
                String status = result == null ? null : result.get("resultStatus");
                // A null error means success. A missing result or status falls back to a fixed
                // code, and a missing memo falls back to a generic failure text.
                final ApiError error = STATUS_SUCCESS.equals(status) ? null
                        : new ApiError(status == null ? "88888888" : status,
                                result == null || result.get("memo") == null ? "支付失败" : result.get("memo"));
                // Posts to the main looper so the callback can update the UI.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPayCompleted(new PayResult(payInfo.getOrderNumber(), error));
                    }
                });
            }
        }.start();
    }
}
