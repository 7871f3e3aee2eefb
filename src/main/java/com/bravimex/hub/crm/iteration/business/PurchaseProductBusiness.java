/*
 * Reads, searches, replaces and clears the stored product list through PurchaseProductDao, with
 * one search over a list already in memory.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.PurchaseProductDao;
import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;

import java.util.ArrayList;
import java.util.List;

public class PurchaseProductBusiness {
	public static List<PurchaseProduct> getAll(Context context){
		return new PurchaseProductDao(context).queryForAll();
	}
	
	/**
	 * Matching is case-sensitive and looks at the product name and the product number as text; an
	 * empty value matches every product.
	 */
	public static List<PurchaseProduct> getListByValue(List<PurchaseProduct> localProducts, String value){
		List<PurchaseProduct> res = new ArrayList<PurchaseProduct>();
		for(PurchaseProduct product : localProducts){
			if(product.productName.contains(value) || (product.productNo + "").contains(value)){
				res.add(product);
			}
		}
		return res;
	}
	
	public static List<PurchaseProduct> getListByValue(Context context, String value){
		List<PurchaseProduct> res = new PurchaseProductDao(context).getListByValue(value);
		
		// Only for a value of exactly "_" or "%" is the DAO result filtered again, keeping
		// products whose number, name or full name holds that character. Any other value returns
		// the DAO list as is.
		if("_".equals(value) || "%".equals(value)){
			List<PurchaseProduct> result = new ArrayList<PurchaseProduct>();
			
			for(PurchaseProduct product : res){
				if((product.productNo + "").contains(value) 
					|| product.productName.contains(value)
					||product.fullName.contains(value)){
					result.add(product);
				}
			}
			
			return result;
		}else{
			return res;
		}
	}
	
	public static int deleteAll(Context context){
		return new PurchaseProductDao(context).deleteAll();
	}
	
	public static int saveAll(Context context, List<PurchaseProduct> products){
		// A null or empty list returns 0 and opens no DAO.
		if(products != null && products.size() > 0){
			return new PurchaseProductDao(context).saveAll(products);
		}else{
			return 0;
		}
	}
}
