/*
 * Handles group and child clicks in an expandable customer list that three screens share. The
 * constructor used sets exactly one of mCusList, preEditCusomer or mCusView, and that field
 * decides what a child click does. A group click toggles the group open or closed. A child click
 * reads the CustomNode from the owning screen's adapter and passes it to launchCusActivity. That
 * method either opens the customer info page or sends the customer to whichever JS bridge is
 * registered and then closes the picker.
 */
package com.bravimex.mcommerce.listener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.bravimex.mcommerce.adapter.Constants;
import com.bravimex.mcommerce.barcode.ProductView;
import com.bravimex.mcommerce.customer.CustomerInfo;
import com.bravimex.mcommerce.customer.CustomerList;
import com.bravimex.mcommerce.customer.CustomerListEdit;
import com.bravimex.mcommerce.customer.CustomerView;
import com.bravimex.mcommerce.dne.constants.ObjectPool;
import com.bravimex.mcommerce.main.AssistantJsContact;
import com.bravimex.mcommerce.main.BuyJSContact;
import com.bravimex.mcommerce.main.EachOtherJSContact;
import com.bravimex.mcommerce.model.CustomerModel;
import com.bravimex.mcommerce.pojo.CustomNode;

public class ExpandListListener implements ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener{
	/**
	 * One flag serves every group and is not kept per group. When it is 0, the next group click
	 * expands the tapped group; when it is 1, the next click collapses it, whichever group is
	 * tapped.
	 */
	private int groupId = 0;
	private CustomerList mCusList;
	private CustomerListEdit preEditCusomer;
	private CustomerView mCusView;
	private ProductView mProductView;
	private BuyJSContact mBuyJSContact;
	private EachOtherJSContact mEachOtherJSContact;
	private AssistantJsContact mAssistantJsContact;
	public ExpandListListener(CustomerList mCusList){
		this.mCusList = mCusList;
	}
	public ExpandListListener(CustomerListEdit customer){
		this.preEditCusomer = customer;
	}
	public ExpandListListener(CustomerView customer){
		this.mCusView = customer;
	}
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		v.startAnimation(Constants.Anim_Alpha);
		if (groupId == 0) {
			parent.expandGroup(groupPosition);
			groupId = 1;
		} else {
			parent.collapseGroup(groupPosition);
			groupId = 0;
		}

		// Returning true marks the click as handled, so ExpandableListView does not also run its
		// own expand/collapse toggle.
		return true;
	}
	/**
	 * Copies the node's name, sex, company, mobile, id, type and ADA code into a CustomerModel,
	 * which travels as the Serializable extra "person".
	 */
	public void launchCusActivity(CustomNode pro){
		Intent mCustomerInfo = new Intent(ObjectPool.mApplication.getAssistantGroup(),CustomerInfo.class);
		CustomerModel mCustomer = new CustomerModel();
		mCustomer.setName(pro.getFirstName());
		mCustomer.setSex(pro.getSex());
		mCustomer.setCompany(pro.getCompany());
		mCustomer.setMobilePhone1(pro.getMobile());
		mCustomer.setCusId(pro.getCustomerId());
		mCustomer.setCusType(pro.getCusType());
		mCustomer.setADACode(pro.getADACode());
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("person",mCustomer);
		mCustomerInfo.putExtras(mBundle);
		// On the list screen, the info page opens inside the assistant group. On the picker
		// screen, the id, name and ADA code go to the first non-null bridge, checked in the order
		// buy, each-other, assistant, and the picker then finishes. With the CustomerListEdit
		// constructor neither branch runs, so the Intent built above is simply dropped.
		if(mCusList != null){
			ObjectPool.mApplication.getAssistantGroup().showCusInfo(mCustomerInfo);
		}else if(mCusView != null){
			mBuyJSContact = ObjectPool.mApplication.getBuyjSContact();
			mEachOtherJSContact = ObjectPool.mApplication.getEachOtherJSContact();
			mAssistantJsContact = ObjectPool.mApplication.getmAssistantJsContact();
			if(mBuyJSContact != null){
				mBuyJSContact.sendCustomerInfoToWeb(mCustomer.getCusId(),mCustomer.getName(),mCustomer.getADACode());
			}else if(mEachOtherJSContact != null){
				mEachOtherJSContact.sendCustomerInfoToWeb(mCustomer.getCusId(), mCustomer.getName(), mCustomer.getADACode());
			}else if(mAssistantJsContact != null){
				mProductView = new ProductView();
				mAssistantJsContact.sendCustomerInfoToWeb(mCustomer.getCusId(), mCustomer.getName(), mCustomer.getADACode());
				// After one send, the assistant bridge is cleared on the application as well, so a
				// later pick only reaches it if it is registered again.
				mAssistantJsContact = null;
				ObjectPool.mApplication.setmAssistantJsContact(mAssistantJsContact);
			}
			mCusView.finish();
		}
	}
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		v.startAnimation(Constants.Anim_Alpha);
		// A listener built with CustomerListEdit skips both branches: a child click only animates
		// and still returns true.
		if(mCusList != null){
			CustomNode pro = (CustomNode) mCusList.getAdapter().getChild(
					groupPosition, childPosition);
			launchCusActivity(pro);
		}else if(mCusView != null){
			CustomNode pro = (CustomNode) mCusView.getAdapter().getChild(
					groupPosition, childPosition);
			launchCusActivity(pro);
		}
		return true;
	}

}
