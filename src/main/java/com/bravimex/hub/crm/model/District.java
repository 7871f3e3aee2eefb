/*
 * Plain data holder for one CRM_District row, with only getters and setters and no other logic.
 * Each field uses the same name in its @Column and @Property annotations. The three par-prefixed
 * fields mirror districtCode, id and districtName under that prefix, so a row carries those three
 * values a second time.
 */
package com.bravimex.hub.crm.model;

import com.bravimex.hub.crm.engine.database.annotation.RemoteObject.Property;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.annotation.Table.Column;

/**
 * No field here is flagged isPrimaryKey, unlike the other Table classes in this package, so id is
 * an ordinary column.
 */
@Table(name = "CRM_District")
public class District {

	@Column(name = "id")
	@Property(name = "id")
	private int id;

	@Column(name = "districtCode")
	@Property(name = "districtCode")
	private String districtCode;

	@Column(name = "districtName")
	@Property(name = "districtName")
	private String districtName;

	/**
	 * districtType is a bare int; this class gives its values no meaning and it defaults to 0.
	 */
	@Column(name = "districtType")
	@Property(name = "districtType")
	private int districtType;

	@Column(name = "parDistrictCode")
	@Property(name = "parDistrictCode")
	private String parDistrictCode;

	@Column(name = "parDistrictId")
	@Property(name = "parDistrictId")
	private int parDistrictId;

	@Column(name = "parDistrictName")
	@Property(name = "parDistrictName")
	private String parDistrictName;

	/**
	 * The accessors for id are spelled getID/setID rather than following the field name, and
	 * callers must use that spelling.
	 */
	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public int getDistrictType() {
		return districtType;
	}

	public void setDistrictType(int districtType) {
		this.districtType = districtType;
	}

	public String getParDistrictCode() {
		return parDistrictCode;
	}

	public void setParDistrictCode(String parDistrictCode) {
		this.parDistrictCode = parDistrictCode;
	}

	public int getParDistrictId() {
		return parDistrictId;
	}

	public void setParDistrictId(int parDistrictId) {
		this.parDistrictId = parDistrictId;
	}

	public String getParDistrictName() {
		return parDistrictName;
	}

	public void setParDistrictName(String parDistrictName) {
		this.parDistrictName = parDistrictName;
	}

}
