/*
 * Starts the application's screens and system intents from one shared instance. The screen methods
 * start an activity and then apply a fade. showWelcome and showPageActivity also finish the
 * caller, so back does not return to it, while the others leave it on the stack. The rest hand
 * work to system apps: SMS, dialer, network settings, browser and package installer.
 */
package com.bravimex.mcommerce.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.barcode.CaptureActivity;
import com.bravimex.mcommerce.barcode.ProductView;
import com.bravimex.mcommerce.customer.GroupManageActivity;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.dne.pdaservice.PdaHelper;
import com.bravimex.mcommerce.login.LoginActivity;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.main.Register;
import com.bravimex.mcommerce.main.WelcomeActivity;

import java.io.File;

public class ScreenManager {

	private static ScreenManager instance;

	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static ScreenManager Instance() {
		if (null == instance) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/**
	 * bannerpage
	 *
	 * @param mAct
	 */
	public void showWelcome(Activity mAct) {
		Intent mIntent = new Intent(mAct, WelcomeActivity.class);
		mAct.startActivity(mIntent);
		// Called right after startActivity so that the fade applies to this transition.
		mAct.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		mAct.finish();

	}

	/**
	 * register
	 *
	 * @param mAct
	 */
	public void showRegister(Activity mAct) {
		Intent mIntent = new Intent(mAct, Register.class);
		mAct.startActivity(mIntent);
		mAct.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	/**
	 * sms
	 *
	 * @param mAct
	 */
	public void showSmsAct(Context mAct, String mSend) {

		// With no number in the smsto URI, the composer opens with no recipient and with the
		// sms_body text filled in.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", mSend);
		mAct.startActivity(intent);
	}

	public void showPageActivity(Activity mAct) {
		Intent mIntent = new Intent(mAct, PageActivity.class);
		mAct.startActivity(mIntent);
		mAct.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		mAct.finish();
	}

	public void showLogin(Activity mAct) {
		Intent mIntent = new Intent(mAct, LoginActivity.class);
		mAct.startActivity(mIntent);
		mAct.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	public void showNetSetting(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		activity.startActivity(intent);
	}

	/**
	 * Opens the installer for the downloaded apk and closes the application.
	 *
	 * @param mCon
	 */
	public void showSetupIntent(Context mCon) {
		Intent intent = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is needed because mCon need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// The path is built from StringPool.filePath and the update's version, so version 2.1
		// gives filePath/BravimexCommerce_2.1.apk, and the file must exist under that exact name.
		intent.setDataAndType(Uri.fromFile(new File(StringPool.filePath
				+ "/BravimexCommerce_"
				+ ObjectPool.mApplication.getUpdateAppObj().getAppVersion()
				+ ".apk")), "application/vnd.android.package-archive");
		mCon.startActivity(intent);
		PdaHelper.closeApplication();
	}

	public void loadUrlAct(Context mCon, String mUrl) {
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
		// Targets the stock browser activity explicitly; on devices without it any
		// handler of the URL is used instead.
		it.setClassName("com.android.browser",
				"com.android.browser.BrowserActivity");
		// mCon may not be an Activity, so the browser is started in a new task.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			mCon.startActivity(it);
		} catch (ActivityNotFoundException e) {
			it.setComponent(null);
			mCon.startActivity(it);
		}
	}

	public void showGroupManageAct(Activity mAct) {
		Intent mIntent = new Intent();
		mIntent.setClass(mAct, GroupManageActivity.class);
		mAct.startActivity(mIntent);
		mAct.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	public void dialPhone(Activity mAct, String mPhone) {
		Intent intent = new Intent();
		// For mPhone "12345" the URI is tel:12345, and ACTION_DIAL opens the dialer with the
		// number filled in without placing the call.
		String phone = "tel:" + mPhone;
		Uri uri = Uri.parse(phone);
		intent.setAction(Intent.ACTION_DIAL);
		intent.setData(uri);
		mAct.startActivity(intent);
	}

	public void smsPhone(Activity mAct, String mPhone) {
		Intent intent = new Intent();
		// Unlike showSmsAct, the number goes in the smsto URI and no message body is set.
		String phone = "smsto:" + mPhone;
		Uri uri = Uri.parse(phone);
		intent.setAction(Intent.ACTION_SENDTO);
		intent.setData(uri);
		mAct.startActivity(intent);
	}

	/**
	 * dnecapture
	 *
	 * @param mAct
	 */
	public void showCameraAct(Activity mAct) {
		Intent mIntent = new Intent();
		mIntent.setClass(mAct, CaptureActivity.class);
		mAct.startActivity(mIntent);
		mAct.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}

	public void showProductView(Activity mAct) {
		Intent mIntent = new Intent();
		mIntent.setClass(mAct, ProductView.class);
		mAct.startActivity(mIntent);
		mAct.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	}
}
