/*
 * Holds one custom field value of a customer, linked through customerBusId, on top of the shared
 * base columns. getContentValues lets the base class write the common columns and then adds the
 * six field columns. createMd5 hashes a fixed set of fields, and create makes a field-by-field
 * copy. isChecked and isExpandable have no column annotation and no ContentValues key, so they
 * exist only in memory for display.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.bravimex.common.lib.utils.MD5Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 客户的自定义字段信息 移动端对应CRM端 MSTB_CRM_CUSTOMER_FIELD
 *
 **/
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_FIELD")
public class MstbCrmCustomerField extends BaseEntity {
	
	// 系统信息
	@DatabaseField(columnName = "customerBusId")
	public String customerBusId;                               // 该字段所属的客户id
	
	@DatabaseField(columnName = "fieldName")
	public String fieldName = "";                              // 自定义字段的名称
	
	@DatabaseField(columnName = "fieldIndex")
	public Integer fieldIndex = 0;                             // 自定义字段的排序，值从0开始
	
	@DatabaseField(columnName = "fieldContent")
	public String fieldContent = "";                     // 自定义字段的字段值
	
	@DatabaseField(columnName = "type")
	public Integer type = 1;                                   // 数据展示的类型
	
	/**
	 * Written to the table and copied by create, but left out of the MD5.
	 */
	@DatabaseField(columnName = "fieldId")
	public Integer fieldId = 0;
	
	// 页面显示
	public boolean isChecked;
	/**
	 * Like isChecked, this flag is neither persisted nor copied by create, so a copy starts with
	 * both flags false.
	 */
	public boolean isExpandable;
	
	
	/**
	 * Overrides the base one-argument form. hasId is passed on, so the id key is written only when
	 * it is true.
	 */
	public ContentValues getContentValues(boolean hasId) {
		ContentValues cv = new ContentValues();
		super.getContentValues(cv, hasId);
		/*统一参数*/
		cv.put("customerBusId", customerBusId);
		cv.put("fieldName", fieldName);
		cv.put("fieldIndex", fieldIndex);
		cv.put("fieldContent", fieldContent);
		cv.put("type", type);
		cv.put("fieldId", fieldId);
		
		return cv;
	}
	
	/**
	 * Hashes label-value pairs for ten fields, with null as empty, and upper-cases the hex. sysId,
	 * fieldId and the stored md5 are left out. The local variable hides the md5 field, so the
	 * field is not updated here; callers must assign the result.
	 */
	public String createMd5() {
		
		StringBuilder cv = new StringBuilder("");
		cv.append("businessId").append(businessId == null ? "" : businessId)
				.append("customerBusId").append(customerBusId == null ? "" : customerBusId)
				.append("ownerada").append(ownerada == null ? "" : ownerada)
				.append("status").append(status == null ? "" : status)
				.append("fieldName").append(fieldName == null ? "" : fieldName)
				.append("fieldIndex").append(fieldIndex == null ? "" : fieldIndex)
				.append("fieldContent").append(fieldContent == null ? "" : fieldContent)
				.append("createTime").append(createTime == null ? "" : createTime)
				.append("updateTime").append(updateTime == null ? "" : updateTime)
				.append("type").append(type == null ? "" : type);
		String md5 = cv.toString();
		
		try {
			md5 = MD5Utils.generateMD5(md5);
			
			return md5.toUpperCase();
		} catch (Exception e) {
			// Failures are printed and yield an empty string.
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Unboxes type, so a null type throws NullPointerException here.
	 */
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getCustomerBusId() {
		return customerBusId;
	}
	
	public void setCustomerBusId(String customerBusId) {
		this.customerBusId = customerBusId;
	}
	
	public String getFieldName() {
		return fieldName;
	}
	
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	
	public Integer getFieldIndex() {
		return fieldIndex;
	}
	
	public void setFieldIndex(Integer fieldIndex) {
		this.fieldIndex = fieldIndex;
	}
	
	public String getFieldContent() {
		return fieldContent;
	}
	
	public void setFieldContent(String fieldContent) {
		this.fieldContent = fieldContent;
	}
	
	@Override
	public String toString() {
		// Wraps the base text, which already ends with a comma, in braces, with this class's
		// fields appended.
		return "{" + super.toString() +
				"customerBusId='" + customerBusId + '\'' +
				", fieldName='" + fieldName + '\'' +
				", fieldIndex=" + fieldIndex +
				", fieldContent='" + fieldContent + '\'' +
				", type='" + type + '\'' +
				'}';
	}
	
	/**
	 * A null argument yields a default instance that has a fresh business id and creation time.
	 * Otherwise every value the constructor generated is overwritten by the copied one.
	 */
	public static MstbCrmCustomerField create(MstbCrmCustomerField oldObj) {
		
		MstbCrmCustomerField result = new MstbCrmCustomerField();
		if (oldObj == null) {
			return result;
		}
		
		result.id = oldObj.id;
		
		result.sysId = oldObj.sysId;
		result.businessId = oldObj.businessId;
		result.md5 = oldObj.md5;
		result.ownerada = oldObj.ownerada;
		result.status = oldObj.status;
		result.createTime = oldObj.createTime;
		result.updateTime = oldObj.updateTime;
		
		result.customerBusId = oldObj.customerBusId;
		result.fieldName = oldObj.fieldName;
		result.type = oldObj.type;
		result.fieldIndex = oldObj.fieldIndex;
		result.fieldContent = oldObj.fieldContent;
		result.fieldId = oldObj.fieldId;
		
		return result;
	}
}
