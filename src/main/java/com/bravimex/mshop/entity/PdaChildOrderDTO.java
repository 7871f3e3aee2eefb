/*
 * Serializable child order: orderer and pick-up point, delivery type and warehouse, error code and
 * message, item, coupon and promotion lists, PV/BV/OP/DP figures, store address and a transaction
 * id.
 */
package com.bravimex.mshop.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单子单
 */
public class PdaChildOrderDTO implements Serializable {

	private static final long serialVersionUID = -2538895368290772785L;

	/** 国家码*/
	public String centerCode;

	/** 下单ada*/
	public long orderAda;
	/** 下单ada名称*/
	public String orderAdaName;
	/** 自取点ada名称*/
	public String pickAdaName;
	/** 自取订单自取点ada*/
	public long pickAda;
	/** 购物原因*/
	public String orderTips;
	/** 返回错误码*/
	public String errorCode;
	/** 返回错误信息*/
	public String errorMsg;
	/** 配送方式*/
	public String deliveryType;
	/** 自选仓仓号*/
	public String warehouse;
	/** 商品列表*/
	public ArrayList<PdaItemDTO> items;
	/** 优惠券列表*/
	public ArrayList<CouponDTO> coupons;

	public String isPass;

	public ArrayList<PromotionDTO> promotions;

    public double pv;

    public double bv;

	public double op;

	public double dp;

	/**
	 * StoreAddress implements Serializable, as do the item, coupon and promotion types listed
	 * above; serializing this object needs every field it holds to be serializable.
	 */
	public StoreAddress storeAddress;
	
	public String tranId;
}
