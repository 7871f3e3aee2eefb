/*
 * Reads every customer from the local database into a list of CustomerBean objects holding id,
 * mobile number, name and type description. This runs in the background under a loading view. It
 * then dismisses the view and passes the list to the export screen for display.
 */
package com.bravimex.mcommerce.task;

import android.database.Cursor;
import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.QueryExportActivity;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.model.CustomerBean;

import java.util.ArrayList;
import java.util.List;

public class ExportContactsTask extends AsyncTask<String, Integer, String> {
	private QueryExportActivity mBAct;

	private PageActivity mPa;
	private Cursor mCusCursor;

	/**
	 * Filled by readContacts and never cleared, so each task instance delivers one load; an
	 * AsyncTask instance can be executed only once.
	 */
	private List<CustomerBean> modelList = new ArrayList<CustomerBean>();

	public ExportContactsTask(QueryExportActivity act) {
		mBAct = act;
	}

	@Override
	protected void onPreExecute() {
		mPa = ObjectPool.mApplication.getPageAct();
		PageActivity.makeView(mPa, mPa.getString(R.string.mLoadingTitle), 
				mPa.getString(R.string.mLoadingCusInfoMsg));
	}

	@Override
	protected String doInBackground(String... params) {
		
		readContacts();
		publishProgress(new Integer(0));

		return "true";
	}

	@Override
	protected void onPostExecute(String result) {
		
		PageActivity.dismiss();
		// Runs on the UI thread after readContacts has filled modelList, so the screen gets the
		// complete list.
		mBAct.refreshContactList(modelList);
	}

	/**
	 * 读取联系人数据，存入 CustomerBean List。
	 */
	private void readContacts() {
		mCusCursor = DatabaseConstant.mDBAdapter.getAllCustomers();
		// An empty result leaves modelList empty, and the screen receives an empty list.
		if (mCusCursor.moveToFirst()) {
			do {
				CustomerBean cus = new CustomerBean();
				cus.setId(mCusCursor.getString(mCusCursor.getColumnIndex("id")));
				if (mCusCursor.getString(mCusCursor.getColumnIndex("MOBILEPHONE_1")) != "") {
					cus.setNumber(mCusCursor.getString(mCusCursor.getColumnIndex("MOBILEPHONE_1")));
				} else {
					cus.setNumber("");
				}
				if (mCusCursor.getString(mCusCursor.getColumnIndex("NAME")) != "") {
					cus.setName(mCusCursor.getString(mCusCursor.getColumnIndex("NAME")));
				} else {
					cus.setName("");
				}
				if (mCusCursor.getString(mCusCursor.getColumnIndex("TYPE_DESC")) != "") {
					cus.setCustType(mCusCursor.getString(mCusCursor.getColumnIndex("TYPE_DESC")));
				} else {
					cus.setCustType("");
				}
				modelList.add(cus);

			} while (mCusCursor.moveToNext());
		}
		// The cursor is closed and the field cleared before the shared adapter is cleared.
		if (mCusCursor != null) {
			mCusCursor.close();
			mCusCursor = null;
		}
		DatabaseConstant.mDBAdapter.clear();
	}
	
}
