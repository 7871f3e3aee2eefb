/*
 * Static configuration for the payment flow. A static initializer chooses the merchant id, the
 * plugin and merchant intent actions, the notify URL and the merchant package according to isTest.
 * It then fills sample product fields. getShowMerchantOrderAmt turns the stored amount, a digit
 * string in hundredths, into display text.
 */
package com.bravimex.mshop.modules.payment.unionpay;

import android.text.TextUtils;

public class GlobalInfo {

	/**
	 * Read only once, when the static block runs; changing it afterwards does not switch the
	 * values chosen there.
	 */
	public static boolean isTest = true;
	public static String merchantPackage;
	public static String publicCert = "merchant.cer";
	public static String merchantName;// 商户名称
	public static String productName;// 商品名称
	public static String merchantOrderAmt;// 商品价格
	public static String merchantOrderDesc;// 商品描述
	public static String transTimeout;
	/**
	 * 商户背景地址
	 */
    public static String payResultUrl = "http://203.0.113.10:8081/gateway/test000.action";
    /**
     * 银联背景地址
     */
    public static String backEndUrl;

	public static String MERCHANT_ACTION;
	public static String PLUGIN_ACTION;

	// 商户ID
	public static String merchantId;
	public static String APN_CTNET = "ctnet";
	public static String APN_CTWAP = "ctwap";
	public static boolean isSelectProduct = false;
	public static String infoTag = "MerchantDemo";
	public static boolean isShopButtonChecked = false;
	static {
		if (isTest) {
			merchantId = "YOUR_TEST_MERCHANT_ID";
			PLUGIN_ACTION = "com.unionpay.upomp.lthj.android.appstock.plugin.test";
			backEndUrl = "http://203.0.113.20/PayRecvWeb/MerNotifyResult";
			MERCHANT_ACTION = "com.unionpay.upomp.lthj.android.appstock.merchant.test";
			merchantPackage = "com.lthj.merchant.test";
		} else {
			merchantId = "YOUR_MERCHANT_ID";
			PLUGIN_ACTION = "com.unionpay.upomp.lthj.android.appstock.plugin";
			backEndUrl = "http://203.0.113.10:8081/gateway/test.action";

			MERCHANT_ACTION = "com.unionpay.upomp.lthj.android.appstock.merchant";
			merchantPackage = "com.lthj.merchant";
		}

		merchantName = "联通华建";// 商户名称
		productName = "苹果iPhone 4";// 商品名称
		merchantOrderAmt = "1";
		merchantOrderDesc = "标准配置,射手机套,耳机,屏幕贴膜,另赠送ipad2G一台.";// 商品描述
		transTimeout = "";
	}

	/**
	 * Divides by 100 as a float and appends the currency sign. For example, "1" becomes 0.01 and
	 * gives "0.01元". Empty or non-digit text, such as "-5", returns null. A digit string too long
	 * for int makes parseInt throw NumberFormatException.
	 */
	public static String getShowMerchantOrderAmt() {
		String result = null;
		if (!TextUtils.isEmpty(merchantOrderAmt)
				&& TextUtils.isDigitsOnly(merchantOrderAmt)) {
			int tempInt = Integer.parseInt(merchantOrderAmt);
			result = (tempInt / 100F) + "元";
		}
		return result;
	}
}
