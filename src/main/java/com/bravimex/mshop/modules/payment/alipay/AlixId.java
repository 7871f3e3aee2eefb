/*
 * Message code for pay replies handled by AliPayment, plus the Alipay status strings that
 * processAlipayReturn compares against to choose between success, no action and failure.
 */
package com.bravimex.mshop.modules.payment.alipay;

public final class AlixId {
    public static final int BASE_ID = 0;
    public static final int RQF_PAY = BASE_ID + 1; // 支付
    public static final int RQF_INSTALL_CHECK = BASE_ID + 2; // 安装监测
    public static final String success = "9000"; // 订单支付成功
    public static final String updating = "6000"; // 支付结果确认中
    public static final String networkError = "6002";// 支付失败：网络连接出错
}
