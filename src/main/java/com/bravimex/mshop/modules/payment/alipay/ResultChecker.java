/*
 * Makes the parent result check available here, forwarding the content unchanged.
 */
package com.bravimex.mshop.modules.payment.alipay;


/**
 * 支付结果验签（与早期版本相同）。
 */
public class ResultChecker extends com.bravimex.mcommerce.payment.ResultChecker {
    public ResultChecker(String content) {
        super(content);
    }
}
