/*
 * Plain mutable holder for one reminder tied to a customer: its ids, name, title, content, time,
 * date, rate and a numeric type. Every setter stores its argument as given, null included, with no
 * checks.
 */
package com.bravimex.mcommerce.model;

public class RemindMsgObj {
	/**
	 * Each string field starts as an empty string, so its getter returns "" rather than null until
	 * a setter passes null.
	 */
	private String custId = ""; // 客户ID
	private String custName = ""; // 客户姓名
	private String tipId ="";  //提醒ID
	private String tipConment = ""; // 内容
	private String tipTime = ""; // 提醒时间
	private String tipDate = ""; // 提醒日期
	private String tipRate = ""; // 提醒频率
	
	/**
	 * Unlike the string fields, the type has no initializer, so it reads 0 until setTipType is
	 * called.
	 */
	private int mTipType; 
	private String tipTitle = "";
	
	
	
	public String getTipTitle() {
		return tipTitle;
	}

	public void setTipTitle(String tipTitle) {
		this.tipTitle = tipTitle;
	}

	public int getTipType() {
		return mTipType;
	}

	public void setTipType(int tipType) {
		this.mTipType = tipType;
	}

	public String getTipDate() {
		return tipDate;
	}

	public void setTipDate(String tipDate) {
		this.tipDate = tipDate;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getTipId() {
		return tipId;
	}

	public void setTipId(String tipId) {
		this.tipId = tipId;
	}

	public String getTipConment() {
		return tipConment;
	}

	public void setTipConment(String tipConment) {
		this.tipConment = tipConment;
	}

	public String getTipTime() {
		return tipTime;
	}

	public void setTipTime(String tipTime) {
		this.tipTime = tipTime;
	}

	public String getTipRate() {
		return tipRate;
	}

	public void setTipRate(String tipRate) {
		this.tipRate = tipRate;
	}

}
