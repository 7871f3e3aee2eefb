/*
 * Sets up the process on start. It initialises ActiveAndroid with four model classes, falling back
 * to a context-only initialisation if that throws. It configures the ShellSDK singleton: develop
 * mode from the CHANNEL meta-data, guide off, context, device UUID and no logged-in user. It then
 * starts the message centre and tracking, and records the last resumed activity in a static field
 * that getForegroundActivity returns. It also offers a cache flag kept in SharedPreferences and a
 * recursive file deletion.
 */
package com.bravimex.hub.shellapp.component;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.bravimex.hub.shellapp.model.Theme;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellapp.model.WidgetCategory;
import com.bravimex.hub.shellapp.model.WidgetInfo;
import com.bravimex.hub.shellapp.util.TrackingHelper;
import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.component.device.DeviceManager;
import com.bravimex.mcommerce.manager.MessageCenterManager;

import java.io.File;

public class ShellApplication extends Application {
    private final static String PREFERENCES_STORE_KEY= "cache_preferences_key";
    private final static String PREFERENCES_CACHE_KEY = "cache_key";

    /**
     * Built once when the class loads, from the external storage root followed by /Bravimex/.
     */
    private static String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() +"/Bravimex/";

    public void onCreate() {
        super.onCreate();
        try {
            initShellDB();
        } catch (Exception e) {
            // Any exception from the explicit configuration falls back to initialising
            // ActiveAndroid with only the context.
            ActiveAndroid.initialize(this);
        }
        ShellSDK shellSDK = ShellSDK.getInstance();
        setCurrentModel();
        shellSDK.setNeedShowGuide(false);
        shellSDK.setCurrentContext(this);
        // The UUID comes from the DeviceManager component held by ComponentEngine.
        shellSDK.setCurrentUUID(ComponentEngine.getInstance().getComponent(DeviceManager.class).getUUID());
        shellSDK.setCurrentLoginUser(null);
        // The message centre (startup adverts, push) is set up with the application.
        MessageCenterManager.getInstance().initMessageConfig(this);
        TrackingHelper.configureAppMeasurement(getApplicationContext());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Only resume is tracked; pause, stop and destroy never clear the field, so it
                // keeps the most recently resumed activity even after that activity leaves the
                // screen.
                foregroundActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
    /**
     * Static, so it is shared process-wide and read through getForegroundActivity.
     */
    private static Activity foregroundActivity;
    private void initShellDB(){
        // Registers Theme, Widget, WidgetInfo and WidgetCategory as the database models.
        Configuration.Builder configurationBuilder =new Configuration.Builder(this);
        configurationBuilder.addModelClass(Theme.class);
        configurationBuilder.addModelClass(Widget.class);
        configurationBuilder.addModelClass(WidgetInfo.class);
        configurationBuilder.addModelClass(WidgetCategory.class);
        ActiveAndroid.initialize(configurationBuilder.create());
    }

    /**
     * Deletes files only, recursing into subdirectories, and leaves every directory in place,
     * including path itself. For example, path/a.txt and path/sub/b.txt are removed while path and
     * path/sub remain. A missing path does nothing, and failed deletes are ignored.
     */
    public void deleteFiles(String path) {
        File file = new File(path);
        if (file.exists()) {
            File[] files = file.listFiles();
            // listFiles returns null when the path is not a readable directory
            if (files == null) {
                return;
            }
            for (File needFile : files) {
                if (needFile.isFile()) {
                    needFile.delete();
                } else {
                    deleteFiles(needFile.getPath());
                }
            }
        }
    }

    public void setCacheFlag(){
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_STORE_KEY, MODE_PRIVATE);
        SharedPreferences.Editor storeEditor = preferences.edit();
        storeEditor.putBoolean(PREFERENCES_CACHE_KEY,true);
        // commit writes to disk synchronously before returning.
        storeEditor.commit();
    }

    public boolean getCacheFlag(){
        SharedPreferences preferences = getSharedPreferences(PREFERENCES_STORE_KEY, MODE_PRIVATE);
        // Returns false until setCacheFlag has run; nothing in this class sets the flag back to
        // false.
        return preferences.getBoolean(PREFERENCES_CACHE_KEY,false);
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void setCurrentModel(){
        ApplicationInfo appInfo = null;
        PackageManager packageManager = getPackageManager();
        try {
            // Reads the manifest meta-data; if the package lookup fails, the stack trace is
            // printed and the develop mode is left unchanged.
            appInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("CHANNEL");
            Log.i("shellApplication","Current channel = "+channel);
            ShellSDK shellSDK = ShellSDK.getInstance();
            // Maps qa to QaOut, uat to UAT, ft2 to FT2, pd to Publish, dr1 to DR1 and dr2 to DR2;
            // any other channel leaves the current mode as it is.
            if(channel.equals("qa")){
                shellSDK.setCurrentDevelopMode(DevelopMode.QaOut);
            }else if(channel.equals("uat")){
                shellSDK.setCurrentDevelopMode(DevelopMode.UAT);
            }else if(channel.equals("ft2")){
                shellSDK.setCurrentDevelopMode(DevelopMode.FT2);
            }else if(channel.equals("pd")){
                shellSDK.setCurrentDevelopMode(DevelopMode.Publish);
            }else if(channel.equals("dr1")){
                shellSDK.setCurrentDevelopMode(DevelopMode.DR1);
            }else if(channel.equals("dr2")){
                shellSDK.setCurrentDevelopMode(DevelopMode.DR2);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    public static Activity getForegroundActivity() {
        // Returns null until the first activity has resumed.
        return foregroundActivity;
    }
}
