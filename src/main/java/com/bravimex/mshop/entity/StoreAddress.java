/*
 * Serializable store address holding province, shop code, name, type and an ada.
 */
package com.bravimex.mshop.entity;

import java.io.Serializable;

public class StoreAddress implements Serializable {
	public String province;
	public String shopCode;
	public String shopName;
	public String shopType;
	public long ada;
}
