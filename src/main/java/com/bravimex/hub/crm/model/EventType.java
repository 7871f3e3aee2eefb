/*
 * Data holder for one CRM_EventType row, keeping ids, text fields and int flags with getters and
 * setters only. Every field except pkID uses matching @Column and @Property names.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

@Table(name = "CRM_EventType")
public class EventType {
	/**
	 * eventTypeId is an ordinary column, separate from the incrementing key pkID. Its accessors
	 * are spelled getEventTypeid/setEventTypeid with a lowercase i.
	 */
	@Column(name = "eventTypeId")
	@Property(name = "eventTypeId")
	private int eventTypeId;

	@Column(name = "fulfil")
	@Property(name = "fulfil")
	private String fulfil;

	@Column(name = "product")
	@Property(name = "product")
	private String product;

	/**
	 * isAuto and isValid are int flags with no range enforced here; both default to 0.
	 */
	@Column(name = "isAuto")
	@Property(name = "isAuto")
	private int isAuto;

	/**
	 * rtime is held as a String, not a Date, so no time parsing happens in this class.
	 */
	@Column(name = "rtime")
	@Property(name = "rtime")
	private String rtime;

	@Column(name = "affix")
	@Property(name = "affix")
	private String affix;

	@Column(name = "isValid")
	@Property(name = "isValid")
	private int isValid;

	@Column(name = "type")
	@Property(name = "type")
	private String type;

	@Column(name = "showName")
	@Property(name = "showName")
	private String showName;

	@Column(isPrimaryKey = true, isIncrement = true, name = "pkID")
	private int pkID;

	public int getEventTypeid() {
		return eventTypeId;
	}

	public void setEventTypeid(int eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public String getRtime() {
		return rtime;
	}

	public void setRtime(String rtime) {
		this.rtime = rtime;
	}

	public String getFulfil() {
		return fulfil;
	}

	public void setFulfil(String fulfil) {
		this.fulfil = fulfil;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getAffix() {
		return affix;
	}

	public void setAffix(String affix) {
		this.affix = affix;
	}

	public int getIsValid() {
		return isValid;
	}

	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}

	public int getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(int isAuto) {
		this.isAuto = isAuto;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
