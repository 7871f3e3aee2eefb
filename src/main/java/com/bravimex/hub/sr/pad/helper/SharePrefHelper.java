/*
 * Wraps one private SharedPreferences file that holds CRM flags and per-user active-user tags.
 * Every accessor first calls ensureInit, which opens the file from the first Context it receives
 * and caches it statically for later calls. Some keys append an identifier, the current ada or a
 * user id, to a fixed prefix, so each account keeps its own entry. Writes use commit, which saves
 * synchronously and blocks the calling thread until done.
 */
package com.bravimex.hub.sr.pad.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.hub.shellsdk.ShellSDK;

/**
 * Sharepreference helper
 */
public class SharePrefHelper {

    private static final String XML_FILE_NAME = "CRM-APP-INFO";


    //***************CRM*******************
    private static final String CRM_TABLE_CREATED = "CRM_TABLE_CREATED";
    private static final String CRM_FIRST_IN_TAG = "crm_first_in_tag";

    // 存储 Active user 数据
    public static final String PREFERENCES_STORE_HOUSE_INFO_KEY = "house_info_active_user";


    /**
     * Shared static cache; once it is set, the Context passed to later calls is not used to open
     * the file.
     */
    private static SharedPreferences mPreferences;

    private static void ensureInit(Context context) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences(XML_FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    //***********************CRM SECTION BELOW*************************//

    // 判断CRM 表是否已经创建
    public static boolean getCRMTableCreated(Context context) {
        ensureInit(context);
        return mPreferences.getBoolean(CRM_TABLE_CREATED, false);
    }

    // 设置CRM 表已创建完成
    public static void setCRMTableCreated(Context context, boolean isCreated) {
        ensureInit(context);
        // commit returns a success flag, which is ignored here.
        mPreferences.edit().putBoolean(CRM_TABLE_CREATED, isCreated).commit();
    }

    // 设置是否第一次进入
    public static void isFirstIn(Context context, boolean isFirstIn) {
        ensureInit(context);
        String ada = ShellSDK.getInstance().getCurrentAda();
        // The key is the prefix plus the current ada, so each account has its own first-in flag.
        mPreferences.edit().putBoolean(CRM_FIRST_IN_TAG + ada, isFirstIn).commit();
    }

    // 获取第一次进入状态
    public static boolean getFirstInStatus(Context context) {
        ensureInit(context);
        String ada = ShellSDK.getInstance().getCurrentAda();
        // The default of true makes an account with no stored flag count as entering for the first
        // time.
        return mPreferences.getBoolean(CRM_FIRST_IN_TAG + ada, true);
    }

    // ------------------------ACTIVE USER　SECTION START----------------
    // 记录当前的　Active User
    public static void saveActiveUser(Context context, String userId, String activeUserTag) {
        ensureInit(context);
        // Stored under the prefix plus userId; NavUserNameBolderHelper reads it with the ada as
        // userId and treats "1" as the main user.
        mPreferences.edit().putString(PREFERENCES_STORE_HOUSE_INFO_KEY + userId, activeUserTag).commit();
    }

    // 获取当前的　Active User
    public static String getActiveUser(Context context, String userId) {
        ensureInit(context);
        // Falls back to an empty string when nothing was saved for this user id.
        return mPreferences.getString(PREFERENCES_STORE_HOUSE_INFO_KEY + userId, "");
    }
    // ------------------------ACTIVE USER　SECTION END----------------

}
