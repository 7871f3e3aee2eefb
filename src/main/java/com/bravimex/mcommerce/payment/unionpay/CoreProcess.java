/*
 * Builds the XML request bodies for the payment plugin and holds the order fields they carry.
 * createCoreProcess keeps one shared instance in intance, so all its callers share these public
 * fields. merchantOrderId, merchantOrderTime and sign must be set before buildPayXML reads them.
 * Both builders write UTF-8 XML into a byte array, with an info root that carries version 1.0.0,
 * an application name and the merchantId from GlobalInfo.
 */
package com.bravimex.mcommerce.payment.unionpay;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlSerializer;

public class CoreProcess {

	public static CoreProcess intance = null;

	private Context context;

	public String respCode;
	public String respDesc;
	public String sign;
	public String merchantOrderId;
	public String merchantOrderTime;

	/**
	 * Only the first call's context is stored; later calls return the same instance and ignore
	 * their argument.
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
	 * Emits LanchPay.Rsp with the merchant, order id, order time, sign and payResultUrl. The
	 * payResultUrl element takes GlobalInfo.backEndUrl, not GlobalInfo.payResultUrl. Any exception
	 * is printed and null is returned, so callers must check for null.
	 */
	public byte[] buildPayXML() {
		byte xmlBytes[] = null;
		XmlSerializer xmlSerializer = Xml.newSerializer();
		try {

			ByteArrayOutputStream byterArrayOutputStream = new ByteArrayOutputStream();
			xmlSerializer.setOutput(byterArrayOutputStream, "utf-8");
			xmlSerializer.startDocument("utf-8", true);
			xmlSerializer.startTag(null, "info");
			xmlSerializer.attribute(null,"version", "1.0.0");

			xmlSerializer.startTag(null, "application");
			xmlSerializer.text("LanchPay.Rsp");
			xmlSerializer.endTag(null, "application");


			xmlSerializer.startTag(null, "merchantId");
			xmlSerializer.text(GlobalInfo.merchantId);
			xmlSerializer.endTag(null, "merchantId");

			xmlSerializer.startTag(null, "merchantOrderId");
			xmlSerializer.text(merchantOrderId);
			xmlSerializer.endTag(null, "merchantOrderId");

			xmlSerializer.startTag(null, "merchantOrderTime");
			xmlSerializer.text(merchantOrderTime);
			xmlSerializer.endTag(null, "merchantOrderTime");

			xmlSerializer.startTag(null, "sign");
			xmlSerializer.text(sign);
			System.out.println("sign="+sign);
			xmlSerializer.endTag(null, "sign");

			xmlSerializer.startTag(null, "payResultUrl");
			xmlSerializer.text(GlobalInfo.backEndUrl);
			xmlSerializer.endTag(null, "payResultUrl");

			xmlSerializer.endTag(null, "info");
			xmlSerializer.endDocument();
			xmlBytes = byterArrayOutputStream.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlBytes;
	}
	/**
	 * Emits UpClose.Req with a fixed plugin version and the merchant id, and returns null on any
	 * exception.
	 */
	public byte[] buildUserXml() {
		byte xmlBytes[] = null;
		XmlSerializer xmlSerializer = Xml.newSerializer();
		try {

			ByteArrayOutputStream byterArrayOutputStream = new ByteArrayOutputStream();
			xmlSerializer.setOutput(byterArrayOutputStream, "utf-8");
			xmlSerializer.startDocument("utf-8", true);
			xmlSerializer.startTag(null, "info");
			xmlSerializer.attribute(null,"version", "1.0.0");

			xmlSerializer.startTag(null, "application");
			xmlSerializer.text("UpClose.Req");
			xmlSerializer.endTag(null, "application");

			xmlSerializer.startTag(null, "pluginVersion");
			xmlSerializer.text("1.0.1");
			xmlSerializer.endTag(null, "pluginVersion");


			xmlSerializer.startTag(null, "merchantId");
			xmlSerializer.text(GlobalInfo.merchantId);
			xmlSerializer.endTag(null, "merchantId");


			xmlSerializer.endTag(null, "info");
			xmlSerializer.endDocument();
			xmlBytes = byterArrayOutputStream.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlBytes;
	}
	/**
	 * Takes characters 3 to 10 of the random double's text, so 0.123456789012 gives 23456789. The
	 * string must be at least 11 characters long for substring to succeed.
	 */
	private void createMerchantOrderId() {
		Random rand = new Random();
		Double randDouble = rand.nextDouble();
		String strDouble = "" + randDouble;
		String orderNum = strDouble.substring(3, 11);
		merchantOrderId = orderNum;

	}

	/**
	 * Formats the current local time as year, month, day, hour, minute and second, with no
	 * separators.
	 */
	private void createMerchantOrderTime() {
		merchantOrderTime = DateFormat.format("yyyyMMddkkmmss",
				new Date()).toString();
	}

}
