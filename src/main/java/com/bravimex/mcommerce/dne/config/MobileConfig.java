/*
 * Collects device, SIM, locale, display and package facts for the app through one shared instance.
 * The constructor looks up and stores the package info, the telephony service and the display
 * metrics. Most getters read from those stored objects. Others read Build fields, the settings
 * provider or the current resource configuration on each call.
 */
package com.bravimex.mcommerce.dne.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;

/**
 * @desc MobileConfig.java
 * 
 */

public class MobileConfig {
	private static MobileConfig instance;
	
	private TelephonyManager mTelManager;
	private PackageManager mPkgManager;
	private PackageInfo mPkgInfo;
	private Context mCon;
	private DisplayMetrics mDesMetrics;
	
	/**
	 * If the package lookup fails, the stack trace is printed and mPkgInfo stays null. The
	 * telephony service and display metrics are still fetched.
	 */
	public MobileConfig(Context mCon) {
		this.mCon = mCon;
		mPkgManager = mCon.getPackageManager();
		try {
			mPkgInfo = mPkgManager.getPackageInfo(mCon.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mTelManager = (TelephonyManager) mCon.getSystemService(Context.TELEPHONY_SERVICE);
		mDesMetrics = mCon.getResources().getDisplayMetrics();
	}

	/**
	 * Only the first call builds the instance, so the context from that call is the one used for
	 * all later lookups.
	 */
	public static MobileConfig getInstance(Context context) {

		if (instance == null) {
			instance = new MobileConfig(context);
		}
		return instance;
	}
	
	public String getSimSerialNumber() {
		return  mTelManager.getSimSerialNumber();
	} 	
	
	public String getMobileOsVersion() {
		String mSdkVersion = Build.VERSION.RELEASE;
		return mSdkVersion;
	}
	
	public String getMobileModel() {
		String mPhoneType = Build.MODEL;;
		return mPhoneType;
	}

	public static String getPhoneModel(){
		String mPhoneModel = "";
		mPhoneModel = Build.DEVICE;
		
		return mPhoneModel;
	}
	
	public String getMobileNum() {
		return  mTelManager.getLine1Number();
	}	
	
	public String getAppVersion() {
		String s = null;
		try {
			// Takes the package name from the context's own class, which can differ from the one
			// used in the constructor.
			ComponentName comp = new ComponentName(mCon, mCon.getClass());
		    PackageInfo pinfo = mCon.getPackageManager().getPackageInfo(comp.getPackageName(), 0);
		    s = pinfo.versionName;
		}catch(PackageManager.NameNotFoundException e) {}		
		return s;
	}
	
	/**
	 * Joins versionName and versionCode with no separator, so "1.2" with code 5 gives "1.25".
	 */
	public String getApplicationVer() {
		return mPkgInfo.versionName+mPkgInfo.versionCode;
	}
	
	public String getMobileCounry() {
		Resources res = mCon.getResources();
		Configuration conf = res.getConfiguration();
		// Gives the locale in language_COUNTRY form, such as "en_US".
		return conf.locale.toString();

	}
	
	public String getMobileSettings() {
		// Reads the system screen-off timeout setting as a string.
		String mTimezone = Settings.System.getString(mCon.getContentResolver(),
		                                			Settings.System.SCREEN_OFF_TIMEOUT);
		return mTimezone;
	}
	
	/**
	 * Sets the language to "de" for both the JVM default locale and this context's resources.
	 */
	public void setAppLocale() {
		String languageToLoad = "de";
		Locale locale = new Locale(languageToLoad);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		mCon.getResources().updateConfiguration(config,null);
	}
	
	public void fetchStatus() {
		
	}
	
	/**
	 * Returns null when the host can't be resolved. The lookup may need the network, so the call
	 * can block.
	 */
	public static String getIPByHostName(String host) {
		String ip = null;
		try {
			InetAddress inetadd = InetAddress.getByName(host);
			ip = inetadd.getHostAddress();
		} catch(UnknownHostException e) {
			e.printStackTrace();
		}
		return ip;
	}

	/**
	 * Falls back to "00000000" when the telephony service gives no device ID.
	 */
	public String getSimImei() {
		String imei = mTelManager.getDeviceId();
		if (imei == null)
			imei = "00000000";
		return imei;
	}

	public String getOSName() {
		return "Android " ;
	}
	
	public int getResolutionH() {
		return mDesMetrics.heightPixels;
	}
	
	public int getResolutionW() {
		return mDesMetrics.widthPixels;
	}
	
}
