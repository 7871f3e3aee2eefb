/*
 * Thin wrapper over one private SharedPreferences file, with typed getters and setters that commit
 * at once. The wrapper and the preferences handle are static and set on the first getInstance
 * call. The name passed at that point therefore fixes the file for the whole process, and names
 * passed later are ignored.
 */
package com.bravimex.hub.shellsdk.common.component.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpConfig {

    private static SpConfig spConfig;

    /**
     * Shared by every caller; it stays null until getInstance has run once.
     */
    private static SharedPreferences mSharedPreference;

    public static SpConfig getInstance(Context context, String name) {
        createSpConfig(context, name);
        return spConfig;
    }

    private static void createSpConfig(Context context, String name) {
        if (spConfig == null) {
            spConfig = new SpConfig();
            mSharedPreference = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns defValue when the key is absent.
     */
    public String getString(String key, String defValue) {
        String result = mSharedPreference.getString(key, defValue);
        return result;
    }

    public Long getLong(String key, Long defaultObject) {
        // The boxed default is unboxed for SharedPreferences, so a null default throws
        // NullPointerException; the float, boolean and integer getters behave the same. Reading a
        // key stored under another type throws ClassCastException.
        Long result = mSharedPreference.getLong(key, defaultObject);
        return result;
    }

    public Float getFloat(String key, Float defaultObject) {

        Float result = mSharedPreference.getFloat(key, defaultObject);
        return result;
    }

    public Boolean getBoolean(String key, Boolean defaultObject) {

        Boolean result = mSharedPreference.getBoolean(key, defaultObject);
        return result;
    }

    public Integer getInteger(String key, Integer defaultObject) {

        Integer result = mSharedPreference.getInt(key, defaultObject);
        return result;
    }

    public boolean putString(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putString(key, value);
        // Each setter opens its own editor and commits synchronously, so every call is a separate
        // disk write and returns whether it succeeded.
        return editor.commit();
    }

    public boolean putLong(String key, Long value) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        // A null value throws NullPointerException on unboxing, and the same holds for putFloat,
        // putBoolean and putInteger.
        editor.putLong(key, value);
        return editor.commit();
    }

    public boolean putFloat(String key, Float value) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    public boolean putBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public boolean putInteger(String key, Integer value) {
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt(key, value);
        return editor.commit();
    }
}
