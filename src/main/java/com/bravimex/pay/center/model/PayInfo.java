/*
 * An immutable, serializable holder for one payment call: a method, an order number and a payload
 * string. All three are set once in the constructor and are only read back through getters. The
 * constructor takes the method first, before the order number and payload.
 */
package com.bravimex.pay.center.model;

import java.io.Serializable;

/**
 * 支付信息数据类，记录了支付的各项信息
 */
public class PayInfo implements Serializable {
    private String orderNumber;
    private String payload;
    private String method;

    public PayInfo(String method, String orderNumber, String payload) {
        this.orderNumber = orderNumber;
        this.payload = payload;
        this.method = method;
    }

    /**
     * 获取订单号
     * @return 订单号
     */
    public String getOrderNumber() {
        return orderNumber;
    }

    /**
     * 获取支付相关的数据
     * @return 支付相关的数据
     */
    public String getPayload() {
        return payload;
    }

    /**
     * 获取支付行为，如支付宝/微信/工行的支付方式
     * @return 支付行为
     */
    public String getMethod() {
        return method;
    }
}
