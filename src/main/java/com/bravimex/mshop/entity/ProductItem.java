/*
 * Plain holder for one ordered product: number, name, BigDecimal DP and BV, and ordered quantity.
 */
package com.bravimex.mshop.entity;

import java.math.BigDecimal;

public class ProductItem {
	/**编号*/
	public long itemNum;
	
	/**产品名称*/
	public String itemName;
	
	/**dp*/
	public BigDecimal itemDP;
	
	/**bv*/
	public BigDecimal itemBV;
	
	/** 订单产品数量*/
	public int orderQuantity;

}
