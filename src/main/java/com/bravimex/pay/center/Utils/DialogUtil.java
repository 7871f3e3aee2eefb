package com.bravimex.pay.center.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 
 * 复用同一个dialog，如果连续调用也就不会出现重复的dialog效果
 */
public class DialogUtil {
	/**
	 * Shared by every caller, so at most one progress dialog exists at a time.
	 */
	public static ProgressDialog dialog;

	/**
	 * 显示加载dialog，context须为Activity
	 */
	public static void showProgress(Context context,String msg) {
		if ((context == null) || (msg == null)) {
			return;
		}
		// The message is applied only when the dialog is created; a later call with a different
		// msg keeps the first text while it shows. One no longer showing (cancelled, or never shown
		// on a finishing activity) is replaced by one for this context.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(msg);
		}
		// A non-Activity context throws ClassCastException here.
		Activity activity = (Activity)context;

		if (!dialog.isShowing() && !activity.isFinishing()) {
			dialog.show();
		}

	}

	/**
	 * 取消正在显示的dialog
	 */
	public static void dismissProgress() {
		if(dialog!=null && dialog.isShowing()){
			dialog.dismiss();
		}
		dialog = null;
	}
}
