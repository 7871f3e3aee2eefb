package com.bravimex.mshop.entity;

/**
 * Cart Entity POJO
 */
public class ShoppingCartEntity extends Entity {

	/**
	 * Changing this id breaks deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = 1508564130507532357L;
	/** 返回错误码*/
	public String errorCode;
	/** 返回错误信息*/
	public String errorMsg;
	/**用户ada*/
	public long ada;
	/**用户姓名*/
	public String customerName;
	/**供货商*/
	public String shopName;
	/**订单金额*/
	public double shoppingAmount;
	/**BV*/
	public double shoppingBv;
	/**DP*/
	public double shoppingDp;
	/**购物车项数*/
	public int totalQuantity;
	/**是否订单内商品存在错误*/
	public boolean hasErrorInfo;
	/**存在可使用优惠券*/
	public boolean hasCoupon;
	/**使用了优惠券*/
	public boolean isUsedCoupon;
	/**是否可以购买促销品*/
	public boolean isBuyPromotion;
	/**提示语*/
	public String orderTips;
    /**
     * Defaults to false when not set.
     */
    public boolean isNeedInvoice;
}
