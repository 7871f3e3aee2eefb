/*
 * Holds one customer record as a mutable, serializable bean whose fields carry annotations naming
 * a column of CRM_Customer, a remote property, or both. Getters and setters only read and write
 * fields with no checks, so nulls and any int code pass through unchanged. Identity for equals and
 * hashCode rests on terminalId alone, so instances with different names, phones or server ids
 * still match when their terminalId strings are equal.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

/**
 * 客户表
 *
 */
@Table(name = "CRM_Customer")
public class Customer implements Serializable{
	
	/**
	 * Java serialization compares this fixed value when reading a stream, so changing it makes
	 * earlier serialized Customer objects fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	@Column(name = "pkId", isPrimaryKey = true, isIncrement = true)
	private int pkId;
	
	@Column(name = "name")
	@Property(name = "name")
	private String name;
	
	@Column(name = "ada")
	@Property(name = "ada")
	private String ada;
	
	@Column(name = "pic")
	@Property(name = "pic", isPicPath = true)
	private String pic;
	
	/**
	 * Carries no annotation, so it has no column or property name; only its own getter and setter
	 * touch it.
	 */
	private int changePicture;
	
	@Column(name = "phoneNum")
	@Property(name = "phoneNum")
	private String phoneNum;
	
	@Column(name = "indexs")
	private String indexs;
	
	//0：未更新，1：更新
	@Column(name = "isUpdate")
	private int isUpdate;
	
	@Column(name = "terminalId")
	@Property(name = "terminalId")
	private String terminalId;
	
	@Column(name = "serverId")
	@Property(name = "serverId")
	private String serverId;
	
	//业务员ADA
	@Column(name = "ownerAda")
	@Property(name = "ownerAda")
	private String ownerAda;
	
	//'-1 无效，0 新增，1 修改，2 删除'
	@Column(name = "status")
	@Property(name = "status")
	private int status;
	
	@Column(name = "serverCreateDate")
	@Property(name = "serverCreateDate")
	private Date serverCreateDate;
	
	@Column(name = "terminalCreateDate")
	@Property(name = "terminalCreateDate")
	private Date terminalCreateDate;
	
	// 名字拼音
	@Property(name = "namePinyin")
	private String namePinyin;

	// 名字首字母
	@Property(name = "nameFirstLetter")
	private String nameFirstLetter;
	
	/**
	 * Unannotated, like changePicture.
	 */
	private String remindContext;
	
	public String getRemindContext() {
		return remindContext;
	}

	public void setRemindContext(String remindContext) {
		this.remindContext = remindContext;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the ada
	 */
	public String getAda() {
		return ada;
	}

	/**
	 * @param ada the ada to set
	 */
	public void setAda(String ada) {
		this.ada = ada;
	}

	/**
	 * @return the pic
	 */
	public String getPic() {
		return pic;
	}

	/**
	 * @param pic the pic to set
	 */
	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getChangePicture() {
		return changePicture;
	}

	public void setChangePicture(int changePicture) {
		this.changePicture = changePicture;
	}

	/**
	 * @return the phoneNum
	 */
	public String getPhoneNum() {
		return phoneNum;
	}

	/**
	 * @param phoneNum the phoneNum to set
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * @return the indexs
	 */
	public String getIndexs() {
		return indexs;
	}

	/**
	 * @param indexs the indexs to set
	 */
	public void setIndexs(String indexs) {
		this.indexs = indexs;
	}

	/**
	 * @return the isUpdate
	 */
	public int getIsUpdate() {
		return isUpdate;
	}

	/**
	 * @param isUpdate the isUpdate to set
	 */
	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

	/**
	 * @return the terminalId
	 */
	public String getTerminalId() {
		return terminalId;
	}

	/**
	 * @param terminalId the terminalId to set
	 */
	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	/**
	 * @return the serverId
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * @param serverId the serverId to set
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getOwnerAda() {
		return ownerAda;
	}

	public void setOwnerAda(String ownerAda) {
		this.ownerAda = ownerAda;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getServerCreateDate() {
		return serverCreateDate;
	}

	public void setServerCreateDate(Date serverCreateDate) {
		this.serverCreateDate = serverCreateDate;
	}

	public Date getTerminalCreateDate() {
		return terminalCreateDate;
	}

	public void setTerminalCreateDate(Date terminalCreateDate) {
		this.terminalCreateDate = terminalCreateDate;
	}

	public String getNamePinyin() {
		return namePinyin;
	}

	public void setNamePinyin(String namePinyin) {
		this.namePinyin = namePinyin;
	}

	public String getNameFirstLetter() {
		return nameFirstLetter;
	}

	public void setNameFirstLetter(String nameFirstLetter) {
		this.nameFirstLetter = nameFirstLetter;
	}

	//判断customer是否一样只判断TerminalId 
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With prime 31 and result 1 the hash is 31 + terminalId.hashCode(), or just 31 when
		// terminalId is null. It must stay on the same single field that equals compares. Changing
		// terminalId while the object is in a HashSet or is a HashMap key leaves it filed under
		// its old hash.
		result = prime * result + ((terminalId == null) ? 0 : terminalId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals a plain Customer even with the
		// same terminalId.
		if (getClass() != obj.getClass())
			return false;
		Customer other = (Customer) obj;
		// Two customers whose terminalId are both null count as equal, so a hash set keeps only
		// one of them.
		if (terminalId == null) {
			if (other.terminalId != null)
				return false;
		} else if (!terminalId.equals(other.terminalId))
			return false;
		return true;
	}

	/**
	 * Public field with no annotation and no accessors; equals and hashCode ignore it.
	 */
	public boolean isChecked;
	
}
