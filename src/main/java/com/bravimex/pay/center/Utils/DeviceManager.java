/*
 * Reports device and app details: a random UUID kept in private SharedPreferences, the package
 * name, the version name and the screen size. UUID and package data use PayCenter's context; the
 * screen size uses ShellSDK's current context.
 */
package com.bravimex.pay.center.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.pay.PayCenter;
import com.bravimex.pay.center.component.BaseComponent;

import java.util.UUID;

public class DeviceManager extends BaseComponent {
	public static final String PREFERENCES_STORE_KEY = "shellsdk.device";
	
    
    public String getUUID(){
        SharedPreferences settings = PayCenter.getInstance().getContext().getSharedPreferences(PREFERENCES_STORE_KEY, Context.MODE_PRIVATE);
        // The first call generates and stores a UUID; later calls read the stored one, so it stays
        // the same until the app's data is cleared.
        String uuid = settings.getString("uuid", null);
        if(uuid==null){
            uuid = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("uuid", uuid);
            // commit writes synchronously, so the value is stored before it is returned.
            editor.commit();
        }        
        return uuid;
    }
    
    public String getAppName(){
        try {
            Context context = PayCenter.getInstance().getContext();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            return pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package; a NameNotFoundException is rethrown
            // unchecked.
            throw new RuntimeException(e);
        }
    }
    
    public String getAppVersion(){
        try {
            Context context = PayCenter.getInstance().getContext();
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            String version= pi.versionName;
            // A package with no versionName reports "1.0.0".
            return version==null?"1.0.0":version;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
    
    public String getResolution(){
        WindowManager wm = (WindowManager) ShellSDK.getInstance().getCurrentContext().getSystemService(Context.WINDOW_SERVICE); 
        DisplayMetrics dm = new DisplayMetrics();
        // Metrics of the default display, as seen through the current context's WindowManager.
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽度（像素）
        int height = dm.heightPixels; // 屏幕高度（像素）
        // Width comes first, e.g. 1080 by 1920 pixels gives "1080x1920".
        return new StringBuffer().append(""+width).append("x").append(""+height).toString();
    }

}
