/*
 * JavaScript bridge for the EachOther WebView. It opens the customer list, returns a chosen
 * customer to the page through putSelectCustomer, switches to the first tab, and hands an SMS
 * payload to ScreenManager.
 */
package com.bravimex.mcommerce.main;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.bravimex.mcommerce.customer.CustomerView;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.ui.ScreenManager;

import org.json.JSONObject;

public class EachOtherJSContact {
	private WebView mWebView;
	private Context mEachOther;

	public EachOtherJSContact(WebView mWebView) {
		// This context starts the customer list and SMS screens, so it must be able to start
		// activities.
		mEachOther = mWebView.getContext();
		this.mWebView = mWebView;
	}

	/*
	 * 默认公告
	 */
	public void showNoticeActivity() {
		ObjectPool.mApplication.getPageAct().showFirstTag();
	}

	/*
	 * Activity 启动
	 */
	public void showCustomerList() {
		Intent intent = new Intent();
		intent.setClass(mEachOther, CustomerView.class);
		mEachOther.startActivity(intent);
	}

	/*
	 * 客户列表点击客户返回发货界面
	 */
	public void sendCustomerInfoToWeb(String custId, String custName,
			String custAda) {
		// JSONObject.quote escapes each value so quotes in names cannot break the generated script
		// call.
		mWebView.loadUrl("javascript:putSelectCustomer(" + JSONObject.quote(custId) + ","
				+ JSONObject.quote(custName) + "," + JSONObject.quote(custAda) + ")");

	}

	/*
	 * 发送短信
	 */
	public void callJson(String mSend) {
		// Only devices with a SIM card reach the SMS screen. Otherwise the PageActivity shows a
		// fixed tip dialog and mSend is dropped.
		if (ObjectPool.mApplication.isHasSimCard()) {
			ScreenManager.Instance().showSmsAct(mEachOther, mSend);
		} else {
			ObjectPool.mApplication.getPageAct()
					.showTipDialog("\u8be5\u673a\u5668\u4e0d\u5177\u5907\u77ed\u4fe1\u529f\u80fd\uff01");
		}

	}

}
