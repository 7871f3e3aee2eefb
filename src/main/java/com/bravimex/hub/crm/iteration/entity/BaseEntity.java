/*
 * Supplies the columns and helpers shared by the subclasses' tables. Each new instance gets these
 * values at construction: a business id made of the current owner ada plus a random UUID, the
 * current owner ada, status 1 and the current formatted time as creation time. A subclass adds its
 * own columns by calling getContentValues(cv, hasId) first and then putting its own keys into the
 * same ContentValues. It overrides createMd5 to hash its own fields. baseParseType copies the
 * eight shared fields from another entity into this one.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.UUID;

/**
 * 数据库实体基类。
 * 引入了一个OwnerAda的语义，在本应用中意指本用户以及与本用户相关的用户ada，
 * 以确保不同身份的数据不会被混淆操作。
 * 通用字段：id, sysId, businessId, md5, ownerada, status, createTime, updateTime
 *
 * businessId：用于唯一标识
 * createBuziness_id 新增数据到本地数据库时生成业务id
 **/
public class BaseEntity implements Serializable {
	
	/**
	 * Stays 0 until the database assigns the generated key. The hasId flag of getContentValues
	 * decides whether this value is written at all.
	 */
	@DatabaseField(generatedId = true)
	public Integer id = 0;                                                                                       // 自增，用于标识本地的数据唯一性，而不用于记录更新的版本
	
	@DatabaseField(columnName = "sysId")
	public Integer sysId = 0;                                                                                    // 系统数据id
	
	/**
	 * Filled by generateBusinessId each time an object is built, so every instance starts with a
	 * new value until a caller or a load replaces it.
	 */
	@DatabaseField(columnName = "businessId")
	public String businessId = generateBusinessId();                                                                                                                                        // 业务数据ID
	
	@DatabaseField(columnName = "md5")
	public String md5 = "";                                                                                        // 本条数据的MD5值，大写
	
	/**
	 * Read from SysConstantUtil at construction, so an entity keeps the owner that was current
	 * when it was built, even if the current owner changes later.
	 */
	@DatabaseField(columnName = "ownerada")
	public String ownerada = SysConstantUtil.getOwnerada();
	
	@DatabaseField(columnName = "status")
	public Integer status = 1;                                                                                    // 数据操作状态，例如更新，删除等
	
	/**
	 * Set when the object is constructed, not when the row is saved.
	 */
	@DatabaseField(columnName = "createTime")
	public String createTime = DateUtil.formatCurrentDate();                                                 // 创建时间
	
	// 更新时间
	@DatabaseField(columnName = "updateTime")
	public String updateTime = "";
	
	/**
	 * Writes the eight shared columns into the caller's ContentValues and returns that same
	 * object, so a subclass can add its own keys after this call. With hasId false the id key is
	 * left out, so an insert leaves it to the generated column and an update does not touch it.
	 */
	public ContentValues getContentValues(ContentValues cv, boolean hasId) {
		if (hasId) {
			cv.put("id", id);
		}
		cv.put("sysId", sysId);
		cv.put("businessId", businessId);
		cv.put("md5", md5);
		cv.put("ownerada", ownerada);
		cv.put("status", status);
		cv.put("createTime", createTime);
		cv.put("updateTime", updateTime);
		return cv;
	}
	
	/**
	 * Starts from an empty ContentValues. The subclasses here override this one-argument form with
	 * their own version.
	 */
	public ContentValues getContentValues(boolean hasId) {
		return getContentValues(new ContentValues(), hasId);
	}

	/**
	 * 本条数据的MD5，子类按自己的字段覆盖。
	 */
	public String createMd5() {
		// The base version hashes nothing; it returns the stored md5, which is empty on a fresh
		// instance.
		return md5;
	}

	/**
	 * 业务id：前缀 + 当前时间戳 + "0"
	 */
	public String createBuziness_id(String firstPrefix) {
		// Example: prefix CU at millisecond 1234 gives CU12340. Two calls in the same millisecond
		// with the same prefix return the same id.
		return new StringBuilder(firstPrefix).append(System.currentTimeMillis()).append("0").toString();
	}
	
	/**
	 * 业务id：前缀 + 当前时间戳 + 索引，用于同一时刻生成多条数据
	 */
	public String createBuziness_idOfIndex(String firstPrefix, int position) {
		// The position is appended in decimal. CU at millisecond 1234 gives CU12343 with position
		// 3 and CU123412 with position 12, so distinct positions keep ids apart within one
		// millisecond.
		return new StringBuilder(firstPrefix).append(System.currentTimeMillis()).append(position).toString();
	}
	
	/**
	 * Runs from the businessId field initializer, so it is called once for every constructed
	 * object.
	 */
	public String generateBusinessId() {
		// A UUID with its dashes removed gives 32 hex characters after the owner ada, so this is
		// not tied to the clock.
		return SysConstantUtil.getOwnerada() + UUID.randomUUID().toString().replace("-", "");
	}
	
	public Integer getId() {
		return id;
	}
	
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Integer getSysId() {
		return sysId;
	}
	
	public void setSysId(Integer sysId) {
		this.sysId = sysId;
	}
	
	public String getBusinessId() {
		return businessId;
	}
	
	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}
	
	public String getMd5() {
		return md5;
	}
	
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public String getOwnerada() {
		return ownerada;
	}
	
	public void setOwnerada(String ownerada) {
		this.ownerada = ownerada;
	}
	
	public Integer getStatus() {
		return status;
	}
	
	public void setStatus(Integer status) {
		this.status = status;
	}
	
	
	public String getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getUpdateTime() {
		return updateTime;
	}
	
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
	/**
	 * Overwrites this object's eight shared fields with those of entity and returns this for
	 * chaining. Entity must not be null, and subclass fields are left as they were.
	 */
	protected BaseEntity baseParseType(BaseEntity entity) {
		setId(entity.getId());
		setSysId(entity.getSysId());
		setBusinessId(entity.getBusinessId());
		setMd5(entity.getMd5());
		setOwnerada(entity.getOwnerada());
		setStatus(entity.getStatus());
		setCreateTime(entity.getCreateTime());
		setUpdateTime(entity.getUpdateTime());
		return this;
	}
	
	@Override
	public String toString() {
		// Ends with a comma so that subclass toString output can append its own fields straight
		// after it.
		return "" + "id=" + id
				+ ", sysId=" + sysId
				+ ", businessId='" + businessId + '\''
				+ ", md5='" + md5 + '\''
				+ ", ownerada='" + ownerada + '\''
				+ ", status=" + status
				+ ", createTime='" + createTime + '\''
				+ ", updateTime='" + updateTime + "',";
	}
}
