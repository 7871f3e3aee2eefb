/*
 * Reads every phone entry from the contacts provider on a background thread. It keys each entry as
 * a running index plus "C" in cursor order and hands the map to the import list on the main
 * thread.
 */
package com.bravimex.mcommerce.task;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.bravimex.mcommerce.customer.ContactsListItem;
import com.bravimex.mcommerce.model.SyncCustomer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 读取手机通讯录，按 "序号C" 为键交给导入列表。
 */
public class ReadContactsTask extends AsyncTask<String, String, Map<String, SyncCustomer>> {

	private ContactsListItem mContactsListItem;

	public ReadContactsTask(ContactsListItem contactsListItem) {
		mContactsListItem = contactsListItem;
	}

	@Override
	protected Map<String, SyncCustomer> doInBackground(String... params) {
		// LinkedHashMap keeps cursor order, and the keys "0C", "1C", and so on let SelectAllTask
		// look entries up by position.
		Map<String, SyncCustomer> contacts = new LinkedHashMap<String, SyncCustomer>();
		// Phone rows come one per number, so a contact with two numbers yields two entries sharing
		// one contact id.
		Cursor cursor = mContactsListItem.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
		// With no cursor the map stays empty, and refreshContactList still receives it.
		if (cursor != null) {
			int index = 0;
			while (cursor.moveToNext()) {
				SyncCustomer customer = new SyncCustomer();
				customer.setmCid(cursor.getString(0));
				customer.setmName(cursor.getString(1));
				customer.setmPhone(cursor.getString(2));
				// The index counts rows, not contacts; for example, three numbers give keys 0C,
				// 1C, and 2C.
				contacts.put(index + "C", customer);
				index++;
			}
			cursor.close();
		}
		return contacts;
	}

	@Override
	protected void onPostExecute(Map<String, SyncCustomer> result) {
		super.onPostExecute(result);
		mContactsListItem.refreshContactList(result);
	}
}
