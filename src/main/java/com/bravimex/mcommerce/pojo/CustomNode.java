/*
 * Mutable bean for one customer entry, holding contact, address and profile text plus display
 * state: node type, child type, child count, expand and collapse resource ids, status, title and
 * title color. Every accessor is a plain read or write with no validation or derivation, so each
 * getter returns exactly what was last set. Callers may fill it through setters in any order. A
 * field left unset keeps its default, which is an empty string for some text fields, null for the
 * other text fields and 0 for the ints.
 */
package com.bravimex.mcommerce.pojo;

public class CustomNode {
	private String mCustomerId;
	/**
	 * The name, company, address, phone, contact-time, intent-product and work-type fields start
	 * as "" rather than null, so reading them before any set gives an empty string. Passing null
	 * to their setters still overwrites that default.
	 */
	private String customFirstName = "";
	private String customLastName = "";
	private String customAlias;
	private String Mobile;
	private String customTel;
	/**
	 * sex is a plain int code, and setSex does no range check.
	 */
	private int sex;
	private String customName;
	private String Company = "";
	private String productDes;
	private String Job;
	private String adaCode;
	private String isMarry;
	private String birthday;
	private String customAddress;
	private String customEmail;
	/**
	 * nodeType, nodeChildType and status all start at 0. That is also the initial value of
	 * ConstantsTBL.GREEN_CHILD_TYPE and ConstantsTBL.GROUP_COLLAPSED.
	 */
	private int nodeType = 0;
	private int cusIndenty;
	private String cusHomeAddr = "";
	private String cusOfficeAddr = "";
	private String cusMobilePhone1 = "";
	private String cusMobilePhone2 = "";
	private String cusHomePhone = "";
	private String cusOfficePhone = "";
	private String contactTime = "";
	/**
	 * mCusTypeDesc and mCusType are independent. Setting one never updates the other, so nothing
	 * here keeps the label matching the code.
	 */
	private String mCusTypeDesc;
	private int mCusType;
	private String mateName;
	private String intentProduct = "";
	private String workTypeDes = "";
	private int nodeChildType = 0;
	/**
	 * The expand and collapse resource ids are raw ints that default to 0. Nothing in this class
	 * picks between them by status or by any other field.
	 */
	private int expandResouceId;
	private int collapsedResouceId;
	/**
	 * childNum is stored, not counted. It stays 0 until setChildNum is called and does not change
	 * as children are added anywhere.
	 */
	private int childNum;
	private int status = 0;
	private String title;
	private int titleColor;

	public int getCusIndenty() {
		return cusIndenty;
	}

	public void setCusIndenty(int cusIndenty) {
		this.cusIndenty = cusIndenty;
	}

	/**
	 * This getter and setter pair reads and writes mCusType despite the shorter name. The matching
	 * text lives separately in mCusTypeDesc.
	 */
	public int getCusType() {
		return mCusType;
	}

	public void setCusType(int mCusType) {
		this.mCusType = mCusType;
	}

	public String getCompany() {
		return Company;
	}

	public void setCompany(String mCompany) {
		this.Company = mCompany;
	}

	public int getNodeType() {
		return nodeType;
	}

	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCustomerId() {
		return mCustomerId;
	}

	public String getFirstName() {
		return customFirstName;
	}

	public String getLastName() {
		return customLastName;
	}

	public String getAlias() {
		return customAlias;
	}

	public int getSex() {
		return sex;
	}

	public String getMobile() {
		return Mobile;
	}

	public String getTel() {
		return customTel;
	}

	/**
	 * Returns customAddress only. cusHomeAddr and cusOfficeAddr are separate fields and are never
	 * merged into it.
	 */
	public String getAddress() {

		return customAddress;
	}

	public String getEmail() {
		return customEmail;
	}

	public void setCustomerId(String string) {
		mCustomerId = string;

	}

	public void setFirstName(String customFirstName) {
		this.customFirstName = customFirstName;
	}

	public void setLastName(String customLastName) {
		this.customLastName = customLastName;
	}

	public void setAlias(String customAlias) {
		this.customAlias = customAlias;
	}

	public void setMobile(String mMobile) {
		Mobile = mMobile;
	}

	public void setTel(String customTel) {
		this.customTel = customTel;
	}

	public void setAddress(String customAddress) {
		this.customAddress = customAddress;
	}

	public void setEmail(String customEmail) {
		this.customEmail = customEmail;
	}

	public int getNodeChildType() {
		return nodeChildType;
	}

	public void setNodeChildType(int nodeChildType) {
		this.nodeChildType = nodeChildType;
	}

	public int getChildNum() {
		return childNum;
	}

	public void setChildNum(int childNum) {
		this.childNum = childNum;
	}

	public int getCollapsedResouceId() {
		return collapsedResouceId;
	}

	public void setCollapsedResouceId(int collapsedResouceId) {
		this.collapsedResouceId = collapsedResouceId;
	}

	public int getExpandResouceId() {
		return expandResouceId;
	}

	public void setExpandResouceId(int expandResouceId) {
		this.expandResouceId = expandResouceId;
	}

	public void setSex(int sex) {
		this.sex = sex;

	}

	/**
	 * customName is stored on its own and is not built from the first name and last name fields.
	 */
	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	public String getProductDes() {
		return productDes;
	}

	public void setProductDes(String productDes) {
		this.productDes = productDes;
	}

	public String getJob() {
		return Job;
	}

	public void setJob(String Job) {
		this.Job = Job;
	}

	public String getCusTypeDesc() {
		return mCusTypeDesc;
	}

	public void setCusTypeDesc(String cusTypeDesc) {
		mCusTypeDesc = cusTypeDesc;
	}

	/**
	 * Reads and writes adaCode under an upper-case accessor name.
	 */
	public String getADACode() {
		return adaCode;
	}

	public void setADACode(String ada) {
		this.adaCode = ada;
	}

	public String getIsMarry() {
		return isMarry;
	}

	public void setIsMarry(String marry) {
		this.isMarry = marry;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birth) {
		this.birthday = birth;
	}

	public String getCusHomeAddr() {
		return cusHomeAddr;
	}

	public void setCusHomeAddr(String cusHomeAddr) {
		this.cusHomeAddr = cusHomeAddr;
	}

	public String getCusOfficeAddr() {
		return cusOfficeAddr;
	}

	public void setCusOfficeAddr(String cusOfficeAddr) {
		this.cusOfficeAddr = cusOfficeAddr;
	}

	public String getCusMobilePhone1() {
		return cusMobilePhone1;
	}

	public void setCusMobilePhone1(String cusMobilePhone1) {
		this.cusMobilePhone1 = cusMobilePhone1;
	}

	public String getCusMobilePhone2() {
		return cusMobilePhone2;
	}

	public void setCusMobilePhone2(String cusMobilePhone2) {
		this.cusMobilePhone2 = cusMobilePhone2;
	}

	public String getCusHomePhone() {
		return cusHomePhone;
	}

	public void setCusHomePhone(String cusHomePhone) {
		this.cusHomePhone = cusHomePhone;
	}

	public String getCusOfficePhone() {
		return cusOfficePhone;
	}

	public void setCusOfficePhone(String cusOfficePhone) {
		this.cusOfficePhone = cusOfficePhone;
	}

	public String getMateName() {
		return mateName;
	}

	public void setMateName(String mateName) {
		this.mateName = mateName;
	}

	public String getContactTime() {
		return contactTime;
	}

	public void setContactTime(String contactTime) {
		this.contactTime = contactTime;
	}

	public String getIntentProduct() {
		return intentProduct;
	}

	public void setIntentProduct(String intentProduct) {
		this.intentProduct = intentProduct;
	}

	/**
	 * This getter and the setter below are backed by the field workTypeDes, which starts as "".
	 */
	public String getWorkTypeDesc() {
		return workTypeDes;
	}

	public void setWorkTypeDesc(String workTypeDesc) {
		this.workTypeDes = workTypeDesc;
	}
}
