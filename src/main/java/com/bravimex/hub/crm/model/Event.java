/*
 * Data holder for one CRM_Event row: content, a start date, a remind time, an ahead value, a
 * repeat value and a memo, plus the terminalId, serverId, ownerAda, status, isUpdate and two
 * create-date fields that the other Table classes here also carry. The class only stores and
 * returns values and validates nothing. Until set, every int flag is 0 and every String and Date
 * is null. Field and annotation names mostly match, but isFinish is exposed under a different
 * @Property name, and pkId and isUpdate have no @Property at all.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

@Table(name = "CRM_Event")
public class Event implements Serializable {

	/**
	 * A fixed serialVersionUID of 1 keeps serialized Events readable across compatible field
	 * changes; changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	@Column(isPrimaryKey = true, isIncrement = true, name = "pkId")
	private int pkId;

	@Column(name = "content")
	@Property(name = "content")
	private String content;

	@Column(name = "startDate")
	@Property(name = "startDate")
	private Date startDate;

	@Column(name = "remindTime")
	@Property(name = "remindTime")
	private Date remindTime;

	/**
	 * ahead and repeat are plain ints; this class gives no units or codes for them and puts no
	 * range on them.
	 */
	@Column(name = "ahead")
	@Property(name = "ahead")
	private int ahead;

	@Column(name = "repeat")
	@Property(name = "repeat")
	private int repeat;

	@Column(name = "memo")
	@Property(name = "memo")
	private String memo;

	@Column(name = "eventType")
	@Property(name = "eventType")
	private int eventType;

	@Column(name = "isFinish")
	@Property(name = "finish")
	private int isFinish;

	@Column(name = "isSystem")
	@Property(name = "isSystem")
	private int isSystem;

	@Column(name = "machineNum")
	@Property(name = "machineNum")
	private String machineNum;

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

	public int getIsSystem() {
		return isSystem;
	}

	public void setIsSystem(int isSystem) {
		this.isSystem = isSystem;
	}

	public String getMachineNum() {
		return machineNum;
	}

	public void setMachineNum(String machineNum) {
		this.machineNum = machineNum;
	}

	public int getPkId() {
		return pkId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * getStartDate and getRemindTime return the stored Date object itself, so a caller that
	 * mutates the result also changes this Event.
	 */
	public java.util.Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public java.util.Date getRemindTime() {
		return remindTime;
	}

	public void setRemindTime(Date remindTime) {
		this.remindTime = remindTime;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public String getMemo() {
		return memo;
	}

	public int getAhead() {
		return ahead;
	}

	public void setAhead(int ahead) {
		this.ahead = ahead;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public int getIsFinish() {
		return isFinish;
	}

	public void setIsFinish(int isFinish) {
		this.isFinish = isFinish;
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
