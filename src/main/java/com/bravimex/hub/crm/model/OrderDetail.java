/*
 * Unannotated data holder for one order line, with no Table mapping. It holds an item number and
 * name, a quantity, and three money or points values kept as text, with getters and setters only.
 */
package com.bravimex.hub.crm.model;

/**
 * 此类为CRM-订单查询
 * 
 * @filename:OrderDetail.java
 */
public class OrderDetail {

	/**
	 * amount, unitDiscountPrice and unitBv are Strings, so no arithmetic happens here and amount
	 * is never computed from price times quantity.
	 */
	private String amount;// 小计金额
	/**
	 * itemNum is an int, so a code with leading zeros or letters cannot be held in it.
	 */
	private int itemNum;// 产品代码
	private String itemName;// 产品名称
	private String unitDiscountPrice;// 单件价格
	private int orderQuantity;// 数量
	private String unitBv;// 积分

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public int getItemNum() {
		return itemNum;
	}

	public void setItemNum(int itemNum) {
		this.itemNum = itemNum;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getUnitDiscountPrice() {
		return unitDiscountPrice;
	}

	public void setUnitDiscountPrice(String unitDiscountPrice) {
		this.unitDiscountPrice = unitDiscountPrice;
	}

	public int getOrderQuantity() {
		return orderQuantity;
	}

	public void setOrderQuantity(int orderQuantity) {
		this.orderQuantity = orderQuantity;
	}

	public String getUnitBv() {
		return unitBv;
	}

	public void setUnitBv(String unitBv) {
		this.unitBv = unitBv;
	}

}
