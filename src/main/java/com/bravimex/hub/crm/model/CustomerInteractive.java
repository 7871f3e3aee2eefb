/*
 * Holds one interaction with a customer, kept in CRM_CustomerInteractive, as a serializable bean
 * with a type code and a care date. The customer is linked by two strings, customerServerId and
 * customerTerminalId, which mirror the serverId and terminalId pair on the record itself.
 * Accessors only copy values in and out. Unlike Customer and CustomerCategory, it declares no
 * equals or hashCode, so Object identity applies and two instances with the same terminalId are
 * not equal.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

/**
 * Interactive
 * 
 */
@Table(name = "CRM_CustomerInteractive")
public class CustomerInteractive implements Serializable{
	
	private static final long serialVersionUID = 1L;

	@Column(name = "pkId", isPrimaryKey = true, isIncrement = true)
	private int pkId;
	
	//type {1拜访2来电3短信4Email5微信6服务}
	@Column(name = "type")
	@Property(name = "type")
	private int type;
	
	/**
	 * java.util.Date is mutable and the getter and setter pass the same reference, so a caller
	 * that changes the returned Date also changes this record's careDate.
	 */
	@Column(name = "careDate")
	@Property(name = "careDate")
	private Date careDate;
	
	@Column(name = "customerServerId")
	@Property(name = "customerServerId")
	private String customerServerId;
	
	/**
	 * Paired with customerServerId; nothing here requires either one to be set, so a record may
	 * carry one, both or neither.
	 */
	@Column(name = "customerTerminalId")
	@Property(name = "customerTerminalId")
	private String customerTerminalId;
	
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
	
	public Date getCareDate() {
		return careDate;
	}

	public void setCareDate(Date careDate) {
		this.careDate = careDate;
	}

	public int getType() {
		return type;
	}

	/**
	 * Stores any int; no check keeps it within the codes listed on the field.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	//客户信息
	public String getCustomerServerId() {
		return customerServerId;
	}

	public void setCustomerServerId(String customerServerId) {
		this.customerServerId = customerServerId;
	}

	public String getCustomerTerminalId() {
		return customerTerminalId;
	}

	public void setCustomerTerminalId(String customerTerminalId) {
		this.customerTerminalId = customerTerminalId;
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

}
