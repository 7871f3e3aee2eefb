/*
 * Wraps Log debug and info calls behind the DEBUG flag. While the flag is false, no call logs
 * anything.
 */
package com.bravimex.mcommerce.page.main;

import android.util.Log;

public class LogUtil {
    private static final boolean DEBUG = false;

    public final static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public final static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }
}
