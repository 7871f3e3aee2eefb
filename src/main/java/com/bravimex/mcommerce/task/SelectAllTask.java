/*
 * Sorts the contacts read by ReadContactsTask into new and existing customers on a background
 * thread. It looks each contact up by name in the database. Both maps are keyed by list position
 * and handed to the contact list on the main thread, which marks them all selected.
 */
package com.bravimex.mcommerce.task;

import android.os.AsyncTask;

import com.bravimex.mcommerce.customer.ContactsListItem;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.model.SyncCustomer;
import com.bravimex.mcommerce.webclient.CnToSpell;

import java.util.HashMap;
import java.util.Map;

/**
 * 全选通讯录联系人：已是客户（同名）的放入老客户，其余放入新客户，完成后全部勾选。
 */
public class SelectAllTask extends AsyncTask<Map<String, SyncCustomer>, String, Object> {

	private ContactsListItem mContactsListItem;

	private Map<Integer, CustomerModel> mNewCustomer = new HashMap<Integer, CustomerModel>();

	private Map<Integer, CustomerModel> mOldCustomer = new HashMap<Integer, CustomerModel>();

	public SelectAllTask(ContactsListItem contactsListItem) {
		mContactsListItem = contactsListItem;
	}

	@Override
	protected Object doInBackground(Map<String, SyncCustomer>... params) {
		Map<String, SyncCustomer> contacts = params[0];
		// Walks the positions 0 to size minus 1 and rebuilds the "iC" keys that ReadContactsTask
		// assigned. A key that is absent is skipped.
		for (int i = 0; i < contacts.size(); i++) {
			SyncCustomer contact = contacts.get(i + "C");
			if (contact == null) {
				continue;
			}
			CustomerModel item = new CustomerModel();
			item.setMobilePhone1(contact.getmPhone());
			item.setName(contact.getmName());
			// The first-letter group is derived from the name so that the customer sorts into an
			// index group.
			item.setFirstLetterGroup(CnToSpell.String2Alpha(contact.getmName()));
			String id = DatabaseConstant.mDBAdapter.getCustomerByName(contact.getmName());
			// Any id other than the empty string marks an existing customer, and the id is kept so
			// that the update hits that record. For example, a contact at position 2 with a known
			// name goes into mOldCustomer under key 2.
			if (!"".equalsIgnoreCase(id)) {
				item.setCusId(id);
				mOldCustomer.put(i, item);
			} else {
				mNewCustomer.put(i, item);
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The maps are filled only on the background thread and read here after it completes.
		mContactsListItem.setTrueList(mNewCustomer, mOldCustomer);
	}
}
