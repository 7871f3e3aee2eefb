/*
 * Builds the list of payment options. Parallel arrays of names, codes and drawable ids are joined
 * index by index into PaymentEntity objects, and each gets a help URL chosen by its code. Index i
 * of every array describes one method, so the arrays must stay in the same order.
 */
package com.bravimex.pay.center.Utils;

import android.content.Context;

import com.bravimex.pay.center.commons.PayNetworkConstants;
import com.bravimex.pay.center.model.PaymentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式的名称、编码、图标及帮助网址
 */
public class PaymentsRes {

	private Context context;
	
	/**
	 * Seven names; methodCodes and resIds must hold at least as many entries in matching order.
	 */
	private String[] methodNames = {"银联支付", "工行支付", "中行支付", "微信支付", "支付宝支付",
				"支付宝快捷支付", "授权银行自动转账付款"
	};
	
	/**
	 * The last method has an empty code, which getHelpUrl still maps to a link.
	 */
	private String[] methodCodes = {"AUP", "AGD", "AZD", "AWX", "AAL", "AAP", ""};
	
	private String[] helpUrls = {};
	
	public PaymentsRes(Context context){
		this.context = context;
	}
	
	public List<PaymentEntity> getPaymentList() {
		// Ids are resolved by name on each call; a drawable that does not exist gives 0. Both
		// entries at index 4 and 5 use the same icon.
		int[] resIds = new int[] {
				ResourceUtil.getDrawableId(context, "pay_center_union_pay_icon"),
				ResourceUtil.getDrawableId(context, "pay_center_icbc_icon"),
				ResourceUtil.getDrawableId(context, "pay_center_boc_pay_icon"),
				ResourceUtil.getDrawableId(context, "pay_center_weixin_pay_icon"),
				ResourceUtil.getDrawableId(context, "pay_center_alipay_icon"),
				ResourceUtil.getDrawableId(context, "pay_center_alipay_icon"),
				ResourceUtil.getDrawableId(context, "pay_center_bankcard_pay_icon")
		};
		List<PaymentEntity> list = new ArrayList<PaymentEntity>();
		// The loop runs over methodNames.length, so a shorter codes or icon array throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < methodNames.length; i++) {
			PaymentEntity entity = new PaymentEntity();
			entity.imageId = resIds[i];
			entity.name = methodNames[i];
			entity.payCode = methodCodes[i];
			entity.helpUrl = getHelpUrl(methodCodes[i]);
			list.add(entity);
		}
		return list;
	}
	
	/**
	 * 根据支付方式payCode，得到帮助网址url
	 * @param payCode
	 * @return helpUrl
	 */
	private String getHelpUrl(String payCode) {
		// Codes that match no branch get an empty URL.
		String url = "";
		
		if (payCode.equals("AUP")) {
			url = PayNetworkConstants.URL_UNION_PAY_TIPS_LINK;
		} else if (payCode.equals("AAL")) {
			url = PayNetworkConstants.URL_ALIPAY_TIPS_LINK;
		} else if (payCode.equals("AWX")) {
			url = PayNetworkConstants.URL_WEIXIN_PAY_TIPS_LINK;
		} else if (payCode.equals("AZD")) {
			url = PayNetworkConstants.URL_BOC_PAY_TIPS_LINK;
		} else if (payCode.equals("AAP")) {
			url = PayNetworkConstants.URL_ALIPAY_TIPS_LINK;
		} else if (payCode.equals("AGD")) {
			url = PayNetworkConstants.URL_ICBC_IN_SHOP;
		} else if (payCode.equals("")) {
			url = PayNetworkConstants.URL_ICBC_IN_SHOP;
		}
		
		return url;
	}
}
