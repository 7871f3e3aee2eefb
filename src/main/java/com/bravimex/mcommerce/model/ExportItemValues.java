/*
 * Holds one contact's name and four numbers (phone, homeMobile, workMobile, fax) as plain Strings
 * with getters and setters. Nothing is validated or normalized, so whatever text is set is what a
 * reader gets back, and unset fields are null.
 */
package com.bravimex.mcommerce.model;

/**
 * 导出到通讯录的联系人。
 */
public class ExportItemValues {
	private String name;
	private String phone;
	private String homeMobile;
	private String workMobile;
	private String fax;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHomeMobile() {
		return homeMobile;
	}

	public void setHomeMobile(String homeMobile) {
		this.homeMobile = homeMobile;
	}

	public String getWorkMobile() {
		return workMobile;
	}

	public void setWorkMobile(String workMobile) {
		this.workMobile = workMobile;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}
}
