/*
 * Reads and writes CRM sync times, the upload token, config text and flags in one private
 * SharedPreferences file named CRM-APP-INFO. Each method that takes a Context first calls
 * ensureInit, which opens the file once and caches it in the static mPreferences. Most keys have
 * the current ADA from ShellSDK appended, so each account keeps its own values. The upload token,
 * its time, the PC last sync time and the config info use one key for all accounts. Writes use
 * commit, so they run synchronously and the save methods return whether the write succeeded.
 */
package com.bravimex.hub.crm.iteration.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.hub.shellsdk.ShellSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SharePrefHelper {
	/**
	 * Public so other code can see the base key; the stored key has the current ADA appended.
	 */
	public static final String CRM_NEED_RESTORE_E_CARD_DATA_TAG = "crm_need_restore_e_card_data_tag";
	private static final String PRODUCT_LAST_SYNC_TIME24 = "PRODUCT_LAST_SYNC_TIME24";
	private static final String INITCONFIG_LAST_SYNC_TIME24 = "INITCONFIG_LAST_SYNC_TIME24";

	private static final String UPLOAD_TOKEN = "UPLOAD_TOKEN";
	private static final String UPLOAD_TOKEN_TIME = "UPLOAD_TOKEN_TIME";
	private static final String UPDATE_TIME_PC = "UPDATE_TIME_PC";
	private static final String LAST_SYNC_TIME_PC = "LAST_SYNC_TIME_PC";
	private static final String LAST_SYNC_CONFIG_INFO = "LAST_SYNC_CONFIG_INFO";
	private static final String HAS_UPDATE_LOCAL_FIELD_DATA = "HAS_UPDATE_LOCAL_FIELD_DATA";
	private static final String NEED_UPDATE_LOCAL_FIELD_DATA = "NEED_UPDATE_LOCAL_FIELD_DATA";
	private static final String ECARD_SYNC_SERVER_TIME = "ECARD_SYNC_SERVER_TIME";
	private static final String XML_FILE_NAME = "CRM-APP-INFO";

	/**
	 * Cached once by ensureInit and reused for the life of the process, whatever context is passed
	 * later.
	 */
	private static SharedPreferences mPreferences;

	private static void ensureInit(Context context) {
		if (mPreferences == null) {
			// The first caller's context opens the file; contexts passed later are ignored.
			mPreferences = context.getSharedPreferences(XML_FILE_NAME, Context.MODE_PRIVATE);
		}
	}

	/**
	 * 设置最后产品数据同步时间
	 * 
	 * @param context
	 * @param date
	 */
	// 产品同步
	public static void setProductLastSyncTime(Context context, long date) {
		String ADA = ShellSDK.getInstance().getCurrentAda();
		SharePrefHelper.ensureInit(context);
		// The key is the base name followed by the ADA: an ADA of X gives
		// PRODUCT_LAST_SYNC_TIME24X.
		mPreferences.edit().putLong(PRODUCT_LAST_SYNC_TIME24 + ADA, date).commit();
	}

	/**
	 * 获取最后产品数据同步时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getProductLastSyncTime(Context context) {
		Date date;
		try {
			// The fixed string parses in the device's default time zone, so the default is not
			// always 0 ms; in a UTC+8 zone it comes out as -28800000.
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1970-01-01 00:00:00");
		} catch (ParseException e) {
			// Reached only if the fixed string fails to parse; the default then becomes the
			// current time.
			date = new Date();
		}
		String ADA = ShellSDK.getInstance().getCurrentAda();
		SharePrefHelper.ensureInit(context);
		// Returns a stored time only after setProductLastSyncTime has run for this ADA.
		return mPreferences.getLong(PRODUCT_LAST_SYNC_TIME24 + ADA, date.getTime());
	}

	/**
	 * 设置最后配置信息同步时间
	 * 
	 * @param context
	 * @param date
	 */
	// 配置信息同步
	public static void setInitConfigLastSyncTime(Context context, long date) {
		String ADA = ShellSDK.getInstance().getCurrentAda();
		SharePrefHelper.ensureInit(context);
		mPreferences.edit().putLong(INITCONFIG_LAST_SYNC_TIME24 + ADA, date).commit();

	}

	/**
	 * 获取最后配置信息同步时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getInitConfigLastSyncTime(Context context) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("1970-01-01 00:00:00");
		} catch (ParseException e) {
			date = new Date();
		}
		String ADA = ShellSDK.getInstance().getCurrentAda();
		SharePrefHelper.ensureInit(context);
		// Uses the same time-zone-dependent default as getProductLastSyncTime when nothing was
		// saved for this ADA.
		return mPreferences.getLong(INITCONFIG_LAST_SYNC_TIME24 + ADA, date.getTime());
	}

	/**
	 * 获取图片上传token
	 * 
	 * @param context
	 * @return
	 */
	public static String getUploadToken(Context context) {
		SharePrefHelper.ensureInit(context);
		// Empty string when no token has been saved; the key has no ADA, so the token is shared
		// across accounts.
		String token = mPreferences.getString(UPLOAD_TOKEN, "");
		return token;
	}

	/**
	 * 保存图片上传token
	 * 
	 * @param context
	 * @param token
	 * @return
	 */
	public static boolean saveUploadToken(Context context, String token) {
		SharePrefHelper.ensureInit(context);
		return mPreferences.edit().putString(UPLOAD_TOKEN, token).commit();
	}

	/**
	 * 获取图片上传token的时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getUploadTokenTime(Context context) {
		SharePrefHelper.ensureInit(context);
		// 0 when no time has been saved.
		long t = mPreferences.getLong(UPLOAD_TOKEN_TIME, 0);
		return t;
	}

	/**
	 * 保存图片上传token的时间
	 * 
	 * @param context
	 * @param time
	 * @return
	 */
	public static boolean saveUploadTokenTime(Context context, long time) {
		SharePrefHelper.ensureInit(context);
		return mPreferences.edit().putLong(UPLOAD_TOKEN_TIME, time).commit();
	}

	/**
	 * 获取PC端更新时间
	 * 
	 * @param context
	 * @return
	 */
	public static String getUpdateTimePc(Context context) {
		SharePrefHelper.ensureInit(context);
		// Stored as a string; empty when nothing was saved for this ADA.
		String t = mPreferences.getString(UPDATE_TIME_PC + ShellSDK.getInstance().getCurrentAda(), "");
		return t;
	}

	/**
	 * 保存PC端更新时间
	 * 
	 * @param context
	 * @param time
	 * @return
	 */
	public static boolean saveUpdateTimePc(Context context, String time) {
		SharePrefHelper.ensureInit(context);
		return mPreferences.edit().putString(UPDATE_TIME_PC + ShellSDK.getInstance().getCurrentAda(), time).commit();
	}

	/**
	 * 获取PC端最后同步时间
	 * 
	 * @param context
	 * @return
	 */
	public static long getLastSyncTimePc(Context context) {
		SharePrefHelper.ensureInit(context);
		// Not ADA-keyed, unlike getUpdateTimePc; 0 when never saved.
		return mPreferences.getLong(LAST_SYNC_TIME_PC, 0);
	}

	/**
	 * 保存PC端最后同步时间
	 * 
	 * @param context
	 * @param time
	 * @return
	 */
	public static boolean saveLastSyncTimePc(Context context, long time) {
		SharePrefHelper.ensureInit(context);
		return mPreferences.edit().putLong(LAST_SYNC_TIME_PC, time).commit();
	}

	/**
	 * 保存配置信息
	 * 
	 * @param context
	 * @param info
	 * @return
	 */
	public static boolean saveConfigInfo(Context context,String info){
		SharePrefHelper.ensureInit(context);
		return mPreferences.edit().putString(LAST_SYNC_CONFIG_INFO, info).commit();
	}
	
	/**
	 * 获取配置信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getConfigInfo(Context context){
		SharePrefHelper.ensureInit(context);
		// Empty string when no config info has been saved.
		return mPreferences.getString(LAST_SYNC_CONFIG_INFO, "");
		
	}
	
	/**
	 * 保存是否已更新基础数据
	 * 
	 * @param context
	 * @param has
	 * @return
	 */
	public static boolean saveSysFieldInfo(Context context, boolean has){
		SharePrefHelper.ensureInit(context);
		return mPreferences.edit().putBoolean(HAS_UPDATE_LOCAL_FIELD_DATA + ShellSDK.getInstance().getCurrentAda(), has).commit();
	}
	
	/**
	 * 获取是否已更新基础数据
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getSysFieldInfo(Context context){
		SharePrefHelper.ensureInit(context);
		// Returns false until saveSysFieldInfo(context, true) runs for the current ADA.
		return mPreferences.getBoolean(HAS_UPDATE_LOCAL_FIELD_DATA + ShellSDK.getInstance().getCurrentAda(), false);
	}
	
	/**
	 * 保存最后 e卡同步时间 
	 * 
	 * @param context
	 * @param info
	 * @return
	 */
	public static boolean saveSyncEcardTime(Context context, String info){
		SharePrefHelper.ensureInit(context);
		return mPreferences.edit().putString(ECARD_SYNC_SERVER_TIME + ShellSDK.getInstance().getCurrentAda(), info).commit();
	}
	
	/**
	 * 获取最后 e卡同步时间
	 * 
	 * @param context
	 * @return
	 */
	public static String getSyncEcardTime(Context context){
		SharePrefHelper.ensureInit(context);
		// Defaults to the string "0" rather than empty, so callers get a numeric-looking value
		// before any time is saved.
		return mPreferences.getString(ECARD_SYNC_SERVER_TIME + ShellSDK.getInstance().getCurrentAda(), "0");
	}

	/**
	 * Sets the per-ADA flag that isRestoreEardData reads; the commit result is dropped.
	 */
	public static void setRestoreEardData(Context context, boolean needRestore) {

		String ADA = ShellSDK.getInstance().getCurrentAda();
		SharePrefHelper.ensureInit(context);
		mPreferences.edit().putBoolean(CRM_NEED_RESTORE_E_CARD_DATA_TAG + ADA, needRestore).commit();

	}

	public static boolean isRestoreEardData(Context context) {

		String ADA = ShellSDK.getInstance().getCurrentAda();
		SharePrefHelper.ensureInit(context);
		// Defaults to true, so a new ADA reports that restore is needed until the flag is set to
		// false.
		return mPreferences.getBoolean(CRM_NEED_RESTORE_E_CARD_DATA_TAG + ADA, true);

	}
	/**
	 * Does not call ensureInit, so some method taking a Context must have run first; otherwise
	 * mPreferences is still null and this throws NullPointerException.
	 */
	public static boolean getIsShowRecoverDelVipCrmDialog(){
		return mPreferences.getBoolean("IsShowRecoverDelVipCrmDialog" + ShellSDK.getInstance().getCurrentAda(), false);

	}
	public static void setIsShowRecoverDelVipCrmDialog(boolean bool){
		// Has the same precondition as the getter; the key is built from a literal plus the ADA.
		mPreferences.edit().putBoolean("IsShowRecoverDelVipCrmDialog" + ShellSDK.getInstance().getCurrentAda(), bool).commit();
	}
}
