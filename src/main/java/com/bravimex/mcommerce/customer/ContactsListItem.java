/*
 * Lets the user pick contacts from the sync table and import them as customers. `initData` starts
 * `ReadContactsTask`. The `refreshContactList` variants fill `mContactMap`, keyed "0C", "1C" and
 * so on, plus `isCheckedList`, which the `ContactAdapter` shares. Ticking a row goes through
 * `initCheckedContacts`, which files the pick under `mNewCustomer` or `mOldCustomer` depending on
 * whether a customer with that name exists. "Select all" sets `StringPool.isChoosed` and runs
 * `SelectAllTask`; `setTrueList` replaces both pick maps and ticks every row. Import either
 * rebuilds from every contact or copies the picks into `newCus`/`oldCus`, then opens the page
 * activity's import dialog.
 */
package com.bravimex.mcommerce.customer;

import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.adapter.ContactAdapter;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.model.SyncCustomer;
import com.bravimex.mcommerce.task.ReadContactsTask;
import com.bravimex.mcommerce.task.SelectAllTask;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.webclient.CnToSpell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsListItem extends BaseActivity {

	
	private ListView mContactList;
	
	private Button mSelectAll;
	private Button mCancel;
	private Button mImport;
	private ContactAdapter mContactAdapter;
	
	/**
	 * Every lookup rebuilds the key as position + "C", so keys must run from 0 to size-1 without
	 * gaps.
	 */
	private Map<String, SyncCustomer> mContactMap = new HashMap<String, SyncCustomer>();
	private int mIndex = 0;
	
	private ButtonListener mListener;
	private ImageView mBack;
	public List<CustomerModel> newCus = new ArrayList<CustomerModel>();
	public List<CustomerModel> oldCus = new ArrayList<CustomerModel>();
	private Map<Integer, CustomerModel> mNewCustomer = new HashMap<Integer, CustomerModel>();
	private Map<Integer, CustomerModel> mOldCustomer = new HashMap<Integer, CustomerModel>();
	
	/**
	 * Given to the adapter by reference, so changes here show after `notifyDataSetChanged`.
	 * `set()` needs the entries to exist already; `refreshContactList(Map)` adds them, for example
	 * three false flags for three contacts.
	 */
	private List<Boolean> isCheckedList = new ArrayList<Boolean>();
	
	private boolean isSetMax = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.contact_view);

		// 想应用程序的全局变量中注入类的实力
		ObjectPool.mApplication.setmContact(this);
		// 找控件
		findView();
		// 为控件设单击监听器
		setListener();
		
		initData();
	}

	public void initData() {
		ReadContactsTask readContactTask = new ReadContactsTask(this);
		readContactTask.execute();
	}
	/**
	 * 实例化各个组件,并且进行初始化
	 */
	public void findView() {
		
		mContactList = (ListView) this.findViewById(R.id.mContactList);
		mContactList.setDivider(this.getResources().getDrawable(
				R.drawable.line));
		mSelectAll = (Button) this.findViewById(R.id.select_All);
		mCancel = (Button) this.findViewById(R.id.cancel_All);
		
		mContactAdapter = new ContactAdapter(this, isCheckedList);
		mContactList.setAdapter(mContactAdapter);
		
		mBack = (ImageView)this.findViewById(R.id.mBack);
		mImport = (Button) this.findViewById(R.id.mImport);
		
		
	}

	public void setListener() {
		mListener = new ButtonListener();
		mSelectAll.setOnClickListener(mListener);
		mCancel.setOnClickListener(mListener);
		mBack.setOnClickListener(mListener);

		mImport.setOnClickListener(mListener);
	
	
	}
	/**
	 * resetAllCheckBox(重置所有按钮是unChecked状态)
	 */
	public void resetAllCheckBox(){
		// Flags are cleared before the map, because the loop bound is the map's size; clearing the
		// map first would leave every flag set.
		for (int i = 0; i < mContactMap.size(); i++) {
			isCheckedList.set(i, false);
		}
		
		mNewCustomer.clear();
		mOldCustomer.clear();
		
		newCus.clear();
		oldCus.clear();
		
		mContactMap.clear();
		mContactAdapter.notifyDataSetChanged();
	}
	public void refreshContactList() {

		
		mContactMap.clear();
		
		Cursor mSycCursor = DatabaseConstant.mDBAdapter.getSyncCustomers();
		// An empty sync table disables import and back and shows a message; the adapter still
		// receives the emptied map.
		if (!mSycCursor.moveToFirst()) {
			mImport.setEnabled(false);
			mBack.setEnabled(false);
			this.showShortText(R.string.noContactMsg);
		} else {
			do {
				SyncCustomer mCus = new SyncCustomer();
				mCus.setmCid(mSycCursor.getString(mSycCursor
						.getColumnIndex("CUS_SYNC_ROW_ID")));
				mCus.setmName(mSycCursor.getString(mSycCursor
						.getColumnIndex("CUS_SYNC_NAME")));
				mCus.setmPhone(mSycCursor.getString(mSycCursor
						.getColumnIndex("CUS_SYNC_NUMBER")));
				mContactMap.put(mIndex + "C", mCus);
				mIndex++;
			} while (mSycCursor.moveToNext());
		}
		if (mSycCursor != null) {
			mSycCursor.close();
		}
		DatabaseConstant.mDBAdapter.clear();
		mContactAdapter.setListData(mContactMap);
		mContactAdapter.notifyDataSetChanged();	
		
			
	}

	/**
	 * refresh contact list 2
	 * @param mContactMap
	 */
	public void refreshContactList(Map<String, SyncCustomer> mContactMap) {
		this.mContactMap = mContactMap;
		// Appends one false per contact rather than resetting the list, so the list grows if this
		// is called again without clearing.
		for(int i =0; i<mContactMap.size(); i++){
			isCheckedList.add(false);
		}
		mContactAdapter.setListData(mContactMap);
		mContactAdapter.notifyDataSetChanged();
		
		
	}

	/**
	 * Replaces both pick maps outright and ticks every row up to the map's size.
	 */
	public void setTrueList(Map<Integer, CustomerModel> mNewCustomer, Map<Integer, CustomerModel> mOldCustomer){
		this.mNewCustomer = mNewCustomer;
		this.mOldCustomer = mOldCustomer;
		for(int i=0; i<mContactMap.size(); i++){
			isCheckedList.set(i, true);
		}
		mContactAdapter.notifyDataSetChanged();
	}
	/**
	 * init Checked Contacts
	 * @param isChecked
	 * @param position
	 */
	public void initCheckedContacts(boolean isChecked, int position){
		CustomerModel importItem = new CustomerModel();	
		if(isChecked){
			importItem.setMobilePhone1(mContactMap.get(position + "C")
					.getmPhone());
			importItem.setName(mContactMap.get(position + "C").getmName());
			importItem.setFirstLetterGroup(CnToSpell
					.String2Alpha((mContactMap.get(position + "C")
							.getmName())));
			// An empty id from the lookup is treated as "no customer with this name yet".
			String mId = DatabaseConstant.mDBAdapter
					.getCustomerByName((mContactMap.get(position + "C")
							.getmName()));

			// Example: ticking row 2 for a name whose stored id is "17" puts a model with that id
			// under key 2 of `mOldCustomer`; an unknown name goes to `mNewCustomer` instead.
			if (!"".equalsIgnoreCase(mId)) {
				importItem.setCusId(mId);
				mOldCustomer.put(position, importItem);
			} else {
				mNewCustomer.put(position, importItem);
			}
			isCheckedList.set(position, true);
		}else{
			// Unticking removes the row from both maps and drops the select-all mode, so import
			// then uses the individual picks.
			mNewCustomer.remove(position);
			mOldCustomer.remove(position);
			isCheckedList.set(position, false);
			StringPool.isChoosed = false;
		}
	}
	/**
	 * ButtonListener(设置按钮的单击监听)
	 */
	class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			v.startAnimation(Constants.Anim_Alpha);
			switch (v.getId()) {
			case R.id.mBack:
				AssistantGroup mParent = (AssistantGroup) getParent();
				mParent.showOldCustomerList();
				break;
			case R.id.select_All:			
				StringPool.isChoosed = true;
				SelectAllTask mST = new SelectAllTask(ContactsListItem.this);
				mST.execute(mContactMap);
				break;

			case R.id.cancel_All:
				StringPool.isChoosed = false;
				for (int i = 0; i < mContactMap.size(); i++) {
					isCheckedList.set(i, false);
				}
				mNewCustomer.clear();
				mOldCustomer.clear();
				mContactAdapter.notifyDataSetChanged();
				break;

			case R.id.mImport:
				// At least one pick in either map is needed, whether it came from single ticks or
				// from `setTrueList`.
				if(mNewCustomer.size() == 0 && mOldCustomer.size() == 0){
					showShortText(getString(R.string.mAtLeastOneCusIn));
				}else{
					// Select-all path: every contact is rebuilt from `mContactMap`. Names with no
					// stored customer are inserted into the database right away instead of going
					// to `newCus`; existing ones go to `mOldCustomer` and `oldCus`.
					if(StringPool.isChoosed){
						StringPool.isChoosed = false;
						mNewCustomer.clear();
						mOldCustomer.clear();
						for(int i =0 ; i<mContactMap.size(); i++){
							CustomerModel mItem = new CustomerModel();
							mItem.setMobilePhone1(mContactMap.get(i + "C").getmPhone());
							String mName = mContactMap.get(i + "C").getmName();
							mItem.setName(mName);
							mItem.setFirstLetterGroup(CnToSpell
									.String2Alpha(mContactMap.get(i + "C").getmName()));
							String mCusId = DatabaseConstant.mDBAdapter.getCustomerByName(mName);
							if("".equalsIgnoreCase(mCusId)){
								DatabaseConstant.mDBAdapter.insertCusFromContact(mItem);
							}else{
								mItem.setCusId(mCusId);
								mOldCustomer.put(i, mItem);
								oldCus.add(mItem);
							}
						}	
						
					}else{
						// Manual path: the picks are appended, so `newCus` and `oldCus` keep
						// earlier entries until `resetAllCheckBox` clears them.
						for(CustomerModel item : mNewCustomer.values()){
							newCus.add(item);
						}
						for(CustomerModel item : mOldCustomer.values()){
							oldCus.add(item);
						}
						
					}
					ObjectPool.mApplication.getPageAct().showImportContactDialog(ContactsListItem.this);
				}				
				break;

			default:
				break;
			}
		}

	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the parent's pre-edit customer view, while the on-screen back button
		// opens the old customer list.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AssistantGroup mParent = (AssistantGroup) getParent();
			mParent.showPreEditCustomer();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
