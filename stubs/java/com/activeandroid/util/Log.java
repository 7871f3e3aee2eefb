// Stand-in for ActiveAndroid's util.Log (no served artifact): hands on to android.util.Log.
package com.activeandroid.util;

public final class Log {
    private Log() {
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }
}
