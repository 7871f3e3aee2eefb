/*
 * Serializable data holder for one CRM_PurchaseAffix row: an affix name with two
 * detailRecord-prefixed ids, plus the terminalId, serverId, ownerAda, status, isUpdate and
 * create-date fields seen in the other Table classes here. Unlike those classes, no field carries
 * a @Property annotation; every field has a @Column only. The class neither validates nor derives
 * any value, so ints start at 0 and references at null.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

@Table(name = "CRM_PurchaseAffix")
public class PurchaseAffix implements Serializable {

	/**
	 * serialVersionUID is fixed at 1; changing it makes earlier serialized PurchaseAffix objects
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * pkId is marked as the incrementing primary key and has no getter or setter in this class.
	 */
	@Column(isPrimaryKey = true, isIncrement = true, name = "pkId")
	private int pkId;

	@Column(name = "affixName")
	private String affixName;

	/**
	 * The detailRecord ids come as a server and terminal pair of plain Strings, both null until
	 * set; nothing here checks that either one is filled.
	 */
	@Column(name = "detailRecordServerId")
	private String detailRecordServerId;

	@Column(name = "detailRecordTerminalId")
	private String detailRecordTerminalId;

	@Column(name = "isUpdate")
	private int isUpdate;

	@Column(name = "terminalId")
	private String terminalId;

	@Column(name = "serverId")
	private String serverId;

	@Column(name = "ownerAda")
	private String ownerAda;

	@Column(name = "status")
	private int status;

	@Column(name = "serverCreateDate")
	private Date serverCreateDate;

	@Column(name = "terminalCreateDate")
	private Date terminalCreateDate;

	public String getAffixName() {
		return affixName;
	}

	public void setAffixName(String affixName) {
		this.affixName = affixName;
	}

	public String getDetailRecordServerId() {
		return detailRecordServerId;
	}

	public void setDetailRecordServerId(String detailRecordServerId) {
		this.detailRecordServerId = detailRecordServerId;
	}

	public String getDetailRecordTerminalId() {
		return detailRecordTerminalId;
	}

	public void setDetailRecordTerminalId(String detailRecordTerminalId) {
		this.detailRecordTerminalId = detailRecordTerminalId;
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
	 * The date getters hand back the stored Date objects, so changes made through them alter this
	 * record.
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
