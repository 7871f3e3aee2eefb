/*
 * Lists customers with check marks and exports the checked ones to the device contacts through
 * ContactsContract. The selection lives in two collections handed to ExportListAdapter:
 * isCheckedList, holding one flag per row of modelList, and mContactMap, which maps a row position
 * to the ExportItemValues built by initMap. refreshContactList replaces the list and clears both
 * collections, and the select-all, cancel and back buttons set or clear them together. Export
 * walks mContactMap: a selected customer whose display name already exists in the contacts goes to
 * the page activity's choice dialog, while any other is written at once by insertContact.
 */
package com.bravimex.mcommerce.customer;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.adapter.ExportListAdapter;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.main.PageActivity;
import com.bravimex.mcommerce.model.CustomerBean;
import com.bravimex.mcommerce.model.ExportItemValues;
import com.bravimex.mcommerce.task.ExportContactsTask;
import com.bravimex.mcommerce.task.InsertContactsTask;
import com.bravimex.mcommerce.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class QueryExportActivity extends BaseActivity {

	public ListView mCusList;
	private ImageView mBack;
	private Button all, cancel, mExport;
	private ExportListAdapter mExportAdapter;
	private PageActivity mActivity;

	private ContentResolver mContentResolver;

	// 存放从页面上选中的联系人
	public Map<Integer, ExportItemValues> mContactMap = new HashMap<Integer, ExportItemValues>();
	private List<CustomerBean> modelList = new ArrayList<CustomerBean>(); // 客户信息
	/**
	 * Kept at the same length and order as modelList by refreshContactList; the select-all, cancel
	 * and back handlers read and set it by row index.
	 */
	private List<Boolean> isCheckedList = new ArrayList<Boolean>(); // 是否被选中
	/**
	 * These fields are reset at the start of each call to initMap, so a customer with a null field
	 * gets an empty value.
	 */
	private String name = "";
	private String phone = "";
	private String fax = "";
	private String homeMobile = "";
	private String workMobile = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.export_customer);
		mContentResolver = getContentResolver();
		
		findView();
		
		// 设定监听器
		setListener();
	}

	public void findView() {
		// ListView初始化
		mCusList = (ListView) findViewById(R.id.listView);
		mCusList.setDivider(getResources().getDrawable(R.drawable.line));
		mExportAdapter = new ExportListAdapter(this, isCheckedList, mContactMap);
		mCusList.setAdapter(mExportAdapter);
		// 返回键
		mBack = (ImageView) findViewById(R.id.mBack);
		// 全部导出
		mExport = (Button) findViewById(R.id.mExport);
		// 全选
		all = (Button) findViewById(R.id.select_All);
		// 取消全选
		cancel = (Button) findViewById(R.id.cancel_All);
	}

	/**
	 * 得到最新客户信息
	 */
	public void initData() {
		ExportContactsTask mET = new ExportContactsTask(this);
		mET.execute();
	}

	public void refreshContactList(List<CustomerBean> modelList) {
		// Any earlier selection refers to positions in the old list, so it is dropped before the
		// new list is stored and every row starts unchecked.
		mContactMap.clear();
		
		this.modelList = modelList;

		isCheckedList.clear();
		for (int j = 0; j < modelList.size(); j++) {
			isCheckedList.add(false);
		}

		mExportAdapter.setCusList(modelList);
		mExportAdapter.notifyDataSetChanged();

	}

	public void setListener() {
		ButtonListener mListener = new ButtonListener();
		cancel.setOnClickListener(mListener);
		all.setOnClickListener(mListener);
		mExport.setOnClickListener(mListener);
		mBack.setOnClickListener(mListener);
	}

	class ButtonListener implements View.OnClickListener {
		public void onClick(View v) {
			v.startAnimation(Constants.Anim_Alpha);
			switch (v.getId()) {
			// 返回键
			case R.id.mBack:
				// Back clears both the map and the flags before switching to the old-customer
				// list, so the selection does not carry over.
				mContactMap.clear();
				for (int i = 0; i < modelList.size(); i++) {
					if (isCheckedList.get(i)) {
						isCheckedList.set(i, false);
					}
				}
				ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				break;
			case R.id.select_All:
				mContactMap.clear();
				// Every row is marked and mapped, e.g. three customers give keys 0, 1 and 2, each
				// with a fresh ExportItemValues from initMap.
				for (int i = 0; i < modelList.size(); i++) {
					isCheckedList.set(i, true);
					// 添加选中的客户数据
					mContactMap.put(i, initMap(i));
					mExportAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.cancel_All:
				mContactMap.clear();
				for (int i = 0; i < modelList.size(); i++) {
					if (isCheckedList.get(i)) {
						isCheckedList.set(i, false);
					}
				}
				mExportAdapter.notifyDataSetChanged();
				break;
			// 所有选中客户导出到手机通讯录
			case R.id.mExport:
				// At least one customer must be selected; otherwise a short message is shown and
				// nothing is written to the contacts.
				if (mContactMap == null || mContactMap.size() <= 0) {
					showShortText(getString(R.string.mAtLeastOneCusOut));
					return;
				} else {
					List<ExportItemValues> customerList = new ArrayList<ExportItemValues>();
					Cursor mCursor;
					for (Iterator<ExportItemValues> i = mContactMap.values().iterator(); i.hasNext();) {
						ExportItemValues tmpValue = i.next();
						// An existing contact is detected only by an exact DISPLAY_NAME match on
						// the selected customer's name.
						mCursor = mContentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, "DISPLAY_NAME = ?", new String[] { String.valueOf(tmpValue.getName()) }, null);
						// A name already in the contacts is collected for the user to decide on; a
						// new name is inserted at once with only its name and phone, so fax and
						// the home and work numbers are not written on this path.
						if (mCursor != null && mCursor.getCount() > 0) {
							customerList.add(tmpValue);
							mCursor.close();
						} else
							insertContact(tmpValue.getName(), tmpValue.getPhone());
					}
					mActivity = ObjectPool.mApplication.getPageAct();
					// The choice dialog appears only when at least one selected name matched an
					// existing contact.
					if (customerList.size() > 0) {
						mActivity.makeChoiceExportDialog(customerList);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	// 后台将选中的联系人存入通讯录
	public void insertAction() {
		InsertContactsTask insertContactTask = new InsertContactsTask(
				QueryExportActivity.this);
		// The whole selection map, keyed by row position, is passed to InsertContactsTask.
		insertContactTask.execute(mContactMap);
	}
	
	/**
	 * Builds an export record from the customer at mPos; a null customer gets empty values for
	 * every field.
	 */
	public ExportItemValues initMap(int mPos) {
		ExportItemValues exportItem = new ExportItemValues();
		name = phone = fax = homeMobile = workMobile = "";
		// Each present field is converted with toString and absent ones stay empty, e.g. a
		// customer with only a name yields that name and four empty strings.
		if (modelList.get(mPos) != null) {
			if (modelList.get(mPos).getWorkPhone() != null) {
				workMobile = modelList.get(mPos).getWorkPhone().toString();
			}
			if (modelList.get(mPos).getHomePhone() != null) {
				homeMobile = modelList.get(mPos).getHomePhone().toString();
			}
			if (modelList.get(mPos).getFax() != null) {
				fax = modelList.get(mPos).getFax().toString();
			}
			if (modelList.get(mPos).getNumber() != null) {
				phone = modelList.get(mPos).getNumber().toString();
			}
			if (modelList.get(mPos).getName() != null) {
				name = modelList.get(mPos).getName().toString();
			}
		}
		exportItem.setName(name);
		exportItem.setPhone(phone);
		exportItem.setFax(fax);
		exportItem.setHomeMobile(homeMobile);
		exportItem.setWorkMobile(workMobile);

		return exportItem;
	}

	/**
	 * 传如联系人姓名及手机号，存入手机通讯录
	 * 
	 * @param name
	 *            姓名
	 * @param phone
	 *            手机号
	 */
	public void insertContact(String name, String phone) {
		// One ContentValues is reused for all three inserts and cleared in between, so columns
		// from one row do not leak into the next.
		ContentValues values = new ContentValues();
		// 将空值插入到RawContacts.CONTENT_URI表中，目的只是为了返回一个新生成的rawContactId
		Uri rawContactUri = mContentResolver.insert(ContactsContract.RawContacts.CONTENT_URI,
				values);

		// rawContactUri最后面的一串数字正是其在表中的id。

		long rawContactsId = ContentUris.parseId(rawContactUri);
		// The raw contact id parsed from the returned URI links the name row and the phone row
		// below to that new contact.
		values.clear();
		// 将获取到姓名插入到Structuredname表中
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
		// MIMETYPE tells the contacts provider what kind of data row this is; a StructuredName row
		// stores the display name.
		values
				.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
		values
				.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
		mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
		values.clear();
		// 获取到手机型号插到相应字段
		values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactsId);
		// A second data row under the same raw contact id stores the phone number.
		values.put(ContactsContract.Data.MIMETYPE,
				ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone);
		mContentResolver.insert(ContactsContract.Data.CONTENT_URI, values);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here and passed to the hosting AssistantGroup; the cast requires
			// this activity to run inside that group.
			AssistantGroup mParent = (AssistantGroup)getParent();
			mParent.showPreEditCustomer();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public void showDialog() {
		// 拦截返回键
		DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true for back keeps the dialog open, so it closes only through its
				// buttons.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					
					return true;
				}
				return false;
			}
		};
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.notice);
		dialog.setIcon(R.drawable.img6);
		dialog.setMessage(R.string.mSureExport);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		// 确定
		dialog.setPositiveButton(R.string.confirm, listener);
		// 取消
		dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				 dialog.dismiss();
			}
		});
		dialog.setOnKeyListener(keyListener);
		dialog.show();
	}
}
