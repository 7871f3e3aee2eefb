/*
 * Groups two CustomerModel lists, named new and old, with a String flag. The setters keep the
 * passed list objects, so later changes to those lists show through the getters. Fields that are
 * never set stay null.
 */
package com.bravimex.mcommerce.pojo;

import com.bravimex.mcommerce.model.CustomerModel;

import java.util.ArrayList;

public class CustomerObj {

	private ArrayList<CustomerModel> newList;
	private ArrayList<CustomerModel> oldList;
	private String flag;

	public ArrayList<CustomerModel> getNewList() {
		return newList;
	}

	public void setNewList(ArrayList<CustomerModel> newList) {
		this.newList = newList;
	}

	public ArrayList<CustomerModel> getOldList() {
		return oldList;
	}

	public void setOldList(ArrayList<CustomerModel> oldList) {
		this.oldList = oldList;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

}
