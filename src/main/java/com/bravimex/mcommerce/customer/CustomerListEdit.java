/*
 * Shows the customer list in edit mode: the same grouped, searchable expandable list as the
 * read-only list, plus buttons that lead to adding a customer, import, export, group management,
 * an upload task and a download dialog. onCreate hands the activity to the application. findView
 * then creates the views and the group and child lists the adapter is built on, and setListener
 * wires the buttons, the search box and the list. Search text goes to searchCoustomer, which fills
 * where and sets isSearch. refreshContactList then loads the customers, rebuilds the list and
 * clears the flag again. Both the back button and the back key call showOldCustomerList.
 */
package com.bravimex.mcommerce.customer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.adapter.ExpandCustomInfoAdapter;
import com.bravimex.mcommerce.db.CustomerHelper;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.listener.ExpandListListener;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.pojo.CustomNode;
import com.bravimex.mcommerce.task.CusUploadSynsTask;
import com.bravimex.mcommerce.ui.BaseActivity;
import com.bravimex.mcommerce.ui.ScreenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is showing Pre-Edit customers.
 */
public class CustomerListEdit extends BaseActivity {

	/**
	 * Custom back ImageView
	 */
	private ImageView imageReturn;
	/**
	 * Custom add ImageView
	 */
	private ImageView imageAddUser;
	/**
	 * Custom downloading Button
	 */
	private Button imageDownloading;
	/**
	 * Import Body
	 */
	private Button mImportCus;
	/**
	 * Export Body
	 */
	private Button mExport;
	/**
	 * Group Management Body
	 */
	private Button mGroup;
	/**
	 * Search Body 
	 */
	public EditText txtSearch;
	/**
	 * ExpandableListView Listener
	 */
	private ExpandListListener expandListener;
	/**
	 * ExpandableListView
	 */
	private ExpandableListView mCusExpandList;
	/**
	 * Custom Content of Customer
	 */
	private CustomerModel mPerson;
	/**
	 * ExpandCustomInfoAdapter
	 */
	private ExpandCustomInfoAdapter adapter = null;
	/**
	 * About Import or Export.
	 */
	private int mFunction = 0;
	/**
	 * Dialog
	 */
	public ProgressDialog m_Dialog = null;
	/**
	 * Whether to search
	 */
	public boolean isSearch = false;
	/**
	 * Name
	 */
	public String sName = null;
	/**
	 * Mobile Phone
	 */
	public String sPhone = null;
	/**
	 * Search Condition
	 */
	public String where = null;
	/**
	 * Data Container for Group Type
	 */
	private List<CustomNode> group = null;
	/**
	 * Data Container for Child Type
	 */
	private List<List<CustomNode>> child = null;
	/**
	 * Judgments matched the search.
	 */
	private boolean isShow = true;
	/**
	 * Sync Button
	 */
	private Button mCusBackup;
	/**
	 * For upload synchronously
	 */
	private CusUploadSynsTask mUpload;
	
	/**
	 * For get search condition
	 */
	public String mSeachTxt = "";
	/**
	 * Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.pre_edit_customer);
		// Hands this activity to the application object before any view exists.
		application.setCustomerListEdit(this);
		
		// Find View
		this.findView();
		
		// Find Listener
		this.setListener();
	}

	/**
	 * Find View
	 */
	public void findView() {

		mCusBackup = (Button)this.findViewById(R.id.mCusBackup);
		imageDownloading = (Button) this
				.findViewById(R.id.downloading);
		imageAddUser = (ImageView) this.findViewById(R.id.addcustomer);
		imageReturn = (ImageView) this.findViewById(R.id.backpage);
		mImportCus = (Button) this.findViewById(R.id.importCus);
		mExport = (Button) this.findViewById(R.id.export);
		mGroup = (Button) this.findViewById(R.id.group);
		txtSearch = (EditText) this.findViewById(R.id.txtSearch);
		// group and child are created before the adapter is built on them. Later they are cleared
		// and refilled in place and never replaced, so the adapter keeps the same instances.
		group = new ArrayList<CustomNode>();
		child = new ArrayList<List<CustomNode>>();
		mCusExpandList = (ExpandableListView) this.findViewById(R.id.expandableview);
		adapter = new ExpandCustomInfoAdapter(this, group, child);
		mCusExpandList.setAdapter(adapter);
		mCusExpandList.setGroupIndicator(null);
		mCusExpandList.setDivider(this.getResources().getDrawable(R.drawable.line));
		mCusExpandList.setChildDivider(this.getResources().getDrawable(R.drawable.line));
		mCusExpandList.setDividerHeight(2);
	}

	/**
	 * Setting Listener
	 */
	public void setListener() {
		
		// listener is a field initializer, so it already exists when this runs. All seven buttons
		// share it, and it tells them apart by view id. findView must run first, or these calls
		// hit null fields.
		mCusBackup.setOnClickListener(listener);
		imageDownloading.setOnClickListener(listener);
		mImportCus.setOnClickListener(listener);
		mExport.setOnClickListener(listener);
		mGroup.setOnClickListener(listener);
		imageReturn.setOnClickListener(listener);
		imageAddUser.setOnClickListener(listener);
		
		txtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke that leaves text in the box runs a new search, and an empty box
				// clears isSearch and reloads every customer.
				mSeachTxt = txtSearch.getText().toString();
				if (!TextUtils.isEmpty(mSeachTxt)) {
					searchCoustomer(mSeachTxt);
				} else {
					isSearch = false;
					refreshContactList();
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// One ExpandListListener, given this activity, handles both group clicks and child clicks.
		expandListener = new ExpandListListener(this);
		mCusExpandList.setOnGroupClickListener(expandListener);
		mCusExpandList.setOnChildClickListener(expandListener);
	}
	
	/**
	 * Click Listener for the buttons of this page
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The alpha animation starts on the tapped view before the view's action runs.
			v.startAnimation(Constants.Anim_Alpha);
			switch (v.getId()) {
			case R.id.backpage:
				// The back button leads to the same place as the back key in onKeyDown.
				ObjectPool.mApplication.getAssistantGroup().showOldCustomerList();
				break;

			case R.id.addcustomer:
				ObjectPool.mApplication.getAssistantGroup().showAddEditCus();
				break;

			case R.id.importCus:
				ObjectPool.mApplication.getAssistantGroup().showContactList();
				break;

			case R.id.export:
				ObjectPool.mApplication.getAssistantGroup().showExportContactList();
				break;

			case R.id.group:
				// Group management opens through ScreenManager, with this activity passed in,
				// rather than through AssistantGroup.
				ScreenManager.Instance().showGroupManageAct(CustomerListEdit.this);
				break;
				
			case R.id.mCusBackup:
				// A new CusUploadSynsTask, given this activity, is created and started on every
				// tap of the sync button.
				mUpload = new CusUploadSynsTask(CustomerListEdit.this);
				mUpload.execute();
				break;

			case R.id.downloading:
				// The downloading button opens the dialog that getPageAct() shows, with this
				// activity passed in.
				ObjectPool.mApplication.getPageAct().showUploadDialog(CustomerListEdit.this);
				break;

			}

		}
	};
	
	/**
	 * Return Customer
	 * @return
	 */
	public CustomerModel getPerson() {
		return mPerson;
	}
	
	/**
	 * About Functions of Import or Export
	 * @return
	 */
	public int getFunction() {
		return mFunction;
	}
	
	/**
	 * Show Failure
	 */
	public void toShow() {
		// Shows the mDownFail string as a short message through the inherited showShortText.
		this.showShortText(R.string.mDownFail);
	}
	
	/**
	 * Get Group,Child Category and Refresh CustomerList.
	 */
	public void refreshContactList() {
		group.clear();
		child.clear();
		int nGroup = 0;
		// With no pending search the full customer set is loaded; otherwise the where clause from
		// searchCoustomer limits it.
		if (!isSearch) {
			CustomerHelper.getCustomer();
		} else {
			CustomerHelper.getCustomer(where);
		}
		CusInitHelper mInit = CusInitHelper.Instance(this);
		// nGroup is the number of groups CusInitHelper placed in group, and it bounds the expand
		// loop below.
		nGroup = mInit.initGroupCategory(group, child);
		if (isSearch) {
			if (nGroup == 0) {
				// The no-match toast appears only on the first empty search in a row: for "ab" and
				// then "abc" with no hits it shows once, and any search with hits re-arms isShow.
				if (isShow) {
					this.showShortText(R.string.mNoFinder);
					isShow = false;
				}
			} else {
				isShow = true;
			}
			// Resetting the flag here means a refresh that searchCoustomer did not start always
			// shows the unfiltered list.
			isSearch = false;
		}
		for (int i = 0; i < nGroup; i++) {
			mCusExpandList.expandGroup(i);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Search Customer
	 */
	public void searchCoustomer(String mContent) {
		// Quotes are doubled so the text stays inside the SQL string literal
		String content = mContent == null ? null : mContent.replace("'", "''");
		where = "(tc.INITLETTER like '" + content + "%'";
		where += " or ";
		where += "tc." + "MOBILEPHONE_1" + " like " + "'%" + content + "%' or ";
		where += "tc." + "NAME" + " like " + "'" + content + "%') ";
		// For "07" the clause is (tc.INITLETTER like '07%' or tc.MOBILEPHONE_1 like '%07%' or
		// tc.NAME like '07%'), so the phone matches anywhere and the other two fields match only
		// as a prefix. The flag must be set before the refresh reads it.
		isSearch = true;
		this.refreshContactList();
	}
	
	/**
	 * Return ExpandableListView Adapter.
	 * @return
	 */
	public ExpandCustomInfoAdapter getAdapter() {
		return adapter;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consumes the back key and shows the earlier customer list in the parent
			// AssistantGroup. A parent of any other type makes the cast throw ClassCastException.
			AssistantGroup mParent = (AssistantGroup)getParent();
			mParent.showOldCustomerList();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
