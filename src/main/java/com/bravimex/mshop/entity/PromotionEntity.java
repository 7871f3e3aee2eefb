/*
 * Response entity naming a promotion code with an int item number and quantity, plus the inherited
 * rcode.
 */
package com.bravimex.mshop.entity;

public class PromotionEntity extends Entity {

	private static final long serialVersionUID = -5700357946648481278L;

	public String promotionCode;
	
	public int itemNum;
	
	public int quantity;
	
}
