/*
 * Reads app settings from a properties bundle through PropsUtil, one key per getter. Each getter
 * re-reads the value and stores it in a field before returning it, so the fields hold only the
 * latest lookup.
 */
package com.ex;

import android.content.Context;

public class Configurations {
	private PropsUtil mPropsUtil;
	private Context mCon;
	private String mAlgorithm;
	private String APP_ID;
	private String APP_URL;
	private String SYNC_STATUS;

	public Configurations(Context pCon) {
		mCon = pCon;
		mPropsUtil = new PropsUtil(mCon);
	}

	public String getAlgorithm() {
		mAlgorithm = mPropsUtil.get("passwords.encryption.algorithm");
		return mAlgorithm;
	}

	public String getAppId() {
		APP_ID = mPropsUtil.get("mobile.app.id");
		return APP_ID;
	}

	public String getUrl(String key) {
		APP_URL = mPropsUtil.get(key);
		// A key missing from the properties yields null here, and trim then throws
		// NullPointerException.
		APP_URL = APP_URL.trim();
		return APP_URL;
	}

	public String getSyncStatus() {
		SYNC_STATUS = mPropsUtil.get("mobile.sync.status");
		return SYNC_STATUS;
	}
}
