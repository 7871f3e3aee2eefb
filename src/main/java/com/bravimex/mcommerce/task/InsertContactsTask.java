/*
 * Writes the chosen export entries to the phone's contacts off the main thread. Each map value's
 * name and phone go to the activity's insertContact, and a success toast follows on the main
 * thread.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.QueryExportActivity;
import com.bravimex.mcommerce.model.ExportItemValues;

import java.util.Map;

/**
 * 把选中的客户写入手机通讯录。
 */
public class InsertContactsTask extends AsyncTask<Map<Integer, ExportItemValues>, String, Object> {

	private QueryExportActivity mActivity;

	public InsertContactsTask(QueryExportActivity activity) {
		mActivity = activity;
	}

	@Override
	protected Object doInBackground(Map<Integer, ExportItemValues>... params) {
		// Only the values are used; the Integer keys do not affect the order or the content of the
		// writes.
		for (ExportItemValues item : params[0].values()) {
			mActivity.insertContact(item.getName(), item.getPhone());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The toast shows even when the map was empty.
		mActivity.showShortText(R.string.exportSucces);
	}
}
