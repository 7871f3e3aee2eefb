package com.bravimex.mshop.modules.payment.biz;

/**
 * 支付模块所有远程接口请求类
 */
public class PaymentNetBiz {
}
