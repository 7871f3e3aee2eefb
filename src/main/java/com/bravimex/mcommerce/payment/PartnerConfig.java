/*
 * Fixed partner, seller and RSA key settings, plus the plugin file name, for the payment
 * integration.
 */
package com.bravimex.mcommerce.payment;

public class PartnerConfig {
	//合作商户ID。
	public static final String PARTNER = "111";
	//收款支付宝帐号
	public static final String SELLER = "111";
	//商户私钥，自助生成
	public static final String RSA_PRIVATE = "111";
	//支付宝公钥	
	public static final String RSA_ALIPAY_PUBLIC = "111";
	
	public static final String ALIPAY_PLUGIN_NAME = "alipay_plugin.apk";
}
