/*
 * Persists app settings as key/value pairs in one private SharedPreferences file, reached through
 * getInstance, which builds the shared instance and calls open() so the preferences handle is set.
 * Named setter/getter pairs cover the update flag, login flag, cookie, auto-login choice and two
 * update times, while the getKey/saveKey methods take any key, such as those in XmlDBKey. Every
 * setter writes through an editor and commit(), which saves synchronously, and does nothing if
 * open() has not run; clear() erases the whole file.
 */
package com.bravimex.mshop.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.mcommerce.dne.constants.StringPool;

/**
 * Key/value storage backed by SharedPreferences
 */
public class XmlDB {

    /**
     * Only stores the context; the preferences handle stays null until open() is called, so an
     * instance built here directly must be opened before use.
     */
    public XmlDB(Context context) {
        this.context = context;
    }

    private Context context;

    private static final String Pref_Name = "Bravimex_mshop";

    SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences = null;
    private static XmlDB sInstance;

    /**
     * Returns the one shared instance, creating and opening it on the first call; only the context
     * passed on that first call is kept, and later contexts are ignored.
     */
    public static XmlDB getInstance(Context mcontext) {
        if (sInstance == null) {
            synchronized (Pref_Name) {
                // Checked again inside the lock so two threads that both saw null create only one
                // instance.
                if (sInstance == null) {
                    sInstance = new XmlDB(mcontext);
                    sInstance.open();
                }
            }
        }
        return sInstance;
    }

    public void open() {
        // MODE_PRIVATE limits the file to this app; the same name maps to the same stored file on
        // every open.
        sharedPreferences = context.getSharedPreferences(Pref_Name, Context.MODE_PRIVATE);
    }

    /**
     * 设置更新版本标识
     * @param mFlag
     */
    public void setUpdateVerFlag(String mFlag) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(StringPool.UPDATE_VER_FLAG, mFlag);
            editor.commit();
        }
    }

    public String getUpdateVerFlag() {
        // Falls back to StringPool.UPDATE_VER_NORMAL when nothing is stored; unlike the setter
        // this reads sharedPreferences with no null check, so open() must have run.
        return sharedPreferences.getString(StringPool.UPDATE_VER_FLAG, StringPool.UPDATE_VER_NORMAL);
    }

    /**
     * 设置登录状态
     * @param mFlag
     */
    public void setLoginFlag(String mFlag) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(StringPool.LOGIN_FLAG, mFlag);
            editor.commit();
        }
    }

    public String getLoginFlag() {
        return sharedPreferences.getString(StringPool.LOGIN_FLAG, StringPool.DEFAULT_LOGIN);
    }

    public String getCookieString()
    {
    	return sharedPreferences.getString("my_cookie", "");
    }
    
    public void setCookie(String cookie_str)
    {
    	if (sharedPreferences != null) {
    		SharedPreferences.Editor editor = sharedPreferences.edit();
    		editor.putString("my_cookie", cookie_str);
    		editor.commit();
    	}
    }

    public void close() {

    }
    
    /**
     * 保存是否自动登录
     * @param isAutoLogin
     */
    public void saveAutoLogin(boolean isAutoLogin) {
    	if (sharedPreferences != null) {
    		SharedPreferences.Editor editor = sharedPreferences.edit();
    		editor.putBoolean("isAutoLogin", isAutoLogin);
    		editor.commit();
    	}
    }
    
    /**
     *	判断是否自动登录
     * @return
     */
    public boolean isAutoLogin() {
    	if (sharedPreferences != null) {
    		// Yields false both when the file is not open and when saveAutoLogin was never called.
    		return sharedPreferences.getBoolean("isAutoLogin", false);
    	}
    	return false;
    }

    /**
     * 读取公告更新时间
     */
    public String getNoticeUpdateTime() {
    	return sharedPreferences.getString(StringPool.NOTICE_UPDATE_TIME, StringPool.mNoticeUpdateTime);
    }
    
    /**
     * 存取公告更新时间
     * @param mTime
     */
    public void setNoticeUpdateTime(String mTime) {
    	 if (sharedPreferences != null) {
             SharedPreferences.Editor editor = sharedPreferences.edit();
             editor.putString(StringPool.NOTICE_UPDATE_TIME, mTime);
             editor.commit();
         }
    }

    /**
     * 读取更新时间
     * @param mKey
     */
    public String getUpdateDateFlag(String mKey) {
    	// Reads the value setUpdateDateFlag stores under StringPool.CONST_DATE_KEY, or an empty
    	// string when none is stored.
    	return sharedPreferences.getString(StringPool.CONST_DATE_KEY, "");
    }

    /**
     * 存取更新时间
     * @param mContent
     */
    public void setUpdateDateFlag(String mContent) {
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(StringPool.CONST_DATE_KEY, mContent);
            editor.commit();
        }
    }

    public boolean getKeyBooleanValue(String mKey,boolean mDefValue) {
    	// When the file is not open this returns false, not mDefValue; if mKey holds a non-boolean
    	// value, SharedPreferences throws ClassCastException.
    	boolean mBool = false;
    	if (sharedPreferences !=null) {
    		mBool=sharedPreferences.getBoolean(mKey, mDefValue);
    	}
    	return mBool;
    }
    public void saveKeyBooleanValue(String mKey,boolean mValue) {
    	if (sharedPreferences !=null) {
    		// Uses the editor field rather than a local; the value is on disk once commit()
    		// returns.
    		editor = sharedPreferences.edit();
    		editor.putBoolean(mKey, mValue);
    		editor.commit();
    	}
    }
    
    public void saveKeyStringValue(String mKey,String mValue) {
    	if (sharedPreferences !=null) {
    		editor = sharedPreferences.edit();
    		editor.putString(mKey, mValue);
    		editor.commit();
    	}
    }
    
    public void saveKeyLongValue(String mKey,long mValue) {
    	if (sharedPreferences !=null) {
    		editor = sharedPreferences.edit();
    		editor.putLong(mKey, mValue);
    		editor.commit();
    	}
    }
    
    public void saveKeyIntValue(String mKey,int mValue) {
    	if (sharedPreferences !=null) {
    		editor = sharedPreferences.edit();
    		editor.putInt(mKey, mValue);
    		editor.commit();
    	}
    }
    
    public String getKeyStringValue(String mKey, String mDefValue) {
    	// Stays null, rather than mDefValue, when the file is not open.
    	String mStr = null;
    	if (sharedPreferences !=null) {
    		mStr=sharedPreferences.getString(mKey, mDefValue);
    	}
    	return mStr;
    }
    
    public long getKeyLongValue(String mKey,long mDefValue) {
    	// Starts at the default so an unopened file yields mDefValue, e.g. getKeyLongValue(k, 5)
    	// returns 5.
    	long mValue = mDefValue;
    	if (sharedPreferences !=null) {
    		mValue=sharedPreferences.getLong(mKey, mDefValue);
    	}
    	return mValue;
    }
    
    public int getKeyIntValue(String mKey,int mDefValue) {
    	int mValue = mDefValue;
    	if (sharedPreferences !=null) {
    		mValue=sharedPreferences.getInt(mKey, mDefValue);
    	}
    	return mValue;
    }

    public void clear() {
        // Removes every key in this file, including the login flag, cookie and auto-login choice,
        // not just the getKey/saveKey entries.
        if (sharedPreferences != null) {
        	SharedPreferences.Editor editor = sharedPreferences.edit();
        	editor.clear();
        	editor.commit();
        }
    }
    
    /**
     * Key names for the generic getKey/saveKey methods; stored values are found only by these
     * exact strings, so each must stay distinct and unchanged.
     */
    public static final class XmlDBKey{
    	/** 上次记录的用户的ADA**/
    	public static final String ADA_OF_LOGIN_USER = "ada_of_login_user";
    	/** 上次记录的用户的ERROR REPORT信息**/
    	public static final String ERROR_REPORT_MSG = "error_report_msg";
    	/** 上次记录的用户的CNTCODE**/
    	public static final String CNTCODE_OF_LOGIN_USER = "cntcode_of_login_user";
    	/** 上次记录的用户的WAREHOUSE**/
    	public static final String WAREHOUSE_OF_LOGIN_USER = "warehouse_of_login_user";
    	/** 上次记录的用户的hasright**/
    	public static final String HASRIGHT_OF_LOGIN_USER = "hasright_of_login_user";
    	/** 本地同步产品时间**/  
    	public static final String LOCAL_SYNC_PRODUCT_TIME="local_sync_product_time";
    	/** 本地同步自选派送仓库时间**/  
    	public static final String LOCAL_SYNC_DELIVER_VAREHOUSE_TIME="local_sync_deliver_varehouse_time";
    	/** 服务器端同步产品最新时间**/  
    	public static final String REMOTE_SYNC_PRODUCT_TIME="remote_lastest_sync_product_time";
    	/** device id, the static id for each android device**/  
    	public static final String DEVICE_ID="device_id";   
    	/** Flag to decide if the need to initial product**/  
    	public static final String FLAG_NEED_INIT_PRODUCT="flag_need_init_product";
    	/** Login user shop name**/  
    	public static final String SHOPNAME_OF_LOGIN_USER="shopping_name_of_login_user";
    }
}
