/*
 * Bridges page JavaScript in a WebView to native screens. Each public method either asks the
 * shared application object in ObjectPool to switch tab or start a scan, opens the customer list
 * from the ProductView context, or pushes a chosen customer back into the page. Which fields are
 * filled depends on the constructor used, so a method can only rely on fields its constructor set.
 * startStoreMap combines isAppExist and openApplication to launch another installed application or
 * open a configured download address.
 */
package com.bravimex.mcommerce.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.barcode.ProductView;
import com.bravimex.mcommerce.customer.CustomerView;
import com.bravimex.mcommerce.dne.config.PropsUtil;
import com.bravimex.mcommerce.dne.constants.ObjectPool;

import java.util.List;

import org.json.JSONObject;

public class AssistantJsContact {
	private WebView mWebView;
	private ProductView mProductView;
	MyAssistant mMyAss;
	private MCommApplication app;

	public AssistantJsContact(MyAssistant mMA) {
		this.mMyAss = mMA;
	}

	public AssistantJsContact(ProductView mMa) {
		this.mProductView = mMa;
	}

	/**
	 * Casts the WebView's context, so the view must have been created inside a ProductView
	 * activity or this throws ClassCastException.
	 */
	public AssistantJsContact(WebView mWebView) {
		this.mWebView = mWebView;
		mProductView = (ProductView) mWebView.getContext();
	}

	/*
	 * 显示客户管理
	 */
	public void showCustomerMana() {
		ObjectPool.mApplication.getAssistantGroup().showCustomerList();
	}

	/*
	 * webView调用，显示客户列表
	 */
	public void showCustomerList() {
		Intent intent = new Intent();
		intent.setClass(mProductView, CustomerView.class);
		mProductView.startActivity(intent);
	}

	/*
	 * 客户列表点击客户返回发货界面
	 */
	public void sendCustomerInfoToWeb(String custId, String custName,
			String custAda) {
		// Each argument goes through JSONObject.quote, which wraps it in double quotes and escapes
		// quotes and backslashes. A name like O"Neil stays one JavaScript string literal instead
		// of breaking the call, and a null argument becomes an empty literal.
		mWebView.loadUrl("javascript:putSelectCustomer(" + JSONObject.quote(custId) + ","
				+ JSONObject.quote(custName) + "," + JSONObject.quote(custAda) + ")");

	}

	/**
	 * 提醒跳转
	 * 
	 * */
	public void showRemindMsgActivity() {
		((AssistantGroup) mMyAss.getParent()).showTipMessage();
	}

	/*
	 * 默认公告
	 */
	public void showNoticeActivity() {
		ObjectPool.mApplication.getPageAct().showFirstTag();
	}

	/*
	 * 一般码扫描
	 */
	public void scanGeneralCodeActivity() {
		ObjectPool.mApplication.getAssistantGroup().scanGeneralCodeActivity();
	}

	public void startStoreMap() {
		Activity activity = ObjectPool.mApplication.getAssistantGroup();
		String packageName = "com.bravimex.storeguide.main";
		String className = "com.bravimex.storeguide.main.BravimexWelcomePage";
		// Looked up by key from configuration; only used when the package is not installed.
		String storeUrl = PropsUtil.get("bravimex.store.map.url");
		
		// 未安装时打开下载地址
		if (!isAppExist(activity,packageName)){
			Uri url = Uri.parse(storeUrl);
			Intent itn = new Intent(Intent.ACTION_VIEW, url);
			activity.startActivity(itn);
		}
		openApplication(activity,packageName,className);
	}

	/**
	 * 验证apk存不存在
	 * 
	 * @param appName
	 *            应用程序的包名
	 * @return true 已安装，false 未安装
	 */
	public boolean isAppExist(Activity activity,String appName) {
		boolean isExist = false;
		PackageManager pm = activity.getPackageManager();
		List<PackageInfo> pgkList = pm.getInstalledPackages(0);
		// The scan is linear over every installed package, compares names case-insensitively and
		// stops at the first match. An empty list leaves the result false.
		for (int i = 0; i < pgkList.size(); i++) {
			PackageInfo pI = pgkList.get(i);
			if (pI.packageName.equalsIgnoreCase(appName)) {
				isExist = true;
				break;
			}
		}
		return isExist;
	}

	/**
	 * 掉用其它应用程序
	 * 
	 * @param packageName
	 *            应用程序包名
	 * @param className
	 *            应用程序包名下的类名
	 * */
	public void openApplication(Activity activity,String packageName,String className) {
		// ACTION_MAIN with CATEGORY_LAUNCHER and an explicit component targets the named launch
		// activity directly instead of letting the system choose.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, className));
		intent.addFlags(0x00080000);
		try{
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.startAppFail);
			builder.setPositiveButton(R.string.msConfirm, null);
			builder.show();
		}
	}
}
