/*
 * Stores one customer group, with its name, its ordering position and whether it is a system
 * group, on top of the shared base columns. getContentValues fills the base columns first and then
 * adds the three group columns. createMd5 hashes these together with the shared identity and time
 * fields.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.bravimex.common.lib.utils.MD5Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 属性描述:客户组信息表， 对应服务端 MSTB_CRM_CUSTOMER_GROUP
 *
 **/
@DatabaseTable(tableName = "MSTB_CRM_CUSTOMER_GROUP")
public class MstbCrmCustomerGroup extends BaseEntity {
	
	// 系统信息
	@DatabaseField(columnName = "isSystem")
	public Integer isSystem = 0;                   // 是否是系统的分组
	
	@DatabaseField(columnName = "name")
	public String name = "";                       // 分组的名称
	
	@DatabaseField(columnName = "groupIndex")
	public Integer groupIndex = 0;                 // 分组的排列序号： 值从0开始
	
	/**
	 * ORMLite builds rows through this no-argument constructor. The base field initializers still
	 * run, giving each new group a fresh business id, the current owner and a creation time.
	 */
	public MstbCrmCustomerGroup() {
	}
	
	public ContentValues getContentValues(boolean hasId) {
		ContentValues cv = new ContentValues();
		// BaseEntity
		super.getContentValues(cv, hasId);
		/*统一参数*/
		
		cv.put("isSystem", isSystem);
		cv.put("name", name);
		cv.put("groupIndex", groupIndex);
		
		return cv;
	}
	
	public String createMd5() {
		
		StringBuilder cv = new StringBuilder("");
		
		// Order is businessId, ownerada, status, isSystem, name, groupIndex, createTime,
		// updateTime, each as label then value, with null as empty. For system group A at index 0
		// the middle reads isSystem1nameAgroupIndex0. id and sysId are excluded.
		cv.append("businessId").append(businessId == null ? "" : businessId)
				.append("ownerada").append(ownerada == null ? "" : ownerada)
				.append("status").append(status == null ? "" : status)
				.append("isSystem").append(isSystem == null ? "" : isSystem)
				.append("name").append(name == null ? "" : name)
				.append("groupIndex").append(groupIndex == null ? "" : groupIndex)
				.append("createTime").append(createTime == null ? "" : createTime)
				.append("updateTime").append(updateTime == null ? "" : updateTime);
		
		String md5 = cv.toString();
		
		try {
			md5 = MD5Utils.generateMD5(md5);
			
			return md5.toUpperCase();
		} catch (Exception e) {
			// Any hashing failure is printed and an empty string is returned.
			e.printStackTrace();
		}
		return "";
	}
	
	
	public Integer getIsSystem() {
		return isSystem;
	}
	
	public void setIsSystem(Integer isSystem) {
		this.isSystem = isSystem;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Integer getGroupIndex() {
		return groupIndex;
	}
	
	public void setGroupIndex(Integer groupIndex) {
		this.groupIndex = groupIndex;
	}
	
	@Override
	public String toString() {
		return "{" + super.toString() +
				"isSystem=" + isSystem +
				", name='" + name + '\'' +
				", groupIndex=" + groupIndex +
				'}';
	}
}
