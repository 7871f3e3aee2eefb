/*
 * Imports contacts on a background thread. The first list in params is added as new customers and
 * the second updates existing records. Back on the main thread, the list's checkboxes are cleared
 * and a toast confirms the upload.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.customer.ContactsListItem;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.model.CustomerModel;

import java.util.List;

/**
 * 导入通讯录联系人：新客户新增，老客户更新，完成后清空选择。
 */
public class InsertSyncTask extends AsyncTask<List<CustomerModel>, String, Object> {

	private ContactsListItem mContactsListItem;

	public InsertSyncTask(ContactsListItem contactsListItem) {
		mContactsListItem = contactsListItem;
	}

	@Override
	protected Object doInBackground(List<CustomerModel>... params) {
		// The caller must pass two lists in this order, new customers then existing ones. With a
		// single argument, params[1] does not exist.
		for (CustomerModel customer : params[0]) {
			DatabaseConstant.mDBAdapter.insertCusFromContact(customer);
		}
		for (CustomerModel customer : params[1]) {
			DatabaseConstant.mDBAdapter.updateCusRecord(customer);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Clearing the checkboxes before the toast leaves nothing selected for a repeated import.
		mContactsListItem.resetAllCheckBox();
		mContactsListItem.showShortText(R.string.mUploadSucces);
	}
}
