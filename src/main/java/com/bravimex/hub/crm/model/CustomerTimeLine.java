/*
 * Holds one timeline entry for a customer, kept in CRM_CustomerTimeLine, as a serializable bean
 * with text content and a lineDate. Like CustomerInteractive, it names the customer by
 * customerServerId and customerTerminalId and carries the same isUpdate, status, owner and date
 * fields, with accessors that only copy values. It declares no equals or hashCode, so instances
 * compare by identity.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

/**
 * Customer time line
 *
 */
@Table(name = "CRM_CustomerTimeLine")
public class CustomerTimeLine implements Serializable{
	
	/**
	 * Fixed serialization id; changing it makes earlier serialized entries fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	@Column(name = "pkId", isPrimaryKey = true, isIncrement = true)
	private int pkId;
	
	@Column(name = "content")
	@Property(name = "content")
	private String content;

	@Column(name = "lineDate")
	@Property(name = "lineDate")
	private Date lineDate;
	
	//关联litimate相关对图片
	@Property(name = "picture")
	private String picture;
	
	@Column(name = "customerServerId")
	@Property(name = "customerServerId")
	private String customerServerId;
	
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
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changes to it show in this entry.
	 */
	public Date getLineDate() {
		return lineDate;
	}

	public void setLineDate(Date lineDate) {
		this.lineDate = lineDate;
	}
	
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

	/**
	 * Returns whatever int was set; no check ties it to the four codes on the field.
	 */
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
