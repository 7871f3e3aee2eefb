/*
 * Maps one customer coupon row to its ORMLite table and turns it into ContentValues for raw
 * inserts and updates. It does not extend the shared base entity, so it keeps its own id, md5,
 * owner and time fields. Only id, optType, businessId and syncedToCrm get values at construction.
 * createMD5 and genenalBusinessId only return strings; the caller must store them in md5 and
 * businessId.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.bravimex.common.lib.utils.MD5Utils;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 客户优惠券(e_card customer)
 **/
@DatabaseTable(tableName = "MSTB_CRM_E_CARD_CUSTOMER_COUPON_INFO")
public class Coupon {
	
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
	 * Defaults to 2, so a newly built coupon counts as an addition until a caller changes it.
	 */
	@DatabaseField(columnName = "optType")
	public Integer optType = 2;        //操作类型-0-重置，1-修改，2-新增,3-删除
	
	/**
	 * Starts empty and is not generated here. A caller must set it, for example from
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
	 * Defaults to 0. getContentValues writes it, but it is not part of the MD5.
	 */
	@DatabaseField(columnName = "syncedToCrm")
	public Integer syncedToCrm = 0;             //是否同步到服务端[0,/1]
	
	/**
	 * Builds a fresh ContentValues holding every column except id, so this path never writes the
	 * generated key. Null fields are put as null values.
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
		cv.put("syncedToCrm", syncedToCrm);
		return cv;
	}
	
	/**
	 * Joins label and value for eight fields, with null as empty, then hashes and upper-cases the
	 * result. With businessId B1, optType 2 and the rest null, the input is
	 * businessIdB1owneradaadastatuscustomerBusIdexpireDateoptType2couponName. couponId, remainDp,
	 * effectiveDate and syncedToCrm are left out, so changing them keeps the same hash.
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
		// Any failure in the hashing library is printed and becomes an empty string instead of a
		// thrown exception.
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
		// Joins the fixed prefix, the current owner ada and the millisecond clock with no
		// separators. With ada A1 at millisecond 1234 the result is the prefix followed by A11234.
		// Two calls in one millisecond give the same id.
		StringBuilder cv = new StringBuilder("");
		cv.append("BravimexHub")
				.append(SysConstantUtil.getOwnerada())
				.append(System.currentTimeMillis());
		return cv.toString();
	}
}
