/*
 * Data holder for one CRM_FieldContent row. It keeps a named value (fieldName, fieldContent,
 * indexs, fieldType, isSystem) and two customer-prefixed ids. It also has the terminalId,
 * serverId, ownerAda, status, isUpdate and create-date fields shared with Event, PictureInfo and
 * PurchaseAffix. Values are only stored and returned; nothing is checked or derived, so ints start
 * at 0 and references at null.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

@Table(name = "CRM_FieldContent")
public class FieldContent implements Serializable{

	/**
	 * serialVersionUID is pinned to 1 so serialized forms survive compatible class changes;
	 * changing it stops older serialized FieldContent objects from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	@Column(isPrimaryKey = true, isIncrement = true, name = "pkId")
	private int pkId;

	@Column(name = "fieldName")
	@Property(name = "fieldName")
	private String fieldName;

	@Column(name = "fieldContent")
	@Property(name = "fieldContent")
	private String fieldContent;

	@Column(name = "indexs")
	@Property(name = "index")
	private int indexs;

	@Column(name = "fieldType")
	@Property(name = "fieldType")
	private int fieldType;

	@Column(name = "isSystem")
	@Property(name = "isSystem")
	private int isSystem;

	/**
	 * customerServerId and customerTerminalId follow the same server/terminal pairing as serverId
	 * and terminalId below, with a customer prefix; both are null until set.
	 */
	@Column(name = "customerServerId")
	@Property(name = "customerServerId")
	private String customerServerId;

	@Column(name = "customerTerminalId")
	@Property(name = "customerTerminalId")
	private String customerTerminalId;

	@Column(name = "isUpdate")
	private int isUpdate;

	@Column(name = "terminalId")
	@Property(name = "terminalId")
	private String terminalId;

	@Column(name = "serverId")
	@Property(name = "serverId")
	private String serverId;

	@Column(name = "ownerAda")
	@Property(name = "ownerAda")
	private String ownerAda;

	@Column(name = "status")
	@Property(name = "status")
	private int status;

	@Column(name = "serverCreateDate")
	@Property(name = "serverCreateDate")
	private Date serverCreateDate;

	@Column(name = "terminalCreateDate")
	@Property(name = "terminalCreateDate")
	private Date terminalCreateDate;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldContent() {
		return fieldContent;
	}

	public void setFieldContent(String fieldContent) {
		this.fieldContent = fieldContent;
	}

	public int getIndexs() {
		return indexs;
	}

	public void setIndexs(int indexs) {
		this.indexs = indexs;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	public int getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(int isSystem) {
		this.isSystem = isSystem;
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

	public String getTerminalId() {
		return terminalId;
	}

	public void setTerminalId(String terminalId) {
		this.terminalId = terminalId;
	}

	public String getServerId() {
		return serverId;
	}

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

	/**
	 * Both date getters return the stored Date object itself, so mutating it changes this
	 * instance.
	 */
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
