/*
 * Keeps the home addresses in one static list shared by all instances, so a list set through one
 * object is visible to every other until it is cleared.
 */
package com.bravimex.mshop.modules.shippingaddress.biz;

import com.bravimex.mshop.common.utils.TextUtil;
import com.bravimex.mshop.entity.HomeAddressEntity;

import java.util.ArrayList;

public class ShippingAddressBiz {
	private static ArrayList<HomeAddressEntity> homeAddressesCache;

	public void setHomeAddressCache(ArrayList<HomeAddressEntity> homeAddresses) {
		homeAddressesCache = homeAddresses;
	}

	public ArrayList<HomeAddressEntity> getHomeAddressCache() {
		return homeAddressesCache;
	}

	/**
	 * Returns the first cached address whose isDefault is "Y". It returns null when the cache is
	 * unset or no entry matches.
	 */
	public HomeAddressEntity getDefaultHomeAddressCache() {
		if (homeAddressesCache != null) {
			for (HomeAddressEntity homeAddress : homeAddressesCache) {
				if (TextUtil.isNotEmpty(homeAddress.isDefault) && homeAddress.isDefault.equals("Y"))
					return homeAddress;
			}
		}

		return null;
	}

	public void clearHomeAddressesCache() {
		homeAddressesCache = null;
	}
}
