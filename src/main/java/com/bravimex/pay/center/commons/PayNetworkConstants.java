/*
 * Builds pay-center service URLs and help-page links. Environment here is the shellsdk class from
 * the imports, which shadows the commons Environment in this package. Its local result forms HOST
 * and HOST_QA, and the getters choose between them by DevelopMode.
 */
package com.bravimex.pay.center.commons;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.Environment;

public class PayNetworkConstants {
	public static String HOST=Environment.local("https://cashier.paycenter.example/PaymentCenter/payment2OSBControllerRes/");
	public static String HOST_QA = Environment.local("http://cashierqa.paycenter.example:80/PaymentCenter/payment2OSBControllerRes/");
	
	public static String getICBCUrl(DevelopMode developMode){
		// Publish selects HOST; every other mode, including null, selects HOST_QA.
		String host = developMode==DevelopMode.Publish?HOST:HOST_QA;
		return host+"icbcPayment.json";
	}
	
	public static String getICBCPayUrl(DevelopMode developMode){
		String host = developMode==DevelopMode.Publish?HOST:HOST_QA;
		return host+"payment.json" ;
	}
	/**
	 * Built once at class init from HOST's value at that moment, which works because HOST is
	 * declared above. Reassigning HOST later leaves these unchanged, and they never point at QA.
	 */
	public static String REQUEST_PAY_ADDRESS = HOST + "payment.json";
	public static String ICBC_REQUEST_VERIFICATION = HOST + "icbcPayment.json";
	
	public static String URL_ROOT = "http://mcomqa.paycenter.example:4080/mshop/";
	
	//绑卡支付帮助文档
	public static final String URL_UNION_PAY_TIPS_LINK = URL_ROOT
			+ "orderHelpUrl.jsp?op=payMemoUnpay&ada=100000";
	//支付宝帮助文档
	public static final String URL_ALIPAY_TIPS_LINK = URL_ROOT
			+ "orderHelpUrl.jsp?op=payMemoAlipay&ada=100000";
	//微信支付帮助文档
	public static final String URL_WEIXIN_PAY_TIPS_LINK = URL_ROOT
			+"orderHelpUrl.jsp?op=payMemoWechat&ada=100000";
	//BOC PAY介绍
	public static final String URL_BOC_PAY_TIPS_LINK = URL_ROOT
			+"orderHelpUrl.jsp?op=payMemoBoc&ada=100000";
	//ICBCPAY介绍
	public static final String URL_ICBC_IN_SHOP = URL_ROOT
			+"orderHelpUrl.jsp?op=PayMemoIcbc&ada=100000";
}
