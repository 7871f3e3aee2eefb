/*
 * Builds XML request payloads as UTF-8 byte arrays for a payment plugin by writing an
 * XmlSerializer into an in-memory stream. buildPayXML mixes per-order instance fields (order id,
 * order time, sign), which the caller sets first, with the static merchant id and notify URL from
 * GlobalInfo, while buildUserXml uses only GlobalInfo. createCoreProcess keeps one shared instance
 * in a static field. Both builders return null if any serializer call throws.
 */
package com.bravimex.mshop.modules.payment.unionpay;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlSerializer;

public class CoreProcess {

	/**
	 * Filled on the first createCoreProcess call; the constructor is public, so other instances
	 * can still be made directly.
	 */
	public static CoreProcess intance;

	private Context context;

	/**
	 * merchantOrderId, merchantOrderTime and sign must be assigned before buildPayXML runs,
	 * because it writes each of them as element text.
	 */
	public String merchantOrderId;

	public String merchantOrderTime;

	public String sign;

	public String respCode;

	public String respDesc;

	/**
	 * Once the instance exists, later calls ignore their context argument, so the shared instance
	 * keeps the context it was first given.
	 */
	public static CoreProcess createCoreProcess(Context context) {
		if (intance == null) {
			intance = new CoreProcess(context);
		}
		return intance;
	}

	public CoreProcess(Context context) {
		this.context = context;
	}

	/**
	 * Writes an info root with a version attribute, then application, merchantId, merchantOrderId,
	 * merchantOrderTime, sign and payResultUrl in that order. The payResultUrl element takes
	 * GlobalInfo.backEndUrl, not GlobalInfo.payResultUrl.
	 */
	public byte[] buildPayXML() {
		byte[] byteffer = null;
		XmlSerializer serializer = Xml.newSerializer();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The output encoding given here matches the encoding declared in startDocument, so
			// the bytes agree with the XML declaration.
			serializer.setOutput(out, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "info");

			serializer.attribute(null, "version", "1.0.0");

			serializer.startTag(null, "application");
			serializer.text("LanchPay.Rsp");
			serializer.endTag(null, "application");

			serializer.startTag(null, "merchantId");
			serializer.text(GlobalInfo.merchantId);
			serializer.endTag(null, "merchantId");

			serializer.startTag(null, "merchantOrderId");
			serializer.text(merchantOrderId);
			serializer.endTag(null, "merchantOrderId");

			serializer.startTag(null, "merchantOrderTime");
			serializer.text(merchantOrderTime);
			serializer.endTag(null, "merchantOrderTime");

			serializer.startTag(null, "sign");
			serializer.text(sign);
			System.out.println("sign=" + sign);
			serializer.endTag(null, "sign");

			serializer.startTag(null, "payResultUrl");
			serializer.text(GlobalInfo.backEndUrl);
			serializer.endTag(null, "payResultUrl");

			serializer.endTag(null, "info");
			serializer.endDocument();

			// The bytes are taken only after endDocument, which closes the open tags and flushes
			// the serializer into the stream.
			byteffer = out.toByteArray();

		} catch (Exception e) {
			// On any exception the trace is printed and the method returns null, so callers must
			// check for null.
			e.printStackTrace();
		}
		return byteffer;
	}

	/**
	 * A shorter request with the application name, a fixed plugin version and the merchant id.
	 */
	public byte[] buildUserXml() {
		byte[] byteffer = null;
		XmlSerializer serializer = Xml.newSerializer();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			serializer.setOutput(out, "utf-8");
			serializer.startDocument("utf-8", true);
			serializer.startTag(null, "info");

			serializer.attribute(null, "version", "1.0.0");

			serializer.startTag(null, "application");
			serializer.text("UpClose.Req");
			serializer.endTag(null, "application");

			serializer.startTag(null, "pluginVersion");
			serializer.text("1.0.1");
			serializer.endTag(null, "pluginVersion");

			serializer.startTag(null, "merchantId");
			serializer.text(GlobalInfo.merchantId);
			serializer.endTag(null, "merchantId");

			serializer.endTag(null, "info");
			serializer.endDocument();

			byteffer = out.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return byteffer;
	}

	/**
	 * 生成订单号
	 */
	private void createMerchantOrderId() {

		Random rand = new Random();
		Double doubleNum = rand.nextDouble();
		String merchantOrderId = doubleNum + "";
		// Takes eight characters of the double's decimal text, starting after "0." and its first
		// digit. For example, "0.7304192583" gives "30419258". If the text is shorter than 11
		// characters, substring throws StringIndexOutOfBoundsException.
		merchantOrderId = merchantOrderId.substring(3, 11);
		this.merchantOrderId = merchantOrderId;
	}

	private void createMerchantOrderTime() {
		// Gives a 14-character local timestamp, from year down to seconds.
		this.merchantOrderTime = DateFormat.format("yyyyMMddkkmmss",
				new Date()).toString();
	}

}
