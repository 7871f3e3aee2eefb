/*
 * Checks a secure-payment result string by pulling out the signed part and the sign value. It
 * verifies them with the PartnerConfig public key and reports one of three codes.
 */
package com.bravimex.mcommerce.payment;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * 校验安全支付返回结果的签名（支付宝公钥，SHA1withRSA）。
 */
public class ResultChecker {

	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	/**
	 * @return 1 验签失败，2 验签成功，0 结果中没有签名
	 */
	public int checkSign() {
		// Without the &sign=" marker there is nothing to check, and this returns 0 before any key
		// work.
		int signStart = mContent.indexOf("&sign=\"");
		if (signStart < 0) {
			return RESULT_INVALID_PARAM;
		}
		int resultStart = mContent.indexOf("result={");
		// The signed text runs from just after result={ up to the sign marker. For example,
		// result={a="1"&sign="XYZ"} gives a="1" as signed text and XYZ as the sign. Without
		// result={ the text starts at index 0.
		String signed = mContent.substring(resultStart < 0 ? 0 : resultStart + "result={".length(), signStart);
		int signEnd = mContent.indexOf("\"", signStart + "&sign=\"".length());
		// With no closing quote, the sign runs to the end of the string.
		String sign = mContent.substring(signStart + "&sign=\"".length(), signEnd < 0 ? mContent.length() : signEnd);
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(PartnerConfig.RSA_ALIPAY_PUBLIC)));
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(key);
			signature.update(signed.getBytes("UTF-8"));
			return signature.verify(Base64.getDecoder().decode(sign)) ? RESULT_CHECK_SIGN_SUCCEED
					: RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			// Any failure, such as a bad key, bad Base64, or an unsupported algorithm, counts as a
			// failed check and not as an invalid parameter.
			return RESULT_CHECK_SIGN_FAILED;
		}
	}
}
