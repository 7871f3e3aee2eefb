/*
 * Loads all reminders for one customer id from the database on a background thread. It maps each
 * row to a RemindMsgObj and passes the list to the edit screen on the main thread.
 */
package com.bravimex.mcommerce.task;

import android.database.Cursor;
import android.os.AsyncTask;

import com.bravimex.mcommerce.customer.TipEditList;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.model.RemindMsgObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取一个客户的全部提醒，完成后刷新提醒编辑列表。
 */
public class RemindSettingsTask extends AsyncTask<String, String, List<RemindMsgObj>> {

	private TipEditList mTipEditList;

	public RemindSettingsTask(TipEditList tipEditList) {
		mTipEditList = tipEditList;
	}

	@Override
	protected List<RemindMsgObj> doInBackground(String... params) {
		List<RemindMsgObj> list = new ArrayList<RemindMsgObj>();
		// params[0] is the customer id; it is also stored on every built reminder.
		Cursor cursor = DatabaseConstant.mDBAdapter.getTipByCusId(params[0]);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				RemindMsgObj tip = new RemindMsgObj();
				tip.setCustId(params[0]);
				// Columns are found by name, so the cursor must expose TIP_ID, TIP_TYPE,
				// TIP_CONMENT, TIP_DATE, TIP_TIME and TIP_RATE. TIP_TYPE is read as an int and the
				// others as strings.
				tip.setTipId(cursor.getString(cursor.getColumnIndex("TIP_ID")));
				tip.setTipType(cursor.getInt(cursor.getColumnIndex("TIP_TYPE")));
				tip.setTipConment(cursor.getString(cursor.getColumnIndex("TIP_CONMENT")));
				tip.setTipDate(cursor.getString(cursor.getColumnIndex("TIP_DATE")));
				tip.setTipTime(cursor.getString(cursor.getColumnIndex("TIP_TIME")));
				tip.setTipRate(cursor.getString(cursor.getColumnIndex("TIP_RATE")));
				list.add(tip);
			}
			cursor.close();
		}
		// The shared adapter is closed after the cursor, even when no cursor came back.
		DatabaseConstant.mDBAdapter.close();
		return list;
	}

	@Override
	protected void onPostExecute(List<RemindMsgObj> result) {
		super.onPostExecute(result);
		// An empty list is passed on as well, so the screen can show no reminders.
		mTipEditList.refreshTipList(result);
	}
}
