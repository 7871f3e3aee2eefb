/*
 * Gathers device and application details for the client. A lazily created singleton keeps the
 * Context from its first getInstance call. Its constructor looks up this app's PackageInfo and the
 * TelephonyManager, and the instance methods read screen size, SIM serial, IMEI and app version
 * from those. The OS and device methods are static and need no instance.
 */
package com.bravimex.mcommerce.webclient;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class CollectPhoneContent {
    
    private Context context;
    private PackageInfo packageInfo;
    private static CollectPhoneContent instance;
    private TelephonyManager phoneMgr;
    
    private CollectPhoneContent (Context paraContext) {
        this.context = paraContext;
        
        //Collect Application information
        PackageManager pm = paraContext.getPackageManager();
        try {
            this.packageInfo = pm.getPackageInfo(paraContext.getPackageName(), 0);
        } catch (NameNotFoundException e) {
            // If the lookup fails, only the stack trace is printed and packageInfo stays null.
            e.printStackTrace();
        }
        
        //Collect phone information
        this.phoneMgr = (TelephonyManager)paraContext.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    public static CollectPhoneContent getInstance(
            Context context) {
        // Only the first call builds the object, so later calls ignore their context argument and
        // share the instance built from the first one.
        if(instance == null) {
            instance = new CollectPhoneContent(context);
        }
        return instance;
    }
    
    //Operating system
    public static String getOSVersion() 
    { 
        String str = android.os.Build.VERSION.RELEASE; 
        return  str; 
    } 
    
    //Return Operation system
    public static String getOSName()
    {
        return "Android ";
    }
    
    //Return Phone machine name
    public static String getPhoneModel ()
    {
        return Build.DEVICE;
    }
    
    //The height resolution of screen
    public String getResolutionH () 
    {
        // Metrics are read again on each call, and the pixel count is returned as a decimal
        // string, so a height of 1920 gives "1920".
        DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
        int h = dm.heightPixels;     
        return new Integer(h).toString();
    }
    
    //The width resolution of screen
    public String getResolutionW () 
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
        int w = dm.widthPixels;
        
        return new Integer(w).toString();
    }
    
    //The sim card's serial number
    public String getSimSerialNumber () 
    {
        String simCardNumber = phoneMgr.getSimSerialNumber();
        
        return simCardNumber;
    }
    
    //The phone's IMEI number
    public String getIMEI () 
    {
        String IMEI = phoneMgr.getDeviceId();
        
        return IMEI;
    }
    
    public String getApplicationVer() 
    {
        // The name and code are joined with no separator, so versionName "1.2" with versionCode 5
        // gives "1.25".
        String version = packageInfo.versionName + "" + packageInfo.versionCode;
        return version;
    }
}
