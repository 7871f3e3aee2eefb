/*
 * Holds shared paths, labels and tag names. On first load of the class it picks the storage root,
 * creates the Bravimex-CRM folder, and stores that folder's path in CRM_ROOT_PATH.
 */
package com.bravimex.hub.crm.iteration.common;

import android.os.Environment;

import com.bravimex.hub.shellsdk.ShellSDK;

import java.io.File;

public class Constants {
	
	// CRM 根目录路径
	public static String CRM_ROOT_PATH = "";
	public static String IMAGE_PATH;
	public static String SDPATH = "";

	public static final String NEW_JOIN_COUPON_TYPE = "DA,DB,DC,DD,DE,DI";
	
	public final static String[] FIELDS_ECARD_INFO = {"e卡授权", "新6%优惠券", "加入/续期优惠券", "授权使用悦享分"};
	
	public final static String[] SPECIAL_TAG = {"优惠顾客", "安利微购",};

	public final static String[] SPECIAL_GROUP = {"安利之友"};
	public static final String FILE_TYPE_CUSTOMER = "customer";
	public static final String FILE_TYPE_TIME_LINE = "timeLine";

	public static String ALL_GROUP_NAME = "全部顾客";
	public static String getGroupType1(){
		// The preference key is prefixed by the current ADA, so each account gets its own
		// group-type entry.
		return ShellSDK.getInstance().getCurrentAda()+"grouptype1";
	}
	public static String getGroupType2(){
		return ShellSDK.getInstance().getCurrentAda()+"grouptype2";
	}
	
	static {
		// Without mounted storage SDPATH stays empty, and the CRM root resolves to "/Bravimex-CRM/"
		// at the filesystem root.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			SDPATH = Environment.getExternalStorageDirectory().toString();
		} else {
			SDPATH = "";
		}
		File file = new File(SDPATH + "/Bravimex-CRM/");
		if (!file.exists()) {
			// mkdir creates only this last folder and its result is not checked; CRM_ROOT_PATH is
			// set either way.
			file.mkdir();
		}
		CRM_ROOT_PATH = file.getPath();
	}

	/**
	 * Mutable static flag that stays true until some caller changes it.
	 */
	public static boolean isWiFiUpload = true;

}
