/*
 * Shows short toasts from any thread by posting to the activity's UI thread. One static Toast is
 * shared by all calls.
 */
package com.bravimex.mshop.common.utils;

import android.app.Activity;
import android.app.Application;
import android.widget.Toast;

public class ToastUtil {
	
	private static Toast toast = null;
	
	/**
	 * 在UiThread线程中Toast
	 * @param activity
	 * @param message
	 */
	public static void toastOnUiThread(Activity activity, final String message){
		final Application application = activity.getApplication();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The toast is created once with the application context, and later calls only
				// reset its text. A new message replaces the one on screen instead of queuing
				// behind it.
				if(toast == null){
					toast = Toast.makeText(application, message, Toast.LENGTH_SHORT);
				}
				toast.setText(message);
				toast.show();
			}
		});
	}
	
	/**
	 * 在UiThread线程中Toast
	 * @param activity
	 * @param resId
	 */
	public static void toastOnUiThread(Activity activity, final int resId){
		// The string resource is resolved on the calling thread before the post.
		toastOnUiThread(activity, activity.getString(resId));
	}
}
