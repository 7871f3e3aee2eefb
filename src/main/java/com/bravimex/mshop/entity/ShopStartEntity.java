/*
 * Plain holder for shop start data: ada, warehouse, country code and two competence strings.
 */
package com.bravimex.mshop.entity;

public class ShopStartEntity {

	public long ada;
	
	public String bankCompetence;
	
	public String warehouse;
	
	public String orderCompetence;

	/**
	 * 国家码字段
	 */
    public String cntCode;

}
