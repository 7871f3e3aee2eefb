/*
 * Builds and shows the app's dialogs: one shared loading spinner, a two- or three-button dialog
 * configured from a field bag, several non-cancelable dialogs built through DialogView.Builder,
 * and a timed centered message. The loading spinner is reference-counted through static state.
 * Every showLoadingDialog call must be paired with one dismissLoadingDialog call, and the dialog
 * closes only when the count returns to zero. createDialog reads a DialogEntity and stores the new
 * Dialog back into it. It leaves showing to the caller unless the entity asks for toast behaviour.
 */
package com.bravimex.common.lib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravimex.common.lib.view.DialogView;

import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class DialogManager {

	/**
	 * Lazily created instance handed out by getInstance; the instance methods below need it, the
	 * static ones do not.
	 */
	private static DialogManager dialogManager;
	/**
	 * The one loading dialog shared by all callers; it is null when no loading dialog has been
	 * created since the last full dismissal.
	 */
	public static Dialog loadingDialog;
	private static int showCount = 0;// 当前正在显示的loading的数量，因为只使用一个 LoadingDialog。

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static DialogManager getInstance() {
		if (dialogManager == null) {
			dialogManager = new DialogManager();
		}
		return dialogManager;
	}

	@SuppressLint("InflateParams")
    public static void showLoadingDialog(Context context, boolean canCancel) {
		// The context is cast to Activity here and below. A finishing Activity gets no dialog, and
		// the count is left unchanged because this return comes before the increment.
		if (context == null || ((Activity)context).isFinishing()) {
			return;
		}
		// 当前没有Loading展示，则创建一个Loading。如果已经存在，则只将showCount加1即可
		if (loadingDialog == null && showCount == 0) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.loading_dialog_layout, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.load_progress_img);
			imageView.setImageResource(R.drawable.loading_dialog_anim_list);
			AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
			// The drawable set from loading_dialog_anim_list is cast to AnimationDrawable and
			// started, so the spinner is already running when the dialog appears.
			anim.start();
			loadingDialog = new Dialog(context, R.style.loading_dialog_style);
			// canCancel covers both back-press and outside taps. It only takes effect on the call
			// that creates the dialog; later calls reuse that setting.
			loadingDialog.setCancelable(canCancel);
			loadingDialog.setCanceledOnTouchOutside(canCancel);
			loadingDialog.setContentView(view);

			Display d = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			WindowManager.LayoutParams p = loadingDialog.getWindow()
					.getAttributes();
			// Both sides use the display height, giving a square window; on a 1920-pixel-tall
			// display it is 192 by 192 pixels.
			p.width = (int) (d.getHeight() * 0.10);
			p.height = (int) (d.getHeight() * 0.10);

			loadingDialog.getWindow().setAttributes(p);
			loadingDialog.show();
		} else if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}

		// Counted on every call that gets past the finishing check, whether it created, reshowed
		// or simply reused the dialog.
		showCount++;
	}

	public static void dismissLoadingDialog() {
		// A count already at or below zero is reset to zero and nothing else happens, so an extra
		// dismiss cannot push later shows out of balance.
		if (showCount <= 0) {
			showCount = 0;
			return;
		}
		// The dialog only goes away when the last outstanding show is matched; two shows followed
		// by one dismiss leave it visible with the count at 1.
		showCount--;
		if (loadingDialog != null && showCount == 0) {
			synchronized (loadingDialog) {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// The field is cleared whether or not the dialog was still showing, so a
					// dialog dismissed elsewhere is not reused on the next call.
					loadingDialog = null;
				}
			}
		}
	}

	/**
	 * Field bag read by createDialog. A zero color or gravity, or an empty string, keeps the
	 * layout's default. The dialog field is filled in by createDialog so that click listeners can
	 * reach the dialog and dismiss it.
	 */
	public static class DialogEntity implements Serializable {
		public String title;
		public String message;
		public int messageGravity;
		public String leftBtnText;
		public View.OnClickListener leftListener;
		public String rightBtnText;
		public View.OnClickListener rightListener;
		public String centerBtnText;
		/**
		 * These color fields hold color resource ids that are resolved through the context's
		 * resources; they are not ARGB values.
		 */
		public int leftBtnTextColor;
		public int rightBtnTextColor;
		public int centerBtnTextColor;
		public View.OnClickListener centerListener;
		public Dialog dialog;
		public boolean isToast;
	}

	public static Dialog createDialog(Context context, final DialogEntity data) {
		final Dialog dl = new Dialog(context, R.style.commonDialog);
		data.dialog = dl;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.common_dialog, null);
		TextView title = (TextView) view.findViewById(R.id.common_dialog_title);
		TextView tvMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
		tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		TextView left = (TextView) view.findViewById(R.id.btn_dialog_left);
		TextView center = (TextView) view.findViewById(R.id.btn_dialog_center);
		TextView right = (TextView) view.findViewById(R.id.btn_dialog_right);
		LinearLayout btn_array_edge = (LinearLayout) view.findViewById(R.id.btn_ll_1);
		LinearLayout btn_array_center = (LinearLayout) view.findViewById(R.id.btn_ll_2);
		View vDivider1 = (View) view.findViewById(R.id.btn_iv_1);
		View vDivider2 = (View) view.findViewById(R.id.btn_iv_2);
		if (data.rightBtnTextColor != 0) {
			right.setTextColor(context.getResources().getColor(
					data.rightBtnTextColor));
		}
		if (data.leftBtnTextColor != 0) {
			left.setTextColor(context.getResources().getColor(
					data.leftBtnTextColor));
		}
		if (data.centerBtnTextColor != 0) {
			center.setTextColor(context.getResources().getColor(
					data.centerBtnTextColor));
		}

		if (!TextUtils.isEmpty(data.title))
			title.setText(data.title);
		// 如果设置了自定义对齐方式
		if (data.messageGravity != 0) {
			tvMessage.setGravity(data.messageGravity);
		} else
			tvMessage.setGravity(Gravity.CENTER);

		// An empty message hides the text view entirely instead of leaving a blank area.
		if (!TextUtils.isEmpty(data.message))
			tvMessage.setText(data.message);
		else
			tvMessage.setVisibility(View.GONE);

		// A non-empty center text switches to single-button mode. btn_ll_1 and btn_iv_1 are shown,
		// btn_ll_2 and btn_iv_2 are hidden, and the left and right fields are not read.
		if (!TextUtils.isEmpty(data.centerBtnText)) {
			btn_array_edge.setVisibility(View.VISIBLE);
			vDivider1.setVisibility(View.VISIBLE);
			btn_array_center.setVisibility(View.GONE);
			vDivider2.setVisibility(View.GONE);

			center.setText(data.centerBtnText);
			center.setOnClickListener(data.centerListener);
		} else {
			btn_array_edge.setVisibility(View.GONE);
			vDivider1.setVisibility(View.GONE);
			btn_array_center.setVisibility(View.VISIBLE);
			vDivider2.setVisibility(View.VISIBLE);

			// An empty left or right text keeps the layout's text. Both listeners are always
			// assigned, so a null listener leaves that button with no click handler.
			if (!TextUtils.isEmpty(data.leftBtnText))
				left.setText(data.leftBtnText);

			if (!TextUtils.isEmpty(data.rightBtnText))
				right.setText(data.rightBtnText);

			left.setOnClickListener(data.leftListener);
			right.setOnClickListener(data.rightListener);
		}

		dl.setContentView(view);

		Window dlgwin = dl.getWindow();
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dlgwin.getAttributes();
		// Width is 40 percent of the display width, for example 432 pixels on a 1080-pixel-wide
		// display, while height follows the content.
		p.width = (int) (d.getWidth() * 0.4);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlgwin.setAttributes(p);

		// With isToast the dialog is shown here and dismissed 3000 ms later by a Timer; otherwise
		// it is returned unshown and the caller calls show().
		if (data.isToast) {
			dl.show();
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					dl.dismiss();
				}
			}, 3000);
		}

		return dl;
	}

	/**
	 * 提示对话框，title和message看着用即可
	 */
	public void showTipsDialog(Context context, String title, String message) {
		// With cancelling turned off, the OK button, which only dismisses, is how the user closes
		// this dialog.
		DialogView alertDialog = new DialogView.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	public Dialog showPermissionUnavailableDialog(Context context, String title, String message, View.OnClickListener listener) {
		// Returns null without building anything when context or listener is missing; otherwise
		// the dialog is returned unshown and the caller must call show().
		if (context == null || listener == null) return null;
		DialogEntity data = new DialogEntity();
		data.message = message;
		data.title = title;
		// Only the center button is set, so the dialog is in single-button mode and cannot be
		// cancelled by back or outside tap. The listener has to close it, for example through the
		// Dialog returned here.
		data.centerBtnText = "确定";
		data.centerListener = listener;
		Dialog dl = createDialog(context, data);
		dl.setCanceledOnTouchOutside(false);
		dl.setCancelable(false);
		return dl;
	}

	public Dialog showPermissionUnavailableDialog(Context context, String permissionName, View.OnClickListener listener) {
		// The empty title makes createDialog keep the layout's own title text.
		String title = "";
		// permissionName is substituted into the dialog_no_permission_remind format string.
		String message = String.format(context.getString(R.string.dialog_no_permission_remind), permissionName);
		return showPermissionUnavailableDialog(context, title, message, listener);
	}

	/**
	 * 验证对话框
	 */
	public void showVerifyDialog(Context context, String title, String errorString, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancleListener) {
		// Unlike the first showTipsDialog, what happens on either button is left to the caller's
		// listeners; the dialog is shown at once and cannot be cancelled.
		DialogView alertDialog = new DialogView.Builder(context)
				.setTitle(title)
				.setMessage(errorString)
				.setPositiveButton(context.getString(R.string.dialog_ok), okListener)
				.setNegativeButton(context.getString(R.string.dialog_cancle), cancleListener).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * 验证对话框，输入和提示都是从Activity返回的View中传进来
	 */
	public void showSelecterDialog(Context context, String title, View contentView, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancleListener) {
		// Same as showVerifyDialog, except that the body is the caller's contentView instead of a
		// text message.
		DialogView alertDialog = new DialogView.Builder(context)
				.setTitle(title)
				.setContentView(contentView)
				.setPositiveButton(context.getString(R.string.dialog_ok), okListener)
				.setNegativeButton(context.getString(R.string.dialog_cancle), cancleListener).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * 点击选择框, 直接用
	 */
	public DialogView showChooseDialog(Context context, String title, View contentView, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancleListener) {
		// Built with createChooseView instead of create and returned, so the caller can dismiss it
		// later; the button labels are fixed strings rather than resources.
		DialogView alertDialog = new DialogView.Builder(context)
				.setTitle(title)
				.setContentView(contentView)
				.setPositiveButton("完成", okListener)
				.setNegativeButton("返回", cancleListener).createChooseView();
		alertDialog.setCancelable(false);
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * 监听点击的提示对话框
	 */
	public void showTipsDialog(final Context context, String title,
							   String message, DialogInterface.OnClickListener listener) {
		// Same as the first showTipsDialog, but the OK action is the caller's listener, which
		// decides whether the dialog is dismissed.
		DialogView alertDialog = new DialogView.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(context.getString(R.string.dialog_ok), listener).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * 新版本更新提示
	 */
	public void showVersionTipsDialog(final Context context, View contentView, DialogInterface.OnClickListener listener) {
		// The title is fixed; the update details come entirely from contentView.
		DialogView alertDialog = new DialogView.Builder(context)
				.setTitle("新版本更新通知")
				.setContentView(contentView)
				.setPositiveButton(context.getString(R.string.dialog_ok), listener).create();
		alertDialog.setCancelable(false);
		alertDialog.show();
	}

	/**
	 * 在中间显示一个Toast
	 */
	public static void showCenterToast(Context context, String msg, int delayMillis) {
		// A bare TextView styled in code is the whole dialog content. Size 20 is in scaled pixels.
		// The padding is in raw pixels: 30 on the left and bottom, 16 on the top and right.
		TextView view = new TextView(context);
		view.setBackgroundResource(R.drawable.common_dialog_center_toast_bg);
		view.setTextColor(context.getResources().getColor(R.color.font_grey));
		view.setText(msg);
		view.setTextSize(20);
		view.setGravity(Gravity.CENTER);
		view.setPadding(30, 16, 16, 30);
		final Dialog dialog = new Dialog(context, R.style.commonDialog);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		dialog.show();
		// The dismissal is posted to a Handler created on the calling thread and runs after
		// delayMillis; since the dialog cannot be cancelled, this is what removes it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}, delayMillis);

	}
}
