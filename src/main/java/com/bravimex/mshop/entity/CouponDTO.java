/*
 * Serializable coupon data with DP/BV amounts, redemption rule and source, copyable through a
 * field-by-field clone; costDP starts at -1 rather than 0.
 */
package com.bravimex.mshop.entity;

import java.io.Serializable;

/**
 * 优惠券DTO.
 */
public class CouponDTO implements Serializable, Cloneable {
	private static final long serialVersionUID = -837589393948059316L;
	/** id */
	public String id;
	/** 优惠券编号 */
	public String cpnnum;
	/** 优惠券原始DP */
	public double originalDP;
	/** 优惠券原始BV  */
	public double originalBV ;
	/** 优惠券使用DP */
	public double costDP = -1;
	/** 优惠券剩余DP */
	public double remainDP;
	/** 优惠券使用规则 */
	public String checkCondition;
	/** 优惠券兑换类型 */
	public String redeemMethod;
	/** 优惠券兑换值 */
	public String redeem;
	/** 优惠券生效时间 */
	public String effectiveDate;
	/** 优惠券来源类型 */
	public String srcType;
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Builds a fresh instance instead of calling super.clone() and copies all eleven fields,
		// each a String or double, so the copy shares no mutable state; a new field must be added
		// here to be copied.
		CouponDTO couponDTO = new CouponDTO();
		couponDTO.id = this.id;
		couponDTO.checkCondition = this.checkCondition;
		couponDTO.costDP = this.costDP;
		couponDTO.originalBV = this.originalBV;
		couponDTO.cpnnum = this.cpnnum;
		couponDTO.originalDP = this.originalDP;
		couponDTO.remainDP = this.remainDP;
		couponDTO.redeem = this.redeem;
		couponDTO.redeemMethod = this.redeemMethod;
		couponDTO.srcType = this.srcType;
		couponDTO.effectiveDate = this.effectiveDate;
		return couponDTO;
	}
}
