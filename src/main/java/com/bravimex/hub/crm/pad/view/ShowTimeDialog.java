/*
 * Shows a date picker in a choose dialog and hands the picker back through a callback. Each show
 * call inflates a fresh layout, builds a new WheelViewTime over it, and seeds the wheels from a
 * date string or from today. It then opens the dialog. Confirming passes that WheelViewTime to
 * onText and closes the dialog; cancelling calls onCancel. The picker and dialog sit in fields so
 * the click listeners can reach them, and each later show call replaces both.
 */
package com.bravimex.hub.crm.pad.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.bravimex.common.lib.DialogManager;
import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.common.lib.utils.ScreenInfo;
import com.bravimex.common.lib.view.DialogView;
import com.bravimex.hub.crm.pad.R;

import java.util.Date;

/**
 * 时间选择框
 *
 */
public class ShowTimeDialog {

	private DialogManager dialogManager ;
	private DialogView dialogView ;
	private WheelViewTime mWheelMain ;
	
	/**
	 * onText receives the picker so the caller can read the chosen date from it; onCancel reports
	 * the negative button.
	 */
	public interface onTextShow {
		public void onText(WheelViewTime mWheelMain);
		public void onCancel();
	}

	public void show(final Context context, final onTextShow textShow) {
		show(context, null, false, textShow) ;
	}
	public void show(final Context context, String date, final onTextShow textShow) {
		show(context, date,false, textShow) ;
	}
	
	public void show(final Context context, String date,boolean isShowLunar, final onTextShow textShow){
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.view_timepicker, null);

		// The cast requires context to be an Activity. The screen height must be assigned before
		// initDateTimePicker, which derives the wheel text size from it.
		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		mWheelMain = new WheelViewTime(view);
		mWheelMain.screenheight = screenInfo.getHeight();
		
		String year, month, day;

		String dtDate = "";
		// 如果是空的字符串
		if (TextUtils.isEmpty(date)) {
			// The offsets below expect the year in the first four characters, the month at
			// positions 5–6 and the day in the last two.
			dtDate = DateUtil.dateToSting(new Date());
			year = dtDate.substring(0, 4);
			month = dtDate.substring(5, 7) + "月";
			day = dtDate.substring(dtDate.length() - 2) + "日";
		} else {
			// The 月 and 日 suffixes make the strings match the display text that initDateTimePicker
			// looks up with indexOf. The lunar branch adds no suffixes and keeps three month
			// characters when the text contains 闰.
			if (!isShowLunar) {
				year = date.substring(0, 4);
				month = date.substring(5, 7) + "月";
				day = date.substring(date.length() - 2) + "日";
			} else {
				year = date.substring(0, 4);
				month = date.contains("闰") ? date.substring(5, 8) : date
						.substring(5, 7);
				day = date.substring(date.length() - 2);
			}
		}

		mWheelMain.setIsShowLunar(isShowLunar);
		mWheelMain.initDateTimePicker(year, month, day);
		dialogManager = DialogManager.getInstance();
		// The positive listener reports before dismissing; the negative listener only calls
		// onCancel.
		dialogView = dialogManager.showChooseDialog(context, context.getString(R.string.choose_time), view, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (textShow != null) {
							textShow.onText(mWheelMain) ;
						}
						dialogView.dismiss();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (textShow != null) {
							textShow.onCancel();
						}
					}
				});
	}

}
