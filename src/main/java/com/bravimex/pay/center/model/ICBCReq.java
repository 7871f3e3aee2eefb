/*
 * Plain public-field holder that PayBiz fills from a first reply plus the user's input.
 */
package com.bravimex.pay.center.model;

/**
 * 工行支付的后续请求 (重发验证码 / 提交支付), 由第一次请求的应答和验证码组成
 */
public class ICBCReq {

    public String fSeqno;

    public String PaySerialNo;

    public String OrderNo;

    public String paymentMode;

    public String verifyCode;
}
