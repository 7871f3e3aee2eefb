/*
 * Maps each payment channel to the one-letter code sent to the server.
 */
package com.bravimex.hub.sr.pad.payment;

/**
 * 支付方式
 */
public enum PayMethod {

	UNION("H"),
	ALIPAY("O"); 
	
	private String code;
	
	private PayMethod(String code){
		this.code = code;
	}
	
	public String getCode(){
		return code;
	}
	
}
