/*
 * Serializable data holder for one CRM_PictureInfo row: a picture name and path, plus the
 * terminalId, serverId, ownerAda, status, isUpdate and two create-date fields shared with Event
 * and FieldContent. Values are only stored and returned with no validation, so ints start at 0 and
 * references at null.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

@Table(name = "CRM_PictureInfo")
public class PictureInfo implements Serializable {

	/**
	 * serialVersionUID stays at 1 so compatible class changes do not break deserialization of
	 * existing instances.
	 */
	private static final long serialVersionUID = 1L;

	@Column(isPrimaryKey = true, isIncrement = true, name = "pkId")
	private int pkId;

	@Column(name = "picName")
	@Property(name = "picName")
	private String picName;

	@Column(name = "picPath")
	@Property(name = "pic", isPicPath = true)
	private String picPath;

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

	public String getPicName() {
		return picName;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	/**
	 * getPicPath returns the stored string unchanged; no path checking or joining happens here.
	 */
	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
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
