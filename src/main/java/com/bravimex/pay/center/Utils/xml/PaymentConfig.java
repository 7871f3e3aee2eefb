/*
 * Reads payment-method settings from an XML file in the Android assets and turns each child of the
 * root element into a Payment. getInstance lazily creates one shared PaymentConfig. getConfigs
 * opens the named asset, parses it with JDOM and returns a new list on each call. A JDOM parse
 * error or an I/O error is printed, and the method then returns null rather than a list.
 */
package com.bravimex.pay.center.Utils.xml;

import android.content.Context;
import android.content.res.AssetManager;

import com.bravimex.pay.center.model.Payment;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class PaymentConfig {
	private static PaymentConfig paymentConfig;

	public static PaymentConfig getInstance() {
		if (paymentConfig == null) {
			paymentConfig = new PaymentConfig();
		}
		return paymentConfig;
	}

	public List<Payment> getConfigs(Context context, String fileName) {
		AssetManager assManager = context.getAssets();
		InputStream in;
		try {
			in = assManager.open(fileName);
			SAXBuilder sb = new SAXBuilder();
			// 不加载外部实体
			sb.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			Document doc = sb.build(in);
			Element root = doc.getRootElement();

			List<Element> list = root.getChildren();

			List<Payment> configs = new ArrayList<Payment>();

			for (Element element : list) {
				Payment payment = new Payment();
				String name = element.getAttributeValue("name");
				payment.setName(name);
				// id must be integer text; a missing or non-numeric id throws
				// NumberFormatException, which neither catch block below handles.
				payment.setId(Integer.valueOf(element.getChildText("id")));
				// Boolean.valueOf gives true only for "true" in any letter case, so a missing
				// enable element means false.
				payment.setEnable(Boolean.valueOf(element.getChildText("enable")));
				// Only WechatPay entries get appId and only AliPay entries get rsaKey; entries
				// with other names leave both unset.
				if ("WechatPay".equals(name)) {
					payment.setAppId(element.getChildText("appId"));
				} else if ("AliPay".equals(name)) {
					payment.setRsaKey(element.getChildText("rsaKey"));
				}
				configs.add(payment);
			}
			return configs;
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
