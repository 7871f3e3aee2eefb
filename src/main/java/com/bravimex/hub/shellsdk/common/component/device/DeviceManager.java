/*
 * Reports device and app facts for the SDK: a random per-install identifier kept in private shared
 * preferences, the package name, the version name and the screen size in pixels. Every method
 * reads the SDK's current context on each call.
 */
package com.bravimex.hub.shellsdk.common.component.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.UUID;

public class DeviceManager extends BaseComponent {

    /**
     * Name of the preferences file that keeps the generated identifier under the key "uuid".
     */
    public static final String PREFERENCES_STORE_KEY = "shellsdk.device";

    public String getUUID() {
        Context context = ShellSDK.getInstance().getCurrentContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        // Null means no identifier has been stored yet. The first call creates and stores one, and
        // later calls return that stored value until the app's data is cleared.
        String uuid = prefs.getString("uuid", null);

        if (uuid == null) {
            uuid = UUID.randomUUID().toString();

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("uuid", uuid);
            // commit writes synchronously, so the value is on storage before it is returned; its
            // boolean result is not checked.
            editor.commit();
        }

        return uuid;
    }

    public String getAppName() {
        Context context = ShellSDK.getInstance().getCurrentContext();
        try {
            // Looks up the app's own package, so NameNotFoundException is not expected here and is
            // rethrown unchecked if it happens.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public String getAppVersion() {
        Context context = ShellSDK.getInstance().getCurrentContext();
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null when the manifest sets none, so "1.0.0" is reported instead.
            if (version == null) {
                version = "1.0.0";
            }
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public String getResolution() {
        Context context = ShellSDK.getInstance().getCurrentContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // Reads the default display's metrics in the current orientation, so a 1080 by 1920
        // portrait screen gives "1080x1920" and gives "1920x1080" when rotated.
        wm.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return new StringBuffer().append("" + width).append("x").append("" + height).toString();
    }
}
