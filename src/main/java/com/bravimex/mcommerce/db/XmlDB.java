/*
 * Keeps the app's flags, cookie and settings in one private preferences file that the app reaches
 * through a shared instance from getInstance. That call builds the instance and runs open() once,
 * so later callers get a ready store. Setters and the null-checking getters test the preferences
 * handle first, so after close() they do nothing or return a fallback. Getters without that check
 * use the handle directly, so they depend on open() having run. Each setter writes with commit(),
 * which saves to disk before it returns.
 */
package com.bravimex.mcommerce.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.mcommerce.dne.constants.StringPool;

/**
 * Single preferences file "Bravimex" in private mode; getInstance returns one shared instance, open()
 * must run before any getter or setter.
 */
public class XmlDB {
	public final static String Pref_Name = "Bravimex";
	private static XmlDB sInstance;
	private SharedPreferences sharedPreferences = null;
	SharedPreferences.Editor editor;
	private Context context;

	public XmlDB(Context context) {
		this.context = context;
	}

	/**
	 * Only the first call builds the instance, so the context from that call is kept for the app's
	 * lifetime and later context arguments are ignored.
	 */
	public static XmlDB getInstance(Context context) {

		if (sInstance == null) {
			sInstance = new XmlDB(context);
			sInstance.open();
		}
		return sInstance;
	}

	public void open() {
		sharedPreferences = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
	}

	/**
	 * Set the update flag;
	 * 
	 * @param mFlag
	 * 
	 */
	public void setUpdateVerFlag(String mFlag) {
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(StringPool.UPDATE_VER_FLAG, mFlag);
			editor.commit();
		}
	}

	/**
	 * Get the update flag;
	 * 
	 */
	public String getUpdateVerFlag() {
		return sharedPreferences.getString(StringPool.UPDATE_VER_FLAG,
				StringPool.UPDATE_VER_NORMAL);
	}

	/**
	 * Set the login flag;
	 * 
	 * @param mFlag
	 * 
	 */
	public void setLoginFlag(String mFlag) {
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(StringPool.LOGIN_FLAG, mFlag);
			editor.commit();
		}
	}

	/**
	 * Get the login flag;
	 * 
	 */
	public String getLoginFlag() {
		return sharedPreferences.getString(StringPool.LOGIN_FLAG,
				StringPool.DEFAULT_LOGIN);
	}

	public String getCookieString() {
		return sharedPreferences.getString("my_cookie", "");
	}

	public void setCookie(String cookie) {
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("my_cookie", cookie);
			editor.commit();
		}
	}

	/**
	 * Clearing sInstance makes the next getInstance call build and open a new store. This object's
	 * null-checked methods then skip writes or return their fallback values.
	 */
	public void close() {
		sInstance = null;
		sharedPreferences = null;
	}

	public void saveAutoLogin(boolean isAutoLogin) {
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("isAutoLogin", isAutoLogin);
			editor.commit();
		}
	}

	public boolean isAutoLogin() {
		if (sharedPreferences != null) {
			return sharedPreferences.getBoolean("isAutoLogin", false);
		} else {
			return false;
		}
	}
	
	public String getNoticeUpdateTime() {
		return sharedPreferences.getString(StringPool.NOTICE_UPDATE_TIME,
				StringPool.mNoticeUpdateTime);
	}
	
	public void setNoticeUpdateTime(String mTime) {
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(StringPool.NOTICE_UPDATE_TIME, mTime);
			editor.commit();
		}
	}
	
	public String getUpdateDateFlag(String mKey) {
		return sharedPreferences.getString(StringPool.CONST_DATE_KEY,
				"");
	}
	
	public void setUpdateDateFlag(String mContent) {
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString(StringPool.CONST_DATE_KEY, mContent);
			editor.commit();
		}
	}

	
	/**
	 * With no open store this returns false, not mDefValue. mDefValue applies only when the store
	 * is open and has no entry for mKey.
	 */
	public boolean getKeyBooleanValue(String mKey, boolean mDefValue) {
		boolean mBool = false;
		if (sharedPreferences != null) {
			mBool = sharedPreferences.getBoolean(mKey, mDefValue);
		}
		return mBool;
	}

	/**
	 * Writes through the shared editor field instead of a local editor, so the field holds the
	 * editor from the most recent save.
	 */
	public void saveKeyBooleanValue(String mKey, boolean mDefValue) {
		if (sharedPreferences != null) {
			editor = sharedPreferences.edit();
			editor.putBoolean(mKey, mDefValue);
			editor.commit();
		}
	}
	
	public void saveKeyStringValue(String mKey, String mValue) {
		if (sharedPreferences != null) {
			editor = sharedPreferences.edit();
			editor.putString(mKey, mValue);
			editor.commit();
		}		
	}
	/**
	 * With no open store this returns null, not mDefValue.
	 */
	public String getKeyStringValue(String mKey, String mDefValue) {
		String mStr = null;
		if (sharedPreferences != null) {
			mStr = sharedPreferences.getString(mKey, mDefValue);
		}
		return mStr;
	}

}
