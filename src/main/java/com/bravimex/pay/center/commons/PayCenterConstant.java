/*
 * Pay-center constants: a log tag, short payment type codes, the Y/N flag strings that
 * NetEntity.isSuccess compares against, and a shared payment map.
 */
package com.bravimex.pay.center.commons;

import com.bravimex.pay.center.model.Payment;

import java.util.HashMap;

public class PayCenterConstant {
	public static final String DEBUG_LABEL = "BRAVIMEX_HUB_DEBUG_PAY_CENTER";
	public class PaymentType {
		public static final String WECHATPAY = "AWX";
		public static final String ALIPAY = "AAL";
		public static final String QALIPAY = "AAP";
		public static final String BOCPAY = "AZD";
		public static final String UNIONPAY = "AUP";
		public static final String BANKPAY = "";
		public static final String ICBCPAY = "AGD";
	}
	
	public static final String N = "N";
	public static final String Y = "Y";
	
	/**
	 * One static mutable map shared by every caller in the process, from String key to Payment.
	 */
	public static HashMap<String, Payment> methodCache = new HashMap<String, Payment>();
}
