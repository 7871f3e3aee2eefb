package com.bravimex.mcommerce.model;

/**
 * 待导入的通讯录联系人。
 */
public class SyncCustomer {
	private String mCid;
	private String mName;
	private String mPhone;

	public String getMCid() {
		return mCid;
	}

	public void setMCid(String mCid) {
		this.mCid = mCid;
	}

	public String getMName() {
		return mName;
	}

	public void setMName(String mName) {
		this.mName = mName;
	}

	public String getMPhone() {
		return mPhone;
	}

	public void setMPhone(String mPhone) {
		this.mPhone = mPhone;
	}
}
