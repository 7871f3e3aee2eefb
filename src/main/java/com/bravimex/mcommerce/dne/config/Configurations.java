/*
 * Exposes settings from PropsUtil. Most are read once when the class loads, but getSyncHost reads
 * its value again on every call.
 */
package com.bravimex.mcommerce.dne.config;

public class Configurations {

	private static String SYNC_HOST;
	private static String mAlgorithm = PropsUtil.get("passwords.encryption.algorithm");
	private static String APP_ID =PropsUtil.get("mobile.app.id");
	public static String APP_URL =PropsUtil.get("mobile.app.url");	
	private static String SYNC_STATUS = PropsUtil.get("mobile.sync.status");

	public static String getAlgorithm() {
		return mAlgorithm;
	}
	
	public static String getAppId() {
		return APP_ID;
	}	
	
	public static String getSyncStatus() {
		return SYNC_STATUS;
	}	
	
	
	/**
	 * Rereads the property on every call and caches it in SYNC_HOST.
	 */
	public static String getSyncHost() {
		SYNC_HOST = PropsUtil.get("mobile.sync.host");
		return SYNC_HOST;
	}	

}
