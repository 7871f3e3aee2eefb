/*
 * Holds one customer-group record for CRM_CustomerCategory as a serializable bean with plain
 * getters and setters and no validation. Like Customer, equals and hashCode compare only
 * terminalId, so a null terminalId matches another null and hashes to 31. isChecked sits outside
 * both the annotations and the identity rule, so setting it never changes which groups compare
 * equal.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

/**
 * 客户分组表
 * 
 */
@Table(name = "CRM_CustomerCategory")
public class CustomerCategory implements Serializable{
	
	/**
	 * Fixed serialization id; changing it makes earlier serialized CustomerCategory objects fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "pkId", isPrimaryKey = true, isIncrement = true)
	private int pkId;

	@Column(name = "isUpdate")
	private int isUpdate;

	@Column(name = "name")
	@Property(name = "name")
	private String name;

	/**
	 * An int column with no range enforced here; the getter and setter pass any int through.
	 */
	@Column(name = "isSystem")
	@Property(name = "isSystem")
	private int isSystem;

	@Column(name = "terminalId")
	@Property(name = "terminalId")
	private String terminalId;

	@Column(name = "serverId")
	@Property(name = "serverId")
	private String serverId;

	// 业务员ADA
	@Column(name = "ownerAda")
	@Property(name = "ownerAda")
	private String ownerAda;

	// '-1 无效，0 新增，1 修改，2 删除'
	@Column(name = "status")
	@Property(name = "status")
	private int status;

	@Column(name = "serverCreateDate")
	@Property(name = "serverCreateDate")
	private Date serverCreateDate;

	@Column(name = "terminalCreateDate")
	@Property(name = "terminalCreateDate")
	private Date terminalCreateDate;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(int isSystem) {
		this.isSystem = isSystem;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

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
	 * @param terminalId
	 *            the terminalId to set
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
	 * @param serverId
	 *            the serverId to set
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
	
	//判断customerCategory是否一样只判断TerminalId 
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The result is 31 + terminalId.hashCode(), so two groups with equal terminalId strings
		// get the same hash whatever their name or isSystem, keeping it consistent with equals.
		result = prime * result + ((terminalId == null) ? 0 : terminalId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares getClass rather than using instanceof, so a subclass instance never equals a
		// CustomerCategory.
		if (getClass() != obj.getClass())
			return false;
		CustomerCategory other = (CustomerCategory) obj;
		if (terminalId == null) {
			if (other.terminalId != null)
				return false;
		} else if (!terminalId.equals(other.terminalId))
			return false;
		return true;
	}

	//{=0 未拥有，=1为拥有}
	private int isChecked;

	/**
	 * The isChecked field above has no annotation, so it has no column or property name, and
	 * equals and hashCode leave it out.
	 */
	public int getIsChecked() {
		return isChecked;
	}

	public void setIsChecked(int isChecked) {
		this.isChecked = isChecked;
	}

}
