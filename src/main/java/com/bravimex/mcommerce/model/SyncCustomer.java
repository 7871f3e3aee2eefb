/*
 * Holds a contact's id, name and phone as Strings; the accessors keep the field prefix, as
 * getmCid, getmName and getmPhone.
 */
package com.bravimex.mcommerce.model;

/**
 * 待导入的通讯录联系人。
 */
public class SyncCustomer {
	private String mCid;
	private String mName;
	private String mPhone;

	public String getmCid() {
		return mCid;
	}

	public void setmCid(String mCid) {
		this.mCid = mCid;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}
}
