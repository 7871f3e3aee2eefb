package com.bravimex.hub.crm.pad.common;

/**
 * Classify data according to different type
 *
 */
public class SortType {
	//默认按照字母顺序
	public static final int SORT_BY_FIRST_LETTER = 0;
	//按照导出时间顺序
	public static final int SORT_BY_EXPORT_DATE = 1;
	//按照新六换绿优惠券发放顺序
	public static final int SORT_BY_RENEWAL_COUPON_EXPORT_DATE = 2;
	//按照新六优惠券发放顺序
	public static final int SORT_BY_SIX_PERCENT_COUPON_EXPORT_DATE = 3;
	//按照从低到高排序
	public static final int SORT_BY_SHARE_SCORE_LOW_TO_HIGH = 4;
	//按照从高到低排序
	public static final int SORT_BY_SHARE_SCORE_HIGH_TO_LOW = 5;
}
