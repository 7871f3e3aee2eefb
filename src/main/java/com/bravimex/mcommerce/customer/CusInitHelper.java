/*
 * Turns the customer list in ObjectPool into data for a two-level list: a header node per distinct
 * first letter in mGroupValue, and a list of customer nodes per letter in mChildValue.
 * initGroupCategory gathers the letters, then calls initGeneralCustomers, which calls
 * addParentByValue and addChildByValue once per letter. The lists passed in are kept in fields and
 * appended to, never cleared, so calling again with the same lists adds the groups a second time.
 */
package com.bravimex.mcommerce.customer;

import com.bravimex.mcommerce.R;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.dne.constants.StringPool;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.pojo.CustomNode;
import com.bravimex.mcommerce.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CusInitHelper {

	/**
	 * Shared instance handed out by Instance.
	 */
	private static CusInitHelper instance;

	/**
	 * Used as a found flag. It is reset for each customer and stays 0 only when that customer's
	 * letter is not yet in mHeadAlphamerics.
	 */
	private int mGroupIndex = 0;

	private String cKey = null;

	private String pKey = null;

	private List<CustomNode> mGroupValue;

	private List<List<CustomNode>> mChildValue;

	private ArrayList<CustomerModel> mChilds;

	private int mNum;
	public BaseActivity mBaseActivity;

	/**
	 * Distinct first letters in order of first appearance. For customers lettered B, A, B it holds
	 * [B, A].
	 */
	private ArrayList<String> mHeadAlphamerics = new ArrayList<String>();

	// ~ construct methods
	// ------------------------------------------------------------------

	public static CusInitHelper Instance(BaseActivity instance) {
		// Only the first call creates the object. Later calls return it and ignore their activity
		// argument.
		if (CusInitHelper.instance == null) {
			CusInitHelper.instance = new CusInitHelper(instance);
		}
		return CusInitHelper.instance;
	}

	public CusInitHelper(BaseActivity activity) {
		this.mBaseActivity = activity;
	}

	// Collects the distinct first letters of all customers, builds the
	// group and child nodes and returns the number of groups.
	public int initGroupCategory(List<CustomNode> mGroup,
			List<List<CustomNode>> mChild) {
		this.mGroupValue = mGroup;
		this.mChildValue = mChild;
		mHeadAlphamerics.clear();
		for (int j = 0; j < ObjectPool.mCustomers.size(); j++) {
			mGroupIndex = 0;
			// getFirstLetterGroup must be non-empty, since substring(0, 1) throws on an empty
			// string.
			cKey = ObjectPool.mCustomers.get(j).getFirstLetterGroup()
					.toString().substring(0, 1);
			for (int i = 0; i < mHeadAlphamerics.size(); i++) {
				pKey = mHeadAlphamerics.get(i);
				if (pKey.equals(cKey)) {
					mGroupIndex++;
					break;
				}
			}
			if (mGroupIndex == 0) {
				mHeadAlphamerics.add(cKey);
			}
		}
		initGeneralCustomers();
		return mHeadAlphamerics.size();

	}

	// Groups customers by first letter and returns only the group count;
	// no nodes are built here.
	public int initGroupCategoryBak(List<CustomNode> mGroup,
			List<List<CustomNode>> mChild) {
		this.mGroupValue = mGroup;
		this.mChildValue = mChild;
		mHeadAlphamerics.clear();
		// Stays null when there are no customers, so the method returns 0.
		Map<String, List<CustomerModel>> all = null;
		if (ObjectPool.mCustomers.size() > 0) {
			all = new HashMap<String, List<CustomerModel>>();
			for (CustomerModel customerObj : ObjectPool.mCustomers) {
				String keytemp = customerObj.getFirstLetterGroup().toString()
						.substring(0, 1);
				if (all.containsKey(keytemp)) {
					all.get(keytemp).add(customerObj);
				} else {
					List<CustomerModel> temp = new ArrayList<CustomerModel>();
					temp.add(customerObj);
					all.put(keytemp, temp);
				}
			}
		}
		return all == null ? 0 : all.size();
	}

	/**
	 * Needs mGroupValue and mChildValue set by an init method first. Otherwise the add calls hit
	 * null lists.
	 */
	public void initGeneralCustomers() {

		// Each letter appends one group and one child list at the same index, so group i lines up
		// with child list i.
		for (int j = 0; j < mHeadAlphamerics.size(); j++) {
			pKey = mHeadAlphamerics.get(j);
			addParentByValue(StringPool.PARENT_NODE, pKey, R.color.orange);
			mNum = 0;
			mChilds = new ArrayList<CustomerModel>();

			// Rescans every customer for each letter. The customer order within each group follows
			// ObjectPool.mCustomers.
			for (int k = 0; k < ObjectPool.mCustomers.size(); k++) {
				cKey = ObjectPool.mCustomers.get(k).getFirstLetterGroup()
						.toString().substring(0, 1);
				if (cKey.equals(pKey)) {
					mNum++;
					mChilds.add(ObjectPool.mCustomers.get(k));
				}
			}
			addChildByValue(StringPool.CHILD_NODE, mNum, mChilds);
		}

	}

	public void addParentByValue(int nodetype, String title, int titlecolor) {
		CustomNode proNode = new CustomNode();
		proNode.setNodeType(nodetype);
		proNode.setTitle(title);
		proNode.setTitleColor(titlecolor);
		mGroupValue.add(proNode);
	}

	/**
	 * childnum must not exceed mChilds.size(), or get(i) throws.
	 */
	public void addChildByValue(int nodetype, int childnum,
			ArrayList<CustomerModel> mChilds) {

		List<CustomNode> lst = new ArrayList<CustomNode>();
		for (int i = 0; i < childnum; i++) {

			CustomNode childOne = new CustomNode();
			childOne.setNodeType(nodetype);
			childOne.setFirstName(mChilds.get(i).getName());
			childOne.setSex(mChilds.get(i).getSex());
			childOne.setJob(mChilds.get(i).getCusWorkPos());
			childOne.setCompany(mChilds.get(i).getCompany());
			childOne.setCusType(mChilds.get(i).getCusType());
			childOne.setMobile(mChilds.get(i).getMobilePhone1());
			childOne.setCustomerId(mChilds.get(i).getCusId());
			childOne.setADACode(mChilds.get(i).getADACode());
			// The home address also fills address, and the needed product fills both intentProduct
			// and productDes.
			childOne.setCusHomeAddr(mChilds.get(i).getCusHomeAdress());
			childOne.setCusOfficeAddr(mChilds.get(i).getCusPostAdress());
			childOne.setIntentProduct(mChilds.get(i).getCusNeedProduct());
			childOne.setAddress(mChilds.get(i).getCusHomeAdress());
			childOne.setProductDes(mChilds.get(i).getCusNeedProduct());
			childOne.setEmail(mChilds.get(i).getEmail());
			childOne.setCusIndenty(mChilds.get(i).getCusIdentity());
			childOne.setIsMarry(mChilds.get(i).getIsMarried());
			childOne.setBirthday(mChilds.get(i).getCusBirthday());
			childOne.setMateName(mChilds.get(i).getMateName());
			lst.add(childOne);

		}
		mChildValue.add(lst);

	}

}
