package com.bravimex.mcommerce.payment;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Alipay secure payment service check: the service is a separate app, looked up
 * by its package name; it is not on this device, so payment does not start.
 */
public class MobileSecurePayHelper {

	static final String SERVICE_PACKAGE = "com.alipay.android.app";

	private Activity mActivity;

	public MobileSecurePayHelper(Activity activity) {
		mActivity = activity;
	}

	public boolean detectMobile_sp() {
		try {
			mActivity.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
