package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

/**
 * 客户标签表
 * 
 */
@Table(name = "CRM_CustomerTag")
public class CustomerTag implements Serializable{
	
	/**
	 * Fixed at 1, so serialized copies only read back while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key assigned by the database on insert; no accessor is offered.
	 */
	@Column(name = "pkId", isPrimaryKey = true, isIncrement = true)
	private int pkId;
	
	@Column(name = "name")
	@Property(name = "name")
	private String name;
	
	@Column(name = "origin")
	@Property(name = "origin")
	private int origin;//标签来源 0:系统，1:正式用户，2:预备员用户
	
	@Column(name = "iconURL")
	@Property(name = "iconURL")
	private String iconURL;
	
	//None={0},All={1},Pm={2},PmTm={3},PmAsm={4},PmTmAsm={5},
	@Column(name = "isVisible")
	@Property(name = "isVisible")
	private int isVisible;
	
	//客户Id
	@Column(name = "customerServerId")
	@Property(name = "customerServerId")
	private String customerServerId;
	
	/**
	 * Together with customerServerId this names the tagged customer; a tag belongs to one customer
	 * record.
	 */
	@Column(name = "customerTerminalId")
	@Property(name = "customerTerminalId")
	private String customerTerminalId;

	// 0：未更新，1：更新
	@Column(name = "isUpdate")
	private int isUpdate;

	/**
	 * No equals or hashCode, so tags sharing a terminalId are still separate in collections.
	 */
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
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * @return the origin
	 */
	public int getOrigin() {
		return origin;
	}

	/**
	 * @param origin the origin to set
	 */
	public void setOrigin(int origin) {
		this.origin = origin;
	}
	
	/**
	 * @return the iconURL
	 */
	public String getIconURL() {
		return iconURL;
	}

	/**
	 * @param iconURL the iconURL to set
	 */
	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}
	
	/**
	 * @return the isVisible
	 */
	public int getIsVisible() {
		return isVisible;
	}

	/**
	 * @param isVisible the isVisible to set
	 */
	public void setIsVisible(int isVisible) {
		this.isVisible = isVisible;
	}
	
	/**
	 * @return the customerServerId
	 */
	public String getCustomerServerId() {
		return customerServerId;
	}

	/**
	 * @param customerServerId the customerServerId to set
	 */
	public void setCustomerServerId(String customerServerId) {
		this.customerServerId = customerServerId;
	}

	/**
	 * @return the customerTerminalId
	 */
	public String getCustomerTerminalId() {
		return customerTerminalId;
	}

	/**
	 * @param customerTerminalId the customerTerminalId to set
	 */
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
}
