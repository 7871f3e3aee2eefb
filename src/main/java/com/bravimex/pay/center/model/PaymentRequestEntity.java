package com.bravimex.pay.center.model;

import com.bravimex.pay.center.intf.entity.Entity;

/**
 * Same fields as BaseRequestEntity except the order number is named tradeSeq.
 */
public class PaymentRequestEntity extends Entity {
	
	// 内部订单号
	public String tradeSeq;
	
	// 支付金额
	public String payAmt;
	
	// 总应付金额
	public String totalAmt;
	
	// 支付类型
	public String paymentPlatform;
	
	// 本地IP地址
	public String remoteip;

	// 支付渠道
	public String channel;

	// 终端识别码
	public String tradeDist;
	
	// 订单超时时间
	public String overdueTsStr;
	
	// 订单创建时间
	public String payTsStr;
	
	// 支付检查码
	public String paymentInstanceCode;
}
