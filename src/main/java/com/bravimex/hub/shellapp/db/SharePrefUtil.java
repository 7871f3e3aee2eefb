package com.bravimex.hub.shellapp.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

/**
 * Key/value store of the shell app (widget version, widget status) in its own preferences file.
 */
public class SharePrefUtil extends BaseComponent {
    public static final String PREFERENCES_STORE_KEY = "shellapp.preferences";

    /**
     * Looked up on each call from the current context. Renaming the file would orphan values
     * already stored.
     */
    private SharedPreferences getPreferences() {
        return ShellSDK.getInstance().getCurrentContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
    }

    public void saveStringValue(String key, String value) {
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        getPreferences().edit().putString(key, value).commit();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public String getStringValue(String key) {
        return getPreferences().getString(key, null);
    }
}
