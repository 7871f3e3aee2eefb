/*
 * Serializable, cloneable order item with number, quantity, name, DP, error message, image data
 * and a tip string.
 */
package com.bravimex.mshop.entity;

import java.io.Serializable;

/**
 * 商品
 */
public class PdaItemDTO implements Serializable, Cloneable {

	private static final long serialVersionUID = 2942522063502552802L;

	/** 商品ID*/
	public long itemNum;

	/** 数量*/
	public int quantity;

	/** 产品名称*/
	public String itemName;

	/** 应付款/要扣除的dp值*/
	public double dp;

	/** 商品级错误信息*/
	public String errorMsg;

	/** 图片更新时间*/
	public String imageUpdateTime;

	/** 图片地址*/
	public String imageUrl;

	/** 该产品存在时的提示语*/
	public String itemTips;

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds a fresh instance and assigns fields one by one instead of calling super.clone();
		// a field reaches the copy only if it is assigned here, and each copied field is a
		// primitive or String, so the copy shares no mutable state.
		PdaItemDTO pdaItemDTO = new PdaItemDTO();
		pdaItemDTO.itemNum = this.itemNum;
		pdaItemDTO.quantity = this.quantity;
		pdaItemDTO.itemName = this.itemName;
		pdaItemDTO.dp = this.dp;
		pdaItemDTO.errorMsg = this.errorMsg;
		pdaItemDTO.imageUpdateTime = this.imageUpdateTime;
		pdaItemDTO.imageUrl = this.imageUrl;
		return pdaItemDTO;
	}

}
