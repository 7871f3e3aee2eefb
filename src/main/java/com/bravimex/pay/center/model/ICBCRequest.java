package com.bravimex.pay.center.model;

/**
 * Body of the first ICBC verification request, built from the payment data plus card and phone
 * input.
 */
public class ICBCRequest{
	
	// 工行虚拟账户号
	public String cusAcctNo;
	
	// 商户ID【系统唯一单号】
	public String outTradeNo;
	
	// 支付金额
	public String payAmt;
	
	// 手机号
	public String phone;
	
	// 支付方式
	public String paymentMode;
	
}
