/*
 * Callback that receives the PayResult once a payment ends, successfully or with an error.
 */
package com.bravimex.pay.manager;

import com.bravimex.pay.center.model.PayResult;

import java.io.Serializable;

public interface PayCompleteCallback extends Serializable{
    /**
     * 支付完成的时候调用
     */
    void onPayCompleted(PayResult payResult);
}
