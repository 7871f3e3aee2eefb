package com.bravimex.pay.center.model;

/**
 * Parsed from the JSON in PaymentResponseEntity.data; ICBCActivity only checks Result against "1"
 * and shows RetMsg on failure.
 */
public class ICBCResponse{
	
	// 处理结果
	public String Result;
	
	// 工行订单号
	public String fSeqno;
	
	// 支付流水号
	public String PaySerialNo;
	
	
	// 回复码
	public String RetCode;
	
	// 回复信息
	public String RetMsg;
	
	// 订单号
	public String OrderNo;
	
	// 工行服务器时间
	public String SSTime;
	
	// 回复时间
	public String ReturnTime;
}
