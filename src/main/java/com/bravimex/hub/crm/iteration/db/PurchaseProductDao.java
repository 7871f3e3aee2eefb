/*
 * Accesses the local table of purchased products through the inherited ORMLite dao: exact lookup
 * by product code, a contains-search over code, name and full name, bulk delete of every row, and
 * single or batch insert. Queries return an empty list rather than null when they fail, and the
 * write helpers return 0 for null or empty input without calling the database.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.hub.crm.iteration.entity.PurchaseProduct;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PurchaseProductDao extends CrmDao {
    

    private static Class clazz = PurchaseProduct.class;
    
    public PurchaseProductDao(Context context) {
        super(context, clazz);
    }
    
    /**
     * 根据产品编码查询
     */
    public List<PurchaseProduct> QuaryByItemNum(String value) {
    	QueryBuilder<PurchaseProduct, Integer> builder = dao.queryBuilder();
    	
    	try {
    		// Exact equality on productNo; a SQLException returns an empty list, the same as no
    		// match.
    		builder.where().eq("productNo", value);
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return new ArrayList<PurchaseProduct>();
    }
    /**
     * 根据编码、名字、全称模糊查询
     */
    public List<PurchaseProduct> getListByValue(String value) {
    	QueryBuilder<PurchaseProduct, Integer> builder = dao.queryBuilder();
    	
    	try {
    		// Each column is matched with %value%, combined with OR, so "A1" finds a product whose
    		// code, name or full name contains it anywhere; % or _ inside value also act as LIKE
    		// wildcards, and a null value becomes the text "%null%".
    		builder.where().like("productNo", "%"+value+"%")
    		.or().like("productName", "%"+value+"%")
    		.or().like("fullName", "%"+value+"%");
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return new ArrayList<PurchaseProduct>();
    }
    
    /**
     * 删除数据表里面的记录
     */
    public int deleteAll() {
    	// Loads every row and passes the whole list to the inherited list delete; an empty table
    	// returns 0 without a delete call.
    	List<PurchaseProduct> list = queryForAll();
    	if(list!=null && list.size()>0) {
    		return delete(list);
    	}
    	
    	return 0;
    }
    
    public int save(PurchaseProduct object) {
    	if(object!=null) {
    		return create(object);
    	}
    	return 0;
    }
    
    public int saveAll(List<PurchaseProduct> list) {
    	// A null or empty list returns 0 without calling create.
    	if(list!=null && list.size()>0) {
    		return create(list);
    	}
    	return 0;
    }
}
