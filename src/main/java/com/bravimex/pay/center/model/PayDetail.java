package com.bravimex.pay.center.model;

import com.bravimex.pay.center.intf.entity.Entity;

/**
 * Payment detail fields; all values are carried as strings with no validation in this class.
 */
public class PayDetail extends Entity {
	
	// 支付信息的代码
	public String paymentInstanceCode;
	
	// 账户信息
	public String wechatId;
	
	// 系统唯一单号
	public String tradeSeq;
	
	// 内部订单号
	public String tradeOrder;
	
	// 支付金额
	public String payAmt;
	
	// 交易总金额
	public String totalAm;
	
	// 支付渠道
	public String channel;
	
	// 远程IP地址
	public String remoteip;
	
	// 订单超时时间
	public String overdueTsStr;
	
	// 订单创建时间
	public String payTsStr;

}
