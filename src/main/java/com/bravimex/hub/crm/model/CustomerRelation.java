/*
 * Holds one link between two objects, kept in CRM_CustomerRelation, as a serializable bean. The
 * object and the related object are each named by a server id and a terminal id, and relationType
 * classifies the link. The block comment above the class sets which side goes in obj and which in
 * relateObj for each kind of link. Accessors do no checks, and the class declares no equals or
 * hashCode, so instances compare by identity.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

import java.io.Serializable;
import java.util.Date;

/**
 * Customer relation
 * 
 */

/*企业应为正向（公司-员工；公司-客户）
 * 家庭应为反向（个人-配偶；个人-子女；个人-通讯录）
*/

@Table(name = "CRM_CustomerRelation")
public class CustomerRelation implements Serializable{
	
	private static final long serialVersionUID = 1L;

	@Column(name = "pkId", isPrimaryKey = true, isIncrement = true)
	private int pkId;

	@Column(name = "objServerId")
	@Property(name = "objServerId")
	private String objServerId;// 对象ServerID

	@Column(name = "objTerminalId")
	@Property(name = "objTerminalId")
	private String objTerminalId;// 对象TerminalId

	@Column(name = "relateObjServerId")
	@Property(name = "relationObjServerId")
	private String relateObjServerId;// 关联对象ServerID

	@Column(name = "relateObjTerminalId")
	@Property(name = "relationObjTerminalId")
	private String relateObjTerminalId;// 关联对象TerminalId

	/**
	 * A plain int; nothing here limits it to the listed codes, and the setter stores any value.
	 */
	@Column(name = "relationType")
	@Property(name = "relationType")
	private int relationType;// 关联类型 0:企业;1:个人;2:配偶;3:子女;4:通讯录

	// 0：未更新，1：更新
	@Column(name = "isUpdate")
	private int isUpdate;

	/**
	 * terminalId and serverId identify this relation row itself, separate from the obj and
	 * relateObj ids it links.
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

	public String getObjServerId() {
		return objServerId;
	}

	public void setObjServerId(String objServerId) {
		this.objServerId = objServerId;
	}

	public String getObjTerminalId() {
		return objTerminalId;
	}

	public void setObjTerminalId(String objTerminalId) {
		this.objTerminalId = objTerminalId;
	}

	/**
	 * Accessor names follow the Java field relateObj..., not the relationObj... property name.
	 */
	public String getRelateObjServerId() {
		return relateObjServerId;
	}

	public void setRelateObjServerId(String relateObjServerId) {
		this.relateObjServerId = relateObjServerId;
	}

	public String getRelateObjTerminalId() {
		return relateObjTerminalId;
	}

	public void setRelateObjTerminalId(String relateObjTerminalId) {
		this.relateObjTerminalId = relateObjTerminalId;
	}

	public int getRelationType() {
		return relationType;
	}

	public void setRelationType(int relationType) {
		this.relationType = relationType;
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

	/**
	 * Returns the stored Date itself rather than a copy, so changes made through it show in this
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
