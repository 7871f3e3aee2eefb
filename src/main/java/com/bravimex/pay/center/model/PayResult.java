/*
 * A serializable result handed to the completion callback: an order number and an ApiError, both
 * fixed at construction. A null error means success. ICBCActivity passes null on a successful
 * payment and an error coded 88888888 on cancel.
 */
package com.bravimex.pay.center.model;

import com.bravimex.pay.center.component.ApiError;

import java.io.Serializable;

/**
 * 支付结果类，记录了支付后的结果数据
 */
public class PayResult implements Serializable {
    private String orderNumber;
    private ApiError error;

    public PayResult(String orderNumber, ApiError error) {
        this.orderNumber = orderNumber;
        this.error = error;
    }

    /**
     * 获取订单号
     *
     * @return 订单号
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * 支付完成时回告调用方是否支付取消，或者是某一环节失败。
     *
     * @return 支付完成后的错误，如果为空则支付成功。
     */
    public ApiError getError() {
        return error;
    }

}
