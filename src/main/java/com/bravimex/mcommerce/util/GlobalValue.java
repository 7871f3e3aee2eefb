/*
 * Holds process-wide static state (current customer, session string, database adapter, file path)
 * plus a lazily created single instance whose constructor ignores the context.
 */
package com.bravimex.mcommerce.util;

import android.content.Context;

import com.bravimex.mcommerce.db.DBAdapter;
import com.bravimex.mcommerce.model.CustomerModel;

public class GlobalValue {
	private static GlobalValue sInstance = null;
	public static CustomerModel mCusModel;
	public static String g_SessionData = "";
	public static DBAdapter mDBAdapter;
	public static String filePath = "";

	public GlobalValue(Context context) {
	}

	public static GlobalValue getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GlobalValue(context);
		}

		return sInstance;
	}
}
