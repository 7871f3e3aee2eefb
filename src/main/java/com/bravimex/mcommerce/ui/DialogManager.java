/*
 * Builds notice dialogs that share one title and wires their buttons to app actions. Methods that
 * take no activity look up the last entry of MCommApplication.allActivity and do nothing when that
 * list is empty; the others use the caller's activity directly. Button handlers dismiss the dialog
 * and then delete a notice item, reset the login state and open the login screen, open network
 * settings, check for a new version, continue into the app, or close the application. The
 * welcome-page dialogs are not cancelable, so the user must press a button to leave them.
 */
package com.bravimex.mcommerce.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bravimex.mcommerce.MCommApplication;
import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.ShowTipMsgActivity;
import com.bravimex.mcommerce.db.XmlDB;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.dne.pdaservice.PdaHelper;
import com.bravimex.mcommerce.main.WelcomeActivity;

/**
 * 早期版本的提示对话框。未指定页面的对话框显示在最近打开的页面上。
 */
public class DialogManager {

	/**
	 * Eagerly created singleton; the class holds no state, so every caller shares this one
	 * instance.
	 */
	private static final DialogManager instance = new DialogManager();

	public static DialogManager getInstance() {
		return instance;
	}

	/**
	 * Returns the most recently added activity, or null instead of throwing when no activity is
	 * registered.
	 */
	private Activity current() {
		int size = MCommApplication.allActivity.size();
		return size == 0 ? null : MCommApplication.allActivity.get(size - 1);
	}

	private AlertDialog.Builder builder(Activity activity, int title, String message) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
	}

	/**
	 * A new listener on each call, used for buttons whose only job is to close the dialog.
	 */
	private static DialogInterface.OnClickListener dismiss() {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
	}

	/**
	 * Silently skipped when no activity is registered, so a network error reported with no page
	 * open shows nothing.
	 */
	public void showNetLoseDialog() {
		Activity activity = current();
		if (activity != null) {
			builder(activity, R.string.notice, activity.getString(R.string.netlose))
					.setPositiveButton(R.string.confirm, dismiss()).show();
		}
	}

	public void showNoDataDialog(String message) {
		Activity activity = current();
		if (activity != null) {
			builder(activity, R.string.notice, message).setPositiveButton(R.string.confirm, dismiss()).show();
		}
	}

	/**
	 * The position is captured when the dialog is built, so it must still refer to the same notice
	 * item when the user confirms; the item is deleted before the dialog is dismissed.
	 */
	public void showDeleteNoticeAlert(final ShowTipMsgActivity activity, final int position) {
		builder(activity, R.string.notice, activity.getString(R.string.mDelNoticeInfo))
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.delOneNoticeItem(position);
						dialog.dismiss();
					}
				}).setNegativeButton(R.string.cancel, dismiss()).show();
	}

	/**
	 * 更换卡号：清除登录标志后回到登录页。
	 */
	public void showClearCardDialog(final Activity activity) {
		builder(activity, R.string.notice, activity.getString(R.string.changeCusCardLogin))
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Order matters: the login flag and the cached ada number are cleared
						// before navigating, so the reset has already taken effect when the login
						// screen opens.
						XmlDB.getInstance(activity).setLoginFlag(StringPool.DEFAULT_LOGIN);
						StringPool.mAdaNum = "";
						dialog.dismiss();
						ScreenManager.Instance().showLogin(activity);
					}
				}).setNegativeButton(R.string.cancel, dismiss()).show();
	}

	/**
	 * Not cancelable, so back cannot close it: the user either opens network settings or shuts
	 * down the whole application.
	 */
	public void showNetMsgDialog(final WelcomeActivity activity) {
		builder(activity, R.string.notice, activity.getString(R.string.mNoNetWorkStr))
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ScreenManager.Instance().showNetSetting(activity);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PdaHelper.closeApplication();
					}
				}).setCancelable(false).show();
	}

	/**
	 * Only one button, and it closes the application; with setCancelable(false), this dialog
	 * offers no way to continue.
	 */
	public void showSdCardTipDialog(final WelcomeActivity activity) {
		builder(activity, R.string.notice, activity.getString(R.string.noSdCardExit))
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						PdaHelper.closeApplication();
					}
				}).setCancelable(false).show();
	}

	/**
	 * 启动时询问是否检查新版本：确定则检查，取消则直接进入。
	 */
	public void showStartAppAskDialog(final WelcomeActivity activity) {
		builder(activity, R.string.notice, activity.getString(R.string.checkUpdateMsg))
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the activity moves on, in both branches.
						dialog.dismiss();
						activity.mResultVersion();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						activity.onGoingPage();
					}
				}).setCancelable(false).show();
	}
}
