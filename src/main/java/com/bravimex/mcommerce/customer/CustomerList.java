/*
 * Shows customers in an expandable list of groups and their children, with a search box that
 * filters the list as the user types. onCreate hands the activity to the application and calls
 * CustomerHelper.initCusTypes, then builds the views and listeners. Each text change either calls
 * searchCoustomer, which builds a SQL condition in where and sets isSearch, or clears isSearch.
 * Both paths end in refreshCusList, which loads customers through CustomerHelper and has
 * CusInitHelper refill the two lists the adapter was built on. isSearch is set by a search and
 * cleared by the refresh that follows it, so only that one refresh is filtered.
 */
package com.bravimex.mcommerce.customer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.ExpandCustomInfoAdapter;
import com.bravimex.mcommerce.db.CustomerHelper;
import com.bravimex.mcommerce.listener.CusListItemListener;
import com.bravimex.mcommerce.listener.ExpandListListener;
import com.bravimex.mcommerce.main.AssistantGroup;
import com.bravimex.mcommerce.pojo.CustomNode;
import com.bravimex.mcommerce.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is get all customers.
 */
public class CustomerList extends BaseActivity {

	/**
	 * Custom back ImageView
	 */
	private ImageView mCusListBack;
	/**
	 * Edit ImageView
	 */
	private ImageView mCusListEdit;
	/**
	 * Add ImageView
	 */
	private ImageView mCusAddView;
	/**
	 * This is the ExpandableListView
	 */
	private ExpandableListView mCusExpandList;
	/**
	 * Custom List Listener
	 */
	private CusListItemListener mListener;
	/**
	 * Expand List Listener
	 */
	private ExpandListListener mExpandListener;
	/**
	 * ExpandableListView Adapter
	 */
	private ExpandCustomInfoAdapter mCusAdapter;
	/**
	 * Dialog
	 */
	public ProgressDialog m_Dialog = null;
	/**
	 * Whether to search
	 */
	public boolean isSearch = false;
	/**
	 * Search Condition
	 */
	public String where = null;
	/**
	 * Search EditText
	 */
	public EditText mSearchEditText;
	/**
	 * Data Container for Group Type
	 */
	private List<CustomNode> mGroupValue;
	/**
	 * Data Container for Child Type
	 */
	private List<List<CustomNode>> mChildValue;
	/**
	 * Name
	 */
	public String sName = null;
	/**
	 * Mobile Phone
	 */
	public String sPhone = null;
	/**
	 * Judgments matched the search.
	 */
	private boolean isShow = true;

	/**
	 * For get search condition
	 */
	private String mSeachTxt = "";

	/**
	 * Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.customerlist);
		// Hands this activity to the application object before any view is looked up.
		application.setCustomerList(this);
		CustomerHelper.initCusTypes();
		
		// Find View
		this.findView();
		
		// Find Listener
		this.setListner();
		
	}

	/**
	 * Find View
	 */
	public void findView() {
		// These two list instances are given to the adapter below, and refreshCusList only clears
		// and refills them, so the adapter keeps working on the same objects.
		mGroupValue = new ArrayList<CustomNode>();
		mChildValue = new ArrayList<List<CustomNode>>();
		mCusListBack = (ImageView) this.findViewById(R.id.mCusListBack);
		mCusListEdit = (ImageView) this.findViewById(R.id.mCusListEdit);
		mCusAddView = (ImageView) this.findViewById(R.id.mCusAddView);
		mCusExpandList = (ExpandableListView) this.findViewById(R.id.mCusExpandList);
		mCusAdapter = new ExpandCustomInfoAdapter(this, mGroupValue, mChildValue);
		// A null indicator removes the default expand arrow from group rows.
		mCusExpandList.setGroupIndicator(null);
		mCusExpandList.setDivider(this.getResources().getDrawable(R.drawable.line));
		mCusExpandList.setChildDivider(this.getResources().getDrawable(R.drawable.line));
		mCusExpandList.setDividerHeight(2);
		mCusExpandList.setAdapter(mCusAdapter);
		mSearchEditText = (EditText)this.findViewById(R.id.mSearchEditText);
	}

	/**
	 * Setting Listener
	 */
	public void setListner() {
		mListener = new CusListItemListener();
		mCusListBack.setOnClickListener(mListener);
		mCusAddView.setOnClickListener(mListener);
		mCusListEdit.setOnClickListener(mListener);
		// A single ExpandListListener, given this activity, handles both group clicks and child
		// clicks.
		mExpandListener = new ExpandListListener(this);
		mCusExpandList.setOnGroupClickListener(mExpandListener);
		mCusExpandList.setOnChildClickListener(mExpandListener);
		mSearchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Any non-empty text runs a filtered search on every keystroke, and clearing the
				// box drops the filter and reloads the full list.
				mSeachTxt = mSearchEditText.getText().toString();
				if (!TextUtils.isEmpty(mSeachTxt)) {
					searchCoustomer(mSeachTxt);
				} else {
					isSearch = false;
					refreshCusList();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Get Group,Child Category and Refresh CustomerList.
	 */
	public void refreshCusList() {

		mGroupValue.clear();
		mChildValue.clear();
		int nGroup = 0;
		// Chooses between the full load and the one limited by where, which searchCoustomer fills.
		if (!isSearch) {
			CustomerHelper.getCustomer();
		} else {
			CustomerHelper.getCustomer(where);
		}
		CusInitHelper mInit = CusInitHelper.Instance(this);
		nGroup = mInit.initGroupCategory(mGroupValue, mChildValue);
		// isShow keeps the no-match toast from repeating: typing "zq" and then "zqx" with no
		// matches shows it once, and the next search that finds a group re-arms it.
		if (isSearch) {
			if (nGroup == 0) {
				if (isShow) {
					this.showShortText(R.string.mNoFinder);
					isShow = false;
				}
			} else {
				isShow = true;
			}
			// Cleared here, so any later refresh loads everything unless a new search sets the
			// flag again.
			isSearch = false;
		}
		// Groups 0 to nGroup-1 are opened so every customer row is visible without a tap.
		for (int i = 0; i < nGroup; i++) {
			mCusExpandList.expandGroup(i);
		}
		mCusAdapter.notifyDataSetChanged();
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
		// The condition matches INITLETTER and NAME by prefix and MOBILEPHONE_1 anywhere; for "Li"
		// it reads (tc.INITLETTER like 'Li%' or tc.MOBILEPHONE_1 like '%Li%' or tc.NAME like
		// 'Li%'). The flag must be set before the refresh, because the refresh reads it.
		isSearch = true;
		this.refreshCusList();
	}
    
	/**
	 * Return ExpandableListView Adapter.
	 * @return
	 */
	public ExpandCustomInfoAdapter getAdapter() {
		return mCusAdapter;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and has the parent AssistantGroup show its assistant view instead
		// of letting the activity finish. A parent of any other type makes the cast throw
		// ClassCastException.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AssistantGroup mParent = (AssistantGroup)getParent();
			mParent.showMyAssistant();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
