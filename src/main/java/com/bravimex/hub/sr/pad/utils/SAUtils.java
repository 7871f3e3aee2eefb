/*
 * Static helpers: a date picker preset to today, and lookup of a content Uri's file path through
 * the MediaStore DATA column.
 */
package com.bravimex.hub.sr.pad.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Calendar;

public class SAUtils {
	
	/**
	 * 获取Picker对话框
	 * @param listener 
	 * @return
	 */
	public static DatePickerDialog getPickerDialog(Context context,DatePickerDialog.OnDateSetListener listener){
		Calendar c = Calendar.getInstance();
		int year=c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, the same as DatePickerDialog expects, so it is passed
		// unchanged.
		int month=c.get(Calendar.MONTH);
		int day=c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog=new DatePickerDialog(context,
				listener, 
				year, month, day);
		return dialog;
	}
	
	/**
	 * 通过uri转换成本地地址
	 * @param uri
	 * @param context
	 * @return
	 */
	public static String getPath(Uri uri,Context context){
		String[] projection={MediaStore.Images.Media.DATA};
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		try {
			cursor.moveToFirst();
			// The path is read from the first row only.
			String path = cursor.getString(cursor.getColumnIndex(projection[0]));
			return path;
		} finally {
			// The cursor is closed whether the read returns or throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
