/*
 * Static settings for the payment flow: merchant, order and product details, plus the plugin,
 * merchant action and server values that isTest picks. The picking happens once, in the static
 * initializer when the class loads, so changing isTest later does not switch the other values.
 * getShowMerchantOrderAmt turns the amount held in fen into a yuan string for display.
 */
package com.bravimex.mcommerce.payment.unionpay;

import android.text.TextUtils;

public class GlobalInfo {

	/** 是否使用测试环境 **/
	public static boolean isTest = true;

	/*************************设置名称/价格********************************/
	public static String merchantName = "示例商户";
	public static String merchantOrderAmt = "1";  //单位为分
	public static String merchantOrderDesc = "标准配置,射手机套,耳机,屏幕贴膜,另赠送ipad2G一台.";
	public static String transTimeout = "";
	/** 商品名称 **/
	public static String productName="苹果iPhone 4";	


	public static String merchantId;

	static {
		// isTest is declared with its initializer above this block, so it is already set here,
		// because Java runs static initializers in text order.
		if (isTest) {
			merchantId = "YOUR_TEST_MERCHANT_ID";//测试商户ID
			PLUGIN_ACTION = "com.unionpay.upomp.lthj.android.appstock.plugin.test";
			backEndUrl = "http://203.0.113.10/PayRecvWeb/MerNotifyResult";//后台服务器（测试环境）
			MERCHANT_ACTION = "com.unionpay.upomp.lthj.android.appstock.merchant.test";
			merchantPackage = "com.lthj.merchant.test";
		} else {
			merchantId = "YOUR_MERCHANT_ID";//正式商户ID
			PLUGIN_ACTION = "com.unionpay.upomp.lthj.android.appstock.plugin";
			backEndUrl = "http://203.0.113.20:8081/qzjy/GateWay/test.action";//后台服务器（正式环境）
			MERCHANT_ACTION = "com.unionpay.upomp.lthj.android.appstock.merchant";
			merchantPackage = "com.lthj.merchant";
		}
		APN_CTNET = "ctnet";
		APN_CTWAP = "ctwap";

	}

	/** APP接入方请按规范自行配置完整Url **/
	public static String backEndUrl;

	/**
	 * These fields, like backEndUrl, have no initializer, so the values set in the block above
	 * survive. Adding an initializer would overwrite them, because it would run after the block.
	 */
	public static String PLUGIN_ACTION;
	public static String MERCHANT_ACTION;

	/**
	 * CoreProcess does not read this; it sends backEndUrl in its payResultUrl element.
	 */
	public static String payResultUrl = "http://203.0.113.20:8081/qzjy/GateWay/test000.action";
	public static String publicCert = "merchant.cer";

	/***********************其他设置，建议使用默认值********************************/
	
	public static String merchantPackage;
	public static String APN_CTNET;
	public static String APN_CTWAP;

	/** 调用检测插件是否存在的日志Tag **/
	public static String infoTag = "MerchantDemo";
	
	/** 是否选中商家使用金额 **/
	public static boolean isShopButtonChecked = false;
	/** 
	 * 商户选中商品时，需要将isSelectProduct设置为true
	 * 商户不选中商品时，需要将isSelectProduct设置为false
	 */
	public static boolean isSelectProduct = false;
	
	/*****************************辅助设计,请勿修改*********************************/
	
	/** 显示商家使用的金额,以元为单位 **/
	public static String getShowMerchantOrderAmt(){
		
		String showOrderAmt = null;
		if (!TextUtils.isEmpty(merchantOrderAmt) && TextUtils.isDigitsOnly(merchantOrderAmt)) {
			
			int orderAmt = Integer.parseInt(merchantOrderAmt);
			
			// Divides as a float: "1" gives 0.01元 and "150" gives 1.5元. An empty or non-digit
			// amount returns null, and a digit string beyond int range throws
			// NumberFormatException.
			showOrderAmt = orderAmt / 100f + "元";
		}
		
		return showOrderAmt;
	}
	

}
