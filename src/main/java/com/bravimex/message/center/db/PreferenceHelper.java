/*
 * Wraps one private SharedPreferences file, named by DbCommons.PF_NAME, behind a singleton that is
 * created lazily. The save methods open an editor, write one value and commit it synchronously.
 * The getters return fixed defaults for absent keys. StoreKey holds the key names that callers
 * share.
 */
package com.bravimex.message.center.db;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	/**
	 * Set on the first getInstance call; the context passed on any later call is not used.
	 */
	public  static  PreferenceHelper helper;

    private SharedPreferences preferences;
    private  SharedPreferences.Editor editor;

    private PreferenceHelper(Context context) {
        this.preferences = context.getSharedPreferences(DbCommons.PF_NAME, context.MODE_PRIVATE);
    }

    public static PreferenceHelper getInstance(Context context){
        if (helper==null){
            helper=new PreferenceHelper(context);
        }
        return helper;
    }


    public void saveString(String key, String value){
        editor = preferences.edit();
        editor.putString(key, value);
        // commit writes to disk before it returns; its boolean result is discarded.
        editor.commit();
    }

    public void saveInt(String key, int value){
        editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveBoolean(String key, boolean value) {
        editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public String getString(String key){
        // Returns an empty string when the key is absent.
        return preferences.getString(key, "");
    }

    public int getInt(String key){
        // Returns -1 for an absent key, so a stored -1 cannot be told apart from a missing key.
        return preferences.getInt(key, -1);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }


    public static class StoreKey {
        /**
         * AdvertsMsgDao reads this key as the user id when it picks and marks advertisements.
         */
        public final static String USER_ADA = "USER_ADA";

        public final static String ACCESS_TOKEN_STORE_KEY = "ACCESS_TOKEN_STORE_KEY";
        public final static String ACCESS_TOKEN_REFRESH_STORE_KEY = "ACCESS_TOKEN_REFRESH_STORE_KEY";
        public final static String UNREGISTER_FROM_OLDER_SERVICE_STATUS_KEY = "UNREGISTER_FROM_OLDER_SERVICE_STATUS_KEY";
        public final static String JS_CHECK_OR_SET_TRACK_KEY = "JS_CHECK_OR_SET_TRACK_KEY";
    }


}
