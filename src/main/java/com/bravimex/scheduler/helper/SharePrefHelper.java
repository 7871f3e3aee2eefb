/*
 * Reads and writes scheduler flags and the last sync time in one private SharedPreferences file,
 * which is cached in a static field on first use. Every accessor calls ensureInit first, so only
 * the first call's Context is used and later Contexts are ignored. The table-created flag is
 * shared by all users, while the first-entry flag and the sync time are keyed by the current
 * user's ada from ShellSDK.
 */
package com.bravimex.scheduler.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.hub.shellsdk.ShellSDK;

/**
 * SharePreference 工具类
 */
public class SharePrefHelper {


    private static final String SC_TABLE_CREATED = "SC_TABLE_CREATED";
    private static final String XML_FILE_NAME = "CRM-APP-INFO";
    private static SharedPreferences mPreferences;
    private static final String CRM_FIRST_IN_TAG = "crm_first_in_tag";

    /**
     * Only the call that finds the field null uses its context; the instance is then kept in the
     * static field.
     */
    private static void ensureInit(Context context) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences(XML_FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    /**
     * @return 日程表是否已经创建
     */
    public static boolean getSCTableCreated(Context context) {
        ensureInit(context);
        return mPreferences.getBoolean(SC_TABLE_CREATED, false);
    }

    /**
     * 日程表已经创建
     */
    public static void setSCTableCreated(Context context, boolean isCreated) {
        ensureInit(context);
        // commit writes synchronously, so the flag is stored before this returns.
        mPreferences.edit().putBoolean(SC_TABLE_CREATED, isCreated).commit();
    }


    // 保存  是否第一次进入
    public static void isFirstIn(Context context, boolean isFirstIn) {
        ensureInit(context);
        String ada = ShellSDK.getInstance().getCurrentAda();
        // The key is the tag with the ada appended; for example, ada u1 gives crm_first_in_tagu1.
        mPreferences.edit().putBoolean(CRM_FIRST_IN_TAG + ada, isFirstIn).commit();
    }

    // 获取  是否第一次进入
    public static boolean getFirstInStatus(Context context) {
        ensureInit(context);
        String ada = ShellSDK.getInstance().getCurrentAda();
        // Defaults to true, so a user with no stored value counts as entering for the first time.
        return mPreferences.getBoolean(CRM_FIRST_IN_TAG + ada, true);
    }


    // ==================================================== 日程同步时间 ======================================================
    private final static String SCHEDULE_SYNC_TIME = "SCHEDULE_SYNC_TIME";

    /**
     * 存储 同步时间
     */
    public static void putSyncTime(Context context, String syncTime) {
        ensureInit(context);
        String loginName = ShellSDK.getInstance().getCurrentAda();
        // The key puts the ada first; apply writes to disk asynchronously, but the in-memory value
        // is visible to getSyncTime at once.
        mPreferences.edit().putString(loginName + "_" + SCHEDULE_SYNC_TIME, syncTime).apply();
    }

    /**
     * 获取同步时间
     */
    public static String getSyncTime(Context context) {
        ensureInit(context);
        String loginName = ShellSDK.getInstance().getCurrentAda();
        // Returns null until putSyncTime has stored a value for this user.
        return mPreferences.getString(loginName + "_" + SCHEDULE_SYNC_TIME, null);
    }

    // ==================================================== 日程同步时间 ======================================================
}
