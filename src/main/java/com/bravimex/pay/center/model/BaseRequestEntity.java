package com.bravimex.pay.center.model;

import com.bravimex.pay.center.intf.entity.Entity;

/**
 * Request body for a payment call; every field is a string, so amounts and timestamps are passed
 * as text and not checked here.
 */
public class BaseRequestEntity extends Entity {
	
	// 系统唯一订单号
	public String paymentTradeNo;
	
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
