package com.bravimex.mshop.modules.payment.alipay;


/**
 * 支付宝安全支付调用（与早期版本相同）。
 */
public class MobileSecurePayer extends com.bravimex.mcommerce.payment.MobileSecurePayer {

}
