/*
 * Bridges the online-purchase WebView's JavaScript to native actions. It can open the customer
 * list, return a chosen customer to the page, switch to the first tab, start a scan, or open login
 * from the welcome activity held by the application. The no-argument constructor leaves mWebView,
 * mOnLineBuy and app null, so methods reading them need the WebView constructor.
 */
package com.bravimex.mcommerce.main;

import android.content.Intent;
import android.webkit.WebView;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.customer.CustomerView;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.login.LoginActivity;

import org.json.JSONObject;

public class BuyJSContact {

	private WebView mWebView;
	private OnLineBuy mOnLineBuy;
	private MCommApplication app;

	public BuyJSContact() {
	}

	public BuyJSContact(WebView mWebView) {
		this.mWebView = mWebView;
		// The WebView must live in an OnLineBuy activity, otherwise the cast throws.
		mOnLineBuy = (OnLineBuy) mWebView.getContext();
		app = (MCommApplication)mWebView.getContext().getApplicationContext();
	}

	/*
	 * 启动Activity
	 */
	public void showCustomerList() {
		Intent intent = new Intent();
		intent.setClass(mOnLineBuy, CustomerView.class);
		mOnLineBuy.startActivity(intent);
	}

	/*
	 * 默认公告
	 */
	public void showNoticeActivity() {
		ObjectPool.mApplication.getPageAct().showFirstTag();
	}

	/*
	 * 客户列表点击客户返回发货界面
	 */
	public void sendCustomerInfoToWeb(String custId, String custName,
			String custAda) {
		// Quoting with JSONObject.quote keeps quotes or backslashes in customer data from breaking
		// the generated putSelectCustomer call.
		mWebView.loadUrl("javascript:putSelectCustomer(" + JSONObject.quote(custId) + ","
				+ JSONObject.quote(custName) + "," + JSONObject.quote(custAda) + ")");

	}
	
	/**
	 * 登录
	 * */
	public void login(){
		Intent intent = new Intent();
		// Whatever activity app.getWelcomeActivity() returns is used both as the intent's source
		// and as the starter, not OnLineBuy.
		intent.setClass(app.getWelcomeActivity(), LoginActivity.class);
		app.getWelcomeActivity().startActivity(intent);

	}
	
	public void scanGeneralCodeActivity() {
		ObjectPool.mApplication.getAssistantGroup()
				.scanGeneralCodeActivity();
	}

}
