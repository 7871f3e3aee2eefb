/*
 * Answers whether the device has a connected active network, through a lazily created,
 * synchronized singleton that holds the application context.
 */
package com.bravimex.mcommerce.dne.pdaservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态检查。
 */
public class NetworkHelper {

	private static NetworkHelper instance;

	private Context mContext;

	private NetworkHelper(Context context) {
		// Keeps the application context rather than the caller's Activity; the context of the
		// first caller is used for every later call.
		mContext = context.getApplicationContext();
	}

	public static synchronized NetworkHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkHelper(context);
		}
		return instance;
	}

	/**
	 * @return 有可用的网络连接时为 true
	 */
	public boolean isNetSucces() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service or no active network gives false instead of an exception.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
