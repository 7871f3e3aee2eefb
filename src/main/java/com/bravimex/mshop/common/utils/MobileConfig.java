/*
 * Wraps an Android Context to read device, package, telephony, screen, locale and network details.
 * The constructor caches the PackageManager, this app's PackageInfo, the TelephonyManager and the
 * DisplayMetrics, and the instance getters read from these. getInstance keeps one shared instance.
 * Some getters are static and read Build or DNS directly. getSimImei also stores a device ID
 * through XmlDB so that it stays the same across calls.
 */
package com.bravimex.mshop.common.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.bravimex.mshop.db.XmlDB;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.UUID;

public class MobileConfig
{
    
    private Context mCon;
    private PackageManager mPkgManager;
    private PackageInfo mPkgInfo;
    private TelephonyManager mTelManager;
    private DisplayMetrics mDesMetrics;
    private static MobileConfig instance;
    
    public MobileConfig(Context con){
        mCon = con;
        
        mPkgManager = mCon.getPackageManager();
        try
        {
            // If the lookup fails, mPkgInfo stays null.
            mPkgInfo = mPkgManager.getPackageInfo(con.getPackageName(),  0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        
        mTelManager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        mDesMetrics = con.getResources().getDisplayMetrics();
    }
    
    public static MobileConfig getInstance(Context context)
    {
      // The first context passed in is kept; contexts from later calls are ignored once the
      // instance exists.
      if (instance == null)
        instance = new MobileConfig(context);
      return instance;
    }

    public String getSimSerialNumber()
    {
        return mTelManager.getSimSerialNumber();
    }
    
    /**
     * 获取手机操作系统版本
     */
    public static String getMobileOsVersion() {

       String mSdkVersion = Build.VERSION.RELEASE;
       
       return mSdkVersion;
    }
    
    /**
     * 获取手机型号
     */
    public String getMobileModel() {

       String mPhoneType = Build.MODEL;
       
       return mPhoneType;
    }
    
    /**
     * 获取设备名称
     */
    public static String getPhoneModel() {
        
       return Build.DEVICE;
    }
    
    /**
     * 获取手机号
     */
    public String getMobileNum() {

       return mTelManager.getLine1Number();
    }
    
    /**
     * 获取客户端分配的版本号
     */
    public String getAppVersion() {
        String verName = null;
        try
        {
            // A ComponentName built from the context's own class yields the context's package name
            // for the lookup.
            ComponentName comp = new ComponentName(mCon, mCon.getClass());
            PackageInfo pinfo = mCon.getPackageManager().getPackageInfo(
                    comp.getPackageName(), 0);
            verName =  pinfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
        }
        return verName;
    }
    
    public String getApplicationVer() {

        // Concatenates the name and the code as text, e.g. versionName "1.2" and versionCode 3
        // give "1.23".
        return (mPkgInfo.versionName + mPkgInfo.versionCode);
    }
    
    /**
     * 获取当前国家或地区
     */
    public String getMobileCounry(){
        Resources res = mCon.getResources();
        Configuration conf = res.getConfiguration();
        
        // Locale.toString gives forms such as "en_US".
        return conf.locale.toString();
    }
    
    /**
     * 获取屏幕超时设置
     */
    public String getMobileSettings(){
        
        // Reads the system screen-off timeout, which Android stores in milliseconds, as a string.
        String mTimezone = Settings.System.getString(mCon.getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT);
        
        return mTimezone;
    }
    
    /**
     * 设置默认国别
     */
    public void setAppLocale() {   
        Locale locale = null;
        // Fixes the language to "de", sets it as the JVM default and pushes a Configuration
        // holding only that locale into the context's resources.
        String languageToLoad = "de";
        locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        mCon.getResources().updateConfiguration(config, null);
      }
    
    /**
     * 通信状态
     */
    public void fetchStatus() {

    }
    
    /**
     * 由主机名获取IP
     */
    public static String getIPByHostName(String host){  
        
        String ip = null;
        try {  
            InetAddress inetadd = InetAddress.getByName(host);  
            ip = inetadd.getHostAddress();  
        } catch (UnknownHostException e) {  
            e.printStackTrace();  
        }  
        
        // Returns null when the host cannot be resolved.
        return ip;
    }
    
    /**
     * 获取imei
     */
    public String getSimImei(Context context){    	
    	// 首先从本地存储中获取,获取不到，再从手机中获取， 再获取不到，则用随机UUID的哈希值，并保存下来
    	String imei = XmlDB.getInstance(context).getKeyStringValue("device_id", null);
        // Order is stored value, then the telephony device ID, then a random fallback; only the
        // first two lookups can miss.
        if (imei == null){
        	imei = mTelManager.getDeviceId();
        	if (imei == null)
        		imei = String.valueOf(UUID.randomUUID().hashCode());
        	XmlDB.getInstance(context).saveKeyStringValue("device_id", imei);
        }
        
    	return imei;    	
    }
    
    /**
     * 获取操作系统
     */
    public String getOSName(){
        
        return "Android ";
    }
    
    /**
     * 获取分辨率-高
     */
    public int getResolutionH(){
        return mDesMetrics.heightPixels;
    }
    
    /**
     * 获取分辨率-宽
     */
    public int getResolutionW(){
        return mDesMetrics.widthPixels;
    }
    
    /**
     * 检测网络
     */
    public boolean isOnNet(){    	
    	ConnectivityManager cm = (ConnectivityManager)mCon.getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = cm.getActiveNetworkInfo();
    	System.out.println(info == null);
    	// True only when there is an active network that is both connected and available.
    	if(info != null && info.isConnected() && info.isAvailable())
    		return true;
    	else
    		return false;
    }
}
