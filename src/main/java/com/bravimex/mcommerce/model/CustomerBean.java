/*
 * A customer entry that adds custBirthday, tipConment, tipRate, workPhone, homePhone and fax to
 * the id, name, number and custType inherited from CustomerModelBean. Every field is a String with
 * a plain getter and setter, so no format, range or null check is applied, and a field never set
 * reads as null.
 */
package com.bravimex.mcommerce.model;

/**
 * 客户列表项。
 */
public class CustomerBean extends CustomerModelBean {
	private String custBirthday;
	private String tipConment;
	private String tipRate;
	private String workPhone;
	private String homePhone;
	private String fax;

	public String getCustBirthday() {
		return custBirthday;
	}

	public void setCustBirthday(String custBirthday) {
		this.custBirthday = custBirthday;
	}

	public String getTipConment() {
		return tipConment;
	}

	public void setTipConment(String tipConment) {
		this.tipConment = tipConment;
	}

	public String getTipRate() {
		return tipRate;
	}

	public void setTipRate(String tipRate) {
		this.tipRate = tipRate;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}
}
