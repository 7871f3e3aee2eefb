/*
 * Unannotated data holder for one order header, with no Table mapping. It keeps a number, an
 * amount, a processing date, a numeric centre code and a BV value, with getters and setters only.
 */
package com.bravimex.hub.crm.model;

import java.util.Date;

/**
 * 
 * CRM-订单查询
 * 
 * @filename:OrderHead.java
 */
public class OrderHead {

	private int orderNum;// 订单编号
	/**
	 * orderOriginalPrice and orderBv are Strings while orderNum and orderPfx3 are ints, so no
	 * numeric parsing of the money values happens in this class.
	 */
	private String orderOriginalPrice;// 订单金额
	private Date processStartsTime;// 处理日期
	private int orderPfx3;// 提货中心
	private String orderBv;// BV

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderOriginalPrice() {
		return orderOriginalPrice;
	}

	public void setOrderOriginalPrice(String orderOriginalPrice) {
		this.orderOriginalPrice = orderOriginalPrice;
	}

	public Date getProcessStartsTime() {
		return processStartsTime;
	}

	public void setProcessStartsTime(Date processStartsTime) {
		this.processStartsTime = processStartsTime;
	}

	public int getOrderPfx3() {
		return orderPfx3;
	}

	public void setOrderPfx3(int orderPfx3) {
		this.orderPfx3 = orderPfx3;
	}

	public String getOrderBv() {
		return orderBv;
	}

	public void setOrderBv(String orderBv) {
		this.orderBv = orderBv;
	}

}
