/*
 * Maps one customer coupon row to the MSTB_CRM_CUSTOMER_COUPON_INFO table and converts it to
 * ContentValues for raw database writes. It has the same columns and helpers as Coupon except the
 * syncedToCrm flag. It keeps its own id, owner and time fields instead of inheriting them. At
 * construction only id, optType and businessId get values; everything else stays null until set.
 * The MD5 and business id helpers return strings without storing them.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.bravimex.common.lib.utils.MD5Utils;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 客户优惠券
 **/
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_COUPON_INFO")
public class MstbCoupon {
	
	@DatabaseField(generatedId = true)
	public Integer id = 0;          //id-自增，用于标识本地的数据唯一性，而不用于记录更新的版本
	
	@DatabaseField(columnName = "md5")
	public String md5;              // md5
	
	@DatabaseField(columnName = "ownerada")
	public String ownerada;         //所属用户
	
	@DatabaseField(columnName = "ada")
	public String ada;
	
	@DatabaseField(columnName = "status")
	public Integer status;          //1-可用，2-不可用
	
	@DatabaseField(columnName = "createTime")
	public String createTime;       //优惠券创建时间
	
	@DatabaseField(columnName = "updateTime")
	public String updateTime;
	
	/**
	 * New coupons default to 2, the addition code, until a caller sets another operation type.
	 */
	@DatabaseField(columnName = "optType")
	public Integer optType = 2;        //操作类型-0-重置，1-修改，2-新增,3-删除
	
	/**
	 * Empty by default and never filled here. Callers must assign it, for example with
	 * genenalBusinessId.
	 */
	@DatabaseField(columnName = "businessId")
	public String businessId = "";     //业务数据id
	
	@DatabaseField(columnName = "couponId")
	public Integer couponId;        //优惠券id
	
	@DatabaseField(columnName = "couponName")
	public String couponName;       //优惠券名称
	
	@DatabaseField(columnName = "couponType")
	public String couponType;       //优惠券种类
	
	@DatabaseField(columnName = "originalDp")
	public Integer originalDp;      //原始dp,订单未提交支付或未提交订单这个值和remainDp相等
	
	@DatabaseField(columnName = "remainDp")
	public Integer remainDp;        //可用dp
	
	@DatabaseField(columnName = "effectiveDate")
	public String effectiveDate;    //生效日起
	
	@DatabaseField(columnName = "expireDate")
	public String expireDate;       //有效期至
	
	@DatabaseField(columnName = "customerBusId")
	public String customerBusId;           //优惠券前置用户id
	
	@DatabaseField(columnName = "modifiedTime")
	public String modifiedTime;            //优惠券更新时间，初始时和"创建时间"一致与ECARD保持一致
	
	/**
	 * Writes every column but id into a new ContentValues, so the generated key is left to the
	 * database. A null field is stored as a null value.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		/*统一参数*/
		cv.put("md5", md5);
		cv.put("ownerada", ownerada);
		cv.put("ada", ada);
		cv.put("status", status);
		cv.put("createTime", createTime);
		cv.put("updateTime", updateTime);
		cv.put("couponId", couponId);
		cv.put("couponType", couponType);
		cv.put("originalDp", originalDp);
		cv.put("remainDp", remainDp);
		cv.put("effectiveDate", effectiveDate);
		cv.put("expireDate", expireDate);
		cv.put("customerBusId", customerBusId);
		cv.put("modifiedTime", modifiedTime);
		cv.put("optType", optType);
		cv.put("businessId", businessId);
		cv.put("couponName", couponName);
		return cv;
	}
	
	/**
	 * Each of eight fields is appended as its label followed by its value, with null written as
	 * nothing. For optType 2 and couponName X with the rest null, the tail reads
	 * optType2couponNameX. The string is then hashed and upper-cased. Dates other than expireDate,
	 * the dp amounts and couponId are not hashed.
	 */
	public String createMD5() {
		StringBuilder cv = new StringBuilder("");
		cv.append("businessId").append(businessId == null ? "" : businessId)
				.append("ownerada").append(ownerada == null ? "" : ownerada)
				.append("ada").append(ada == null ? "" : ada)
				.append("status").append(status == null ? "" : status)
				.append("customerBusId").append(customerBusId == null ? "" : customerBusId)
				.append("expireDate").append(expireDate == null ? "" : expireDate)
				.append("optType").append(optType == null ? "" : optType)
				.append("couponName").append(couponName == null ? "" : couponName);
		String temp = "";
		// A hashing failure is printed, and the method falls through to return an empty string.
		try {
			temp = MD5Utils.generateMD5(cv.toString());
			return temp.toUpperCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
		
	}
	
	/*格式 BravimexHub+ADA+systime*/
	public String genenalBusinessId() {
		// Result is the fixed prefix, then the owner ada, then milliseconds, run together. For ada
		// A1 at millisecond 1234 it ends A11234. Calls within the same millisecond collide.
		StringBuilder cv = new StringBuilder("");
		cv.append("BravimexHub")
				.append(SysConstantUtil.getOwnerada())
				.append(System.currentTimeMillis());
		return cv.toString();
	}
}
