/*
 * Turns the device position into display text. Every public static method except closeGPS reads
 * the context stored by init, so init must run first. getLocation() checks that GPS is on, formats
 * the last known GPS fix into the shared buffer mInfo, and registers mListener for updates every
 * 2000 ms or 10 m. The text holds coordinates, any accuracy, altitude, bearing and speed the fix
 * carries, and an address from getAddress. closeGPS unregisters the same listener.
 */
package com.brivono.gps;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * All state is static, so one context, one listener registration and one text buffer
 * are shared by every caller.
 */
public class GpsHandler {

	private static Context mCon = null;

	/**
	 * Assigned only in getLocation(), so closeGPS does nothing and getSetProvider cannot run until
	 * getLocation has been called once.
	 */
	private static LocationManager mLocationManager = null;
	private static String provider = null;
	/**
	 * Reset on each fix, including listener callbacks, so every returned string holds only the
	 * latest report.
	 */
	private static StringBuilder mInfo = new StringBuilder("位置信息:\n");

	/**
	 * 初始化环境，必须调用，否则会导致所有对外开放的方法不能使用
	 * 【在需要获取GPS位置的Activity的onCreate方法中调用】
	 * 
	 * @param context
	 *            即当前Activity
	 */
	public static void init(Context context) {
		mCon = context;
	}

    /**
	 * 开启GPS
	 * 
	 */
	public static void openGPS() {
		// When GPS is off this only shows a toast and opens the security settings screen, then
		// returns without waiting, so getLocation carries on with whatever fix is cached.
		LocationManager alm = (LocationManager) mCon.getSystemService(Context.LOCATION_SERVICE);
		if (!alm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			Toast.makeText(mCon, "请开启GPS！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
			mCon.startActivity(intent);
			return;
		} else {
			Toast.makeText(mCon, "GPS模块正常", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 关闭GPS
	 * 
	 */
	public static void closeGPS() {
		if (mLocationManager != null) {
			// Removes the single static listener instance, which is the one passed to
			// requestLocationUpdates.
			mLocationManager.removeUpdates(mListener);
		}

	}

	/**
	 * 设置位置监听器
	 */
	static LocationListener mListener = new LocationListener() {

		// 提供者状态改变时出发
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		// 某一个provider可用时触发
		public void onProviderEnabled(String provider) {
		}

		// 某一个provider不可用时触发
		public void onProviderDisabled(String provider) {
			// Passing null replaces earlier text with the "no location" message.
			getLocation(null);
		}

		// 位置发生变动时触发
		public void onLocationChanged(Location mLoc) {
			// Rebuilds mInfo from the new fix; the returned text is not used here.
			getLocation(mLoc);
		}
	};

	/**
	 * 获取当前位置
	 * 
	 * @return String
	 */
	public static String getLocation() {
		openGPS();
		mLocationManager = (LocationManager) mCon.getSystemService(Context.LOCATION_SERVICE); // 获取系统LocationManager服务
		provider = LocationManager.GPS_PROVIDER;
		// With no cached GPS fix this is null, and getLocation(null) then returns the header plus
		// the "no location" message.
		Location mLoc = mLocationManager.getLastKnownLocation(provider);
		// The text reflects only the cached fix; updates are requested afterwards, and repeated
		// calls register the same listener object again.
		String mLocation =  getLocation(mLoc); // 显示当前设备的位置信息

		// 参数，产生位置变化事件的时间间隔为2000毫秒,位置间隔10米，设定监听位置变化
		mLocationManager.requestLocationUpdates(provider, 2000, 10, mListener);

		return mLocation;
	}

	/**
	 * Despite being an instance method it uses the static manager, and getLocation never calls it.
	 * It returns whichever enabled provider getBestProvider selects for fine accuracy, low power
	 * and no cost.
	 */
	public String getSetProvider() {
		Criteria criteria = new Criteria();
		// 设置查询精度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求海拔
		criteria.setAltitudeRequired(false);
		// 设置是否要求方位
		criteria.setBearingRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 为查询设置最好的提供者
		String provider = mLocationManager.getBestProvider(criteria, true);
		return provider;
	}

	/**
	 * 获取位置信息
	 * 
	 * @param mLoc
	 *            Location
	 * @return String
	 */
	private static String getLocation(Location mLoc) {
		// Clearing the buffer and re-adding the header keeps text from the previous fix out of the
		// result.
		mInfo.setLength(0);
		mInfo.append("位置信息:\n");
		
		if (mLoc != null) 
		{
			double mLatitude = mLoc.getLatitude();
			double mLongitude = mLoc.getLongitude();
			// Geocoder.getFromLocation is synchronous, so the caller's thread waits for the lookup
			// before any text is appended.
			String mRealAddress = getAddress(mLatitude, mLongitude);
			mInfo.append("(");
			mInfo.append(mLatitude);
			mInfo.append(",");
			mInfo.append(mLongitude);
			mInfo.append(")");

			// Each optional field is appended only when the fix reports it. For example, accuracy
			// 12.0 and no altitude, bearing or speed gives "(lat,lng)\n精度：12.0" followed by the
			// address line.
			if (mLoc.hasAccuracy()) {
				mInfo.append("\n精度：");
				mInfo.append(mLoc.getAccuracy());
			}
			if (mLoc.hasAltitude()) {
				mInfo.append("\n高度：");
				mInfo.append(mLoc.getAltitude());
			}
			if (mLoc.hasBearing()) {
				mInfo.append("\n方向：");
				mInfo.append(mLoc.getBearing());
			}
			if (mLoc.hasSpeed()) {
				mInfo.append("\n速度：");
				mInfo.append(mLoc.getSpeed());
			}
			mInfo.append("\n");
			mInfo.append("真实地址:"+mRealAddress);
		} else {
			mInfo.append("提供的Provider无法获取Locaton实例的位置信息!!!");
		}
		return mInfo.toString();
	}

	/**
	 * @param latitude
	 * @param longitude
	 */
	public static String getAddress(double latitude, double longitude) {
		// Returned unchanged when the lookup throws IOException or yields no address.
		String addressString = "没有找到地址\n";
		Geocoder gc = new Geocoder(mCon, Locale.getDefault());
		try {
			// Asks for at most one result, and only the first address is used.
			List<Address> addresses = gc.getFromLocation(latitude, longitude, 1);
			StringBuilder sb = new StringBuilder();
			if (addresses != null && addresses.size() > 0) {
				Address address = addresses.get(0);
				for (int i = 0; i <= address.getMaxAddressLineIndex(); ++i){
					sb.append(address.getAddressLine(i)).append("\n");
				}
					

				// A missing locality, postal code or country name is appended as the text "null".
				sb.append(address.getLocality()).append("\n");
				sb.append(address.getPostalCode()).append("\n");
				sb.append(address.getCountryName());
				addressString = sb.toString();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return addressString;

	}

}
