/*
 * Builds the quoted key=value order string and the RSA sign_type field for secure payment. It
 * signs content with the merchant key from PartnerConfig and shows simple OK-only alert dialogs.
 */
package com.bravimex.mcommerce.payment;

import android.app.Activity;
import android.app.AlertDialog;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * 支付宝安全支付的订单串、签名与提示框。
 */
public class BaseHelper {

	/**
	 * Values go in exactly as given, each wrapped in double quotes. For example, outTradeNo "1001"
	 * and price "9.90" give ...&out_trade_no="1001"...&total_fee="9.90".
	 */
	public static String getOrderInfo(String outTradeNo, String buyerId, String subject, String body, String price) {
		return "partner=\"" + PartnerConfig.PARTNER + "\"" + "&seller=\"" + PartnerConfig.SELLER + "\""
				+ "&out_trade_no=\"" + outTradeNo + "\"" + "&buyer_id=\"" + buyerId + "\"" + "&subject=\""
				+ subject + "\"" + "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\"";
	}

	public static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * 用商户私钥（PKCS8，Base64）做 SHA1withRSA 签名；私钥无效时抛出异常。
	 */
	public static String sign(String signType, String content) throws Exception {
		// The key is rebuilt from its Base64 text on every call. Bad Base64 or a bad key spec
		// throws out of this method, and signType does not affect the algorithm.
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PartnerConfig.RSA_PRIVATE)));
		Signature signature = Signature.getInstance("SHA1withRSA");
		signature.initSign(key);
		// The signature covers the UTF-8 bytes of content, so the verifier must hash the same
		// encoding.
		signature.update(content.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(signature.sign());
	}

	public static void showDialog(Activity context, String title, String message, int icon) {
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
