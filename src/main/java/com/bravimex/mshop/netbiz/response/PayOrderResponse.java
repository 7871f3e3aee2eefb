/*
 * Payment result: the group order id, luanchPay and outTradeNo, all as strings.
 */
package com.bravimex.mshop.netbiz.response;

import com.bravimex.mshop.common.net.ResponseResult;

public class PayOrderResponse extends ResponseResult{

    public String groupOrderId;
    public String luanchPay;
    public String outTradeNo;
}
