/*
 * The base customer entry: id, name, number and custType as plain Strings, each with an unchecked
 * getter and setter; CustomerBean extends it with contact details, and unset fields read as null.
 */
package com.bravimex.mcommerce.model;

/**
 * 客户分组列表项。
 */
public class CustomerModelBean {
	private String id;
	private String name;
	private String number;
	private String custType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCustType() {
		return custType;
	}

	public void setCustType(String custType) {
		this.custType = custType;
	}
}
