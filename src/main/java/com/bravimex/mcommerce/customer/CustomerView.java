/*
 * Shows the customers in ObjectPool.mCustomers under headings made from the first character of
 * each customer's first-letter group. onCreate first checks the database for ADA customers and
 * finishes with a message when there are none, then builds the list and fills it. refreshCusList
 * calls CustomerHelper.getADACustomer and collects the distinct heading keys in mHeadAlphamerics.
 * It then builds one group node and one child list per key, so mGroup and mChild stay
 * index-aligned. sortBy is only ever 0 here, which makes the first character the key.
 */
package com.bravimex.mcommerce.customer;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.adapter.ExpandCustomInfoAdapter;
import com.bravimex.mcommerce.db.CustomerHelper;
import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.listener.ExpandListListener;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.pojo.CustomNode;
import com.bravimex.mcommerce.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is get all customer by check.
 */
public class CustomerView extends BaseActivity {

	/**
	 * This is the ExpandableListView
	 */
	private ExpandableListView mCusList;
	/**
	 * Expand List Listener
	 */
	private ExpandListListener mListListener;
	/**
	 * ExpandableListView Adapter
	 */
	private ExpandCustomInfoAdapter mCusAdapter = null;
	/**
	 * Sort Type
	 */
	private int sortBy = 0;

	/**
	 * Data Container for Group Type
	 */
	private List<CustomNode> mGroup = null;

	/**
	 * Data Container for Child Type
	 */
	private List<List<CustomNode>> mChild = null;

	/**
	 * Store alphamerics
	 */
	private ArrayList<String> mHeadAlphamerics = new ArrayList<String>();

	/**
	 * Create
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.customerview);
		// finish() inside checkCustomers does not end onCreate, so findView and refreshCusList
		// still run when no customer exists.
		this.checkCustomers();
		this.findView();
		this.refreshCusList();
	}

	/**
	 * Check Customer
	 */
	public void checkCustomers() {
		Cursor mCursor = DatabaseConstant.mDBAdapter.getAllADACustomers();
		// moveToFirst is false only for an empty result. The cursor is then closed and set to
		// null, so the close below is skipped.
		if (!mCursor.moveToFirst()) {
			mCursor.close();
			mCursor = null;
			DatabaseConstant.mDBAdapter.close();
			this.finish();
			this.showShortText(this.getString(R.string.mNoChoosedCus));
		}
		if (mCursor != null) {
			mCursor.close();
		}
		DatabaseConstant.mDBAdapter.close();
	}

	/**
	 * Find View
	 */
	public void findView() {
		mGroup = new ArrayList<CustomNode>();
		mChild = new ArrayList<List<CustomNode>>();
		mCusList = (ExpandableListView) this.findViewById(R.id.expandableview);
		mCusAdapter = new ExpandCustomInfoAdapter(this, mGroup, mChild);
		mCusList.setAdapter(mCusAdapter);
		mCusList.setGroupIndicator(null);
		mCusList.setDivider(this.getResources().getDrawable(R.drawable.line));
		mCusList.setChildDivider(this.getResources().getDrawable(R.drawable.line));
		mCusList.setDividerHeight(2);
		mListListener = new ExpandListListener(this);
		mCusList.setOnGroupClickListener(mListListener);
		mCusList.setOnChildClickListener(mListListener);
		mCusList.setLongClickable(true);
	}

	/**
	 * Get Group,Child Category and Refresh CustomerList.
	 */
	public void refreshCusList() {
		// All three lists are cleared together, so headings, groups and children are rebuilt from
		// scratch and stay aligned.
		mHeadAlphamerics.clear();
		mGroup.clear();
		mChild.clear();
		CustomerHelper.getADACustomer();
		initGroupCategory();
		initGeneralCustomers();
		// mHeadAlphamerics holds one entry per group, so this loop opens every group.
		for (int i = 0; i < mHeadAlphamerics.size(); i++) {
			mCusList.expandGroup(i);
		}
		mCusAdapter.notifyDataSetChanged();
	}

	/**
	 * Initialize Group Category
	 */
	public void initGroupCategory() {
		// Keys are kept in first-seen order, not sorted: customers with keys B, A, B give the
		// headings [B, A]. num only works as a found flag. An empty getFirstLetterGroup() makes
		// substring(0, 1) throw StringIndexOutOfBoundsException.
		for (int j = 0; j < ObjectPool.mCustomers.size(); j++) {
			int num = 0;
			String cKey = null;
			if (sortBy == 0) {
				cKey = ObjectPool.mCustomers.get(j).getFirstLetterGroup().toString().substring(0, 1);
			}
			for (int i = 0; i < mHeadAlphamerics.size(); i++) {
				String pKey;
				if (sortBy == 0) {
					pKey = mHeadAlphamerics.get(i).substring(0, 1);
				} else {
					pKey = mHeadAlphamerics.get(i);
				}
				if (pKey.equals(cKey)) {
					num++;
					break;
				}
			}
			if (num == 0) {
				mHeadAlphamerics.add(cKey);
			}
		}
	}

	/**
	 * Initialize Child Category
	 */
	public void initGeneralCustomers() {
		for (int j = 0; j < mHeadAlphamerics.size(); j++) {
			String pKey = mHeadAlphamerics.get(j).substring(0, 1);
			// Group j and child list j come from the same key: for Ann (A), Bob (B) and Amy (A),
			// the headings [A, B] get the children [[Ann, Amy], [Bob]].
			this.addParentByValue(0, 2, mHeadAlphamerics.get(j));
			int mNum = 0;
			ArrayList<CustomerModel> mChilds = new ArrayList<CustomerModel>();
			for (int k = 0; k < ObjectPool.mCustomers.size(); k++) {
				String cKey = null;
				if (sortBy == 0) {
					cKey = ObjectPool.mCustomers.get(k).getFirstLetterGroup().toString().substring(0, 1);
				}
				if (cKey.equals(pKey)) {
					mNum++;
					mChilds.add(ObjectPool.mCustomers.get(k));
				}
			}
			// Child nodes use node type 1 and child type 0. The list is added even when it is
			// empty, which keeps mChild aligned with mGroup.
			this.addChildByValue(1, 0, mNum, mChilds);
		}
	}

	/**
	 * Build Child
	 * @param orderType
	 * @param orderChildType
	 * @param childnum
	 * @param mChilds
	 */
	public void addChildByValue(int orderType, int orderChildType, int childnum, ArrayList<CustomerModel> mChilds) {
		List<CustomNode> lst = new ArrayList<CustomNode>();
		CustomNode childOne;
		int i;
		// childnum must not exceed mChilds.size(), and only the first childnum models are copied
		// into nodes.
		for (i = 0; i < childnum; i++) {
			childOne = new CustomNode();
			childOne.setADACode(mChilds.get(i).getADACode());
			childOne.setNodeType(orderType);
			childOne.setFirstName(mChilds.get(i).getName());
			childOne.setNodeChildType(orderChildType);
			childOne.setCusType(mChilds.get(i).getCusType());
			childOne.setCusIndenty(mChilds.get(i).getCusIdentity());
			childOne.setCustomerId(mChilds.get(i).getCusId());
			lst.add(childOne);
		}
		mChild.add(lst);
	}

	/**
	 * Build Group
	 * @param nodeType
	 * @param orderChildType
	 * @param title
	 */
	public void addParentByValue(int nodeType, int orderChildType, String title) {
		CustomNode proNode = new CustomNode();
		proNode.setNodeType(nodeType);
		proNode.setNodeChildType(orderChildType);
		proNode.setTitle(title);
		// Child type 1 forces node type 1. initGeneralCustomers passes 0 and 2, so its group
		// headers keep node type 0.
		if (orderChildType == 1) {
			proNode.setNodeType(1);
		}
		mGroup.add(proNode);
	}

	/**
	 * Return ExpandableListView Adapter.
	 * @return
	 */
	public ExpandCustomInfoAdapter getAdapter() {
		return mCusAdapter;
	}

}
