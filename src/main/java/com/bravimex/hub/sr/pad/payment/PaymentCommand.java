/*
 * Starts a payment through PayCenter. It wraps the pay type and parameter string in a PayInfo with
 * a fresh random id, initialises PayCenter with the activity, then pays and reports through the
 * callback.
 */
package com.bravimex.hub.sr.pad.payment;

import android.app.Activity;

import com.bravimex.pay.PayCenter;
import com.bravimex.pay.center.model.PayInfo;
import com.bravimex.pay.manager.PayCompleteCallback;

import java.util.UUID;

/**
 * 支付命令类，发起支付
 * 
 */
public class PaymentCommand {

    // 发起支付
    public void startPay(Activity activity, String payType, String payParameter, final PayCompleteCallback callback) {
		// With no callback there is nothing to report to, so no payment is started.
		if (callback == null) {
			return;
		}
		// A new UUID on each call gives every attempt its own id.
		PayInfo payInfo = new PayInfo(payType, UUID.randomUUID().toString(), payParameter);
		PayCenter.getInstance().initPay(activity);
		PayCenter.getInstance().pay(payInfo, callback);
    }
    
    
    
}
