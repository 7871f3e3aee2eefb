/*
 * Sends the annual-fee payment request off the main thread and delivers a Result on it.
 * doInBackground looks up SRApplyManager and calls repay or pay. An ApiException is turned into an
 * ApiError, so each Result holds either an error or a PaymentInfo. Callers override onPostExecute
 * to act on the Result.
 */
package com.bravimex.hub.sr.pad.payment;

import android.os.AsyncTask;

import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.api.ApiError;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;

/**
 * 年费支付请求异步处理类
 */
public class SRPayTask extends AsyncTask<Void, Void, SRPayTask.Result> {

    private SRApply apply;
    private PayMethod payMethod;
    private String rsv4, rsv7;


    public SRPayTask(SRApply apply, PayMethod payMethod, String rsv4, String rsv7) {
        this.apply = apply;
        this.payMethod = payMethod;
        this.rsv4 = rsv4;
        this.rsv7 = rsv7;
    }


    @Override
    protected Result doInBackground(Void... params) {
        SRApplyManager component = ComponentEngine.getInstance().getComponent(SRApplyManager.class);
        try {
            PaymentInfo info;
            // An apply in STATUS_DURING_PAY goes to the repay request, which omits rsv4 and rsv7;
            // any other status sends a new pay request.
            if (apply.getStatus() == SRApply.STATUS_DURING_PAY) {
                info = component.repay(apply.getSRApplyID(), payMethod);
            } else {
                info = component.pay(apply.getSRApplyID(), payMethod, rsv4, rsv7);
            }
            return new Result(null, info);
        } catch (ApiException e) {
            // Keeps the exception's code and message, so onPostExecute can map codes such as
            // "99999".
            return new Result(new ApiError(e.getCode(), e.getMessage()), null);
        }
    }

    /**
     * A non-static inner class, so each Result keeps a reference to the task that made it.
     */
    public final class Result {

        private ApiError error;
        private PaymentInfo paymentInfo;

        public Result(ApiError error, PaymentInfo paymentInfo) {
            this.error = error;
            this.paymentInfo = paymentInfo;
        }

        public ApiError getError() {
            return error;
        }

        public PaymentInfo getPaymentInfo() {
            return paymentInfo;
        }
    }

}
