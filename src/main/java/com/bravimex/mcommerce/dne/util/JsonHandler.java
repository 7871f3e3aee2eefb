/*
 * Wraps a request payload in an envelope and posts it. jsonAction must be called before
 * getHeadJson, because it creates mMobile, which getHeadJson reads. The envelope holds "head",
 * filled with app, device and time fields, and "con", the payload given to the constructor. The
 * reply comes from MobileClient.doPost.
 */
package com.bravimex.mcommerce.dne.util;

import android.content.Context;

import com.bravimex.mcommerce.dne.config.Configurations;
import com.bravimex.mcommerce.dne.config.MobileConfig;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.encrypt.PwdEncryptor;
import com.bravimex.mcommerce.util.Util;

import org.json.JSONObject;

public class JsonHandler {
    private MobileConfig mMobile;
    private String mLogUrl;
    private JSONObject mJsonCon;
    public String updateDate;

    public JsonHandler(String mUrl, JSONObject mJsonCon) {
	this.mLogUrl = mUrl;
	this.mJsonCon = mJsonCon;
    }

    public JSONObject jsonAction(Context mCon) throws Exception {
	// mMobile is created from the caller's Context on every call, while the OS name, version and
	// screen size are read from the MobileConfig instance of the application.
	mMobile = new MobileConfig(mCon);
	return MobileClient.doPost(getHeadJson(), mLogUrl);
    }

    public JSONObject getHeadJson() throws Exception {
	JSONObject head = new JSONObject();
	/**
	 * 应用编码
	 */
	head.put("aid", Configurations.getAppId());

	/***
	 * 版本
	 */
	head.put("ver", "1.0");

	/***
	 * 当前语言
	 */
	head.put("ln", mMobile.getMobileCounry());

	/**
	 * 当前时间 yyyy-MM-dd HH:mm:ss SSS
	 */
	String date=Util.getCurrentDate("yyyy-MM-dd HH:mm:ss SSS");
	// "cd" encrypts the app id, the fixed version "1.0" and the same timestamp that is sent as
	// "de", so both fields come from one instant.
	head.put("cd", PwdEncryptor.encrypt(Configurations.getAppId()
		+ "1.0" + date));

	/**
	 * 设备唯一号
	 */
	head.put("sid", mMobile.getSimImei());

	/**
	 * 手机号码
	 */
	if (mMobile.getMobileNum() == null
		|| mMobile.getMobileNum().equalsIgnoreCase("")) {
	    // A missing or empty phone number is sent as eleven zeros.
	    head.put("mno", "00000000000");
	} else {
	    head.put("mno", mMobile.getMobileNum());
	}
	/**
	 * 手机操作系统
	 */
	String mMos = MobileConfig.getInstance(ObjectPool.mApplication)
		.getOSName()
		+ MobileConfig.getInstance(ObjectPool.mApplication)
			.getMobileOsVersion();
	head.put("mos", mMos);

	/**
	 * 手机型号
	 */
	head.put("mod", mMobile.getMobileModel());
	/**
	 * 发送时间 yyyy-MM-dd HH:mm:ss SSS
	 */
	head.put("de", date);
	/**
	 * 同步状态
	 */
	head.put("sync", Configurations.getSyncStatus());
	/**
	 * 分辨率宽
	 */
	head.put("screenx", MobileConfig.getInstance(ObjectPool.mApplication)
		.getResolutionW());
	/**
	 * 分辨率高
	 */
	head.put("screeny", MobileConfig.getInstance(ObjectPool.mApplication)
		.getResolutionH());

	JSONObject json = new JSONObject();
	json.put("head", head);
	json.put("con", mJsonCon);
	return json;
    }
}
