/*
 * Stores CRM app flags and sync markers in one private SharedPreferences file. Every accessor
 * first calls ensureInit, which loads the file once from the first Context it receives and caches
 * it in a static field that all later calls share. Apart from the table-created flag, each key has
 * the value of ShellSDK's getCurrentAda() appended, so each such value keeps its own sync times,
 * event-type version and toast flags. Writes use commit(), which saves synchronously; its boolean
 * result is discarded.
 */
package com.bravimex.hub.crm.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.hub.shellsdk.ShellSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SharePrefHelper {

    public static final String CRM_CANCEL_AUTHORISED_TOAST_TAG = "crm_cancel_authorised_toast_tag";

    private static final String EVENTTYPE_VERSION = "EventType_Version";

    private static final String CRM_TABLE_CREATED = "CRM_TABLE_CREATED";

    private static final String PICTURE_LAST_SYNC_TIME = "PICTURE_LAST_SYNC_TIME_";

    private static final String MAIN_DATA_LAST_SYNC_TIME = "MAIN_DATA_LAST_SYNC_TIME_";

    private static final String SERVICEREGISTER_LAST_SYNC_TIME = "ServiceRegister_Last_Sync_Time";

    private static final String PRODUCT_LAST_SYNC_TIME = "Product_Last_Sync_Time";

    private final static String XML_FILE_NAME = "CRM-APP-INFO";

    /**
     * SimpleDateFormat parses in the device's default time zone, and that decides the default
     * returned by getProductLastSyncTime.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Stays null until the first ensureInit call. After that, the Context arguments of later calls
     * are not used to reach the file.
     */
    private static SharedPreferences mPreferences;

    private static void ensureInit(Context context) {
        if (mPreferences == null) {
            mPreferences = context.getSharedPreferences(XML_FILE_NAME, Context.MODE_PRIVATE);
        }
    }

    public static boolean getCRMTableCreated(final Context context) {
        ensureInit(context);
        // Returns false until setCRMTableCreated(true) has been saved. This key does not depend on
        // getCurrentAda(), so every value shares it.
        return mPreferences.getBoolean(CRM_TABLE_CREATED, false);
    }

    public static void setCRMTableCreated(final Context context, boolean isCRMTableCreated) {
        ensureInit(context);
        mPreferences.edit().putBoolean(CRM_TABLE_CREATED, isCRMTableCreated).commit();
    }

    public static long getPictureLastSyncTime(final Context context) {
        String csn = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        // A key that was never written reads as 0.
        return mPreferences.getLong(PICTURE_LAST_SYNC_TIME + csn, 0);
    }

    public static void setPictureLastSyncTime(final Context context, long syncTime) {
        String csn = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        mPreferences.edit().putLong(PICTURE_LAST_SYNC_TIME + csn, syncTime).commit();
    }

    public static long getMainDataLastSyncTime(final Context context) {
        String csn = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        return mPreferences.getLong(MAIN_DATA_LAST_SYNC_TIME + csn, 0);
    }

    public static void setMainDataLastSyncTime(final Context context, long syncTime) {
        String csn = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        mPreferences.edit().putLong(MAIN_DATA_LAST_SYNC_TIME + csn, syncTime).commit();
    }

    public static void setServiceRegisterDataLastSysncTime(final Context context, long syncTime) {
        String csn = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        mPreferences.edit().putLong(SERVICEREGISTER_LAST_SYNC_TIME + csn, syncTime).commit();
    }

    public static long getServiceRegisterDataLastSysncTime(final Context context) {
        String csn = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        return mPreferences.getLong(SERVICEREGISTER_LAST_SYNC_TIME + csn, 0);
    }

    public static void setEventTypeVersion(final Context context, String version) {
        String csn = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        mPreferences.edit().putString(EVENTTYPE_VERSION + csn, version).commit();
    }

    public static String getEventTypeVersion(final Context context) {
        String csn = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        // Returns an empty string when no version is stored for the current getCurrentAda() value.
        return mPreferences.getString(EVENTTYPE_VERSION + csn, "");
    }

    public static void setProductLastSyncTime(final Context context, long lastSyncTime) {
        String csn = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        mPreferences.edit().putLong(PRODUCT_LAST_SYNC_TIME + csn, lastSyncTime).commit();
    }

    public static long getProductLastSyncTime(final Context context) {
        Date date;
        try {
            // Parsing in the default time zone gives local midnight of 1970-01-01. That is
            // -28800000 ms on a UTC+8 device and 0 on a UTC device, and it becomes the default
            // when nothing is stored. If parsing fails, the current time is used instead.
            date = simpleDateFormat.parse("1970-01-01 00:00:00");
        } catch (ParseException e) {
            date = new Date();
        }

        String csn = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        return mPreferences.getLong(PRODUCT_LAST_SYNC_TIME + csn, date.getTime());
    }

    public static void setAuthorizedToast(Context context, String opcId, boolean isShow) {
        String key = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        // The key is the tag, the getCurrentAda() value and opcId joined with no separator. For
        // "A1" and "7" it is "crm_cancel_authorised_toast_tagA17".
        mPreferences.edit().putBoolean(CRM_CANCEL_AUTHORISED_TOAST_TAG + key + opcId, isShow).commit();
    }

    public static boolean isShowAuthorizedToast(Context context, String opcId) {
        String key = ShellSDK.getInstance().getCurrentAda();
        ensureInit(context);
        // Defaults to false, so the toast stays hidden until setAuthorizedToast is called with
        // true for this pair.
        return mPreferences.getBoolean(CRM_CANCEL_AUTHORISED_TOAST_TAG + key + opcId, false);
    }
}
