/*
 * Reads and writes local purchase records through the inherited ORMLite dao, using the status
 * column as a sync state: saves set 1, updateStatus2 sets 2, deletions first only set 3, and sync
 * sets 4. Listing and duplicate-order queries hide status 3, while getSyncData returns every row
 * not at 4, so marked deletions are still picked up for the server. Each local write stamps
 * updateTime and then recomputes md5 last, after the other fields are set, whereas sync leaves
 * both as received. Rows leave the table only through the syncAfterDeleteStatusIs3 queries or the
 * single-row delete, which refuses anything not already at 3.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 购买记录表
 * 
 */
public class MstbCrmPurchaseRecordDao extends CrmDao {
    

    /**
     * Handed to the CrmDao constructor so the inherited dao works on the purchase record entity.
     */
    private static Class clazz = MstbCrmPurchaseRecord.class;
    
    public MstbCrmPurchaseRecordDao(Context context) {
        super(context, clazz);
    }
    
    /**
     * Returns null both when no row has this id and when the query throws, so callers cannot tell
     * the two cases apart.
     */
    public MstbCrmPurchaseRecord queryForId(int id) {
        try {
            Object object = dao.queryForId(id);
            if(object!=null) {
                return (MstbCrmPurchaseRecord) object;
            }
         
        } catch (SQLException e) {
        	e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * 获取customerid对应的数据
     * 
     */
    public List<MstbCrmPurchaseRecord> getListByCustomerBusId(String customerBusId) {
    	// No orderBy is set and no owner is filtered, so rows of every ada with this customerBusId
    	// come back in whatever order the database returns.
    	QueryBuilder<MstbCrmPurchaseRecord, Integer> builder = dao.queryBuilder();


		try {
			builder.where().ne("status", 3)
			.and().eq("customerBusId", customerBusId)
			;
		
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		//出现异常时返回空list
		return new ArrayList<MstbCrmPurchaseRecord>();
    }
    
    /**
     * Purchase
     */
    public List<MstbCrmPurchaseRecord> getListByCustomerBusId(String adaId,String customerBusId) {
    	QueryBuilder<MstbCrmPurchaseRecord, Integer> builder = dao.queryBuilder();
    	//按购买时间降序排列，时间一样按照更新时间降序排列。
    	builder.orderBy("purchaseDate", false)
    	.orderBy("updateTime", false)
    	;

		try {
			// Adds the owner filter missing from the one-argument overload; a SQLException yields
			// an empty list, the same as no match.
			builder.where().ne("status", 3)
			.and().eq("ownerada", adaId)
			.and().eq("customerBusId", customerBusId)
			;
		
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		//出现异常时返回空list
		return new ArrayList<MstbCrmPurchaseRecord>();
    }
    
    /*
     * 新增前，设置status为1,createTime,updateTime,md5等数据，不需要再使用MD5再计算一次
     */
    public int saveOfNotMd5(MstbCrmPurchaseRecord object) {
    	// createTime and updateTime come from one formatCurrentDate call, so they are equal; md5
    	// is computed after them. A null object returns 0 and touches nothing.
    	if(object!=null) {
    		object.status = 1;
    		object.createTime = DateUtil.formatCurrentDate();
    		object.updateTime = object.createTime;
    		object.md5 = object.createMd5();
    		return create(object);
    	}
    	
    	return 0;
    }
    
    /**
	 * 批量插入数据
	 */
	public int saveOfNotMd5(List<MstbCrmPurchaseRecord> list) {
		// Every element gets its own formatCurrentDate call, so createTime can differ between
		// items if the clock moves during the loop. Elements must be non-null. A null list returns
		// 0, while an empty list still goes to create.
		if(list != null) {
			for (MstbCrmPurchaseRecord object:list) {
				object.status = 1;
	    		object.createTime = DateUtil.formatCurrentDate();
	    		object.updateTime = object.createTime;
	    		object.md5 = object.createMd5();
			}
			return create(list);
		}
		
		return 0;
	}
    
    /**
	 * 删除一条数据
	 */
	public int delete(MstbCrmPurchaseRecord object) {
		// Only rows already marked 3 are removed; a record at 1, 2 or 4 returns 0 and stays, so
		// deleteOfStatus3 has to run first.
		if(object!=null && object.status == 3) {
			return super.delete(object);
		}
		return 0;
	}
	
	/**
	 * 删除一条数据,只是将status更新为3
	 */
	public int deleteOfStatus3(MstbCrmPurchaseRecord object) {
		// The row stays in the table with status 3, so getSyncData still returns it while the
		// listing queries no longer show it.
		if(object!=null) {
			object.status = 3;
	    	object.updateTime = DateUtil.formatCurrentDate();
        	object.md5 = object.createMd5();
			return updateT(object);
		}
		return 0;
	}
	
	/**
	 * 删除多条数据,只是将status更新为3
	 */
	public int deleteOfStatus3(List<MstbCrmPurchaseRecord> list) {
		// t adds up the updateT results, e.g. three records each reporting 1 give 3; a null or
		// empty list returns 0.
		int t=0;
		if(list != null && list.size()>0) {
			for (MstbCrmPurchaseRecord object : list) {
				object.status = 3;
		    	object.updateTime = DateUtil.formatCurrentDate();
	        	object.md5 = object.createMd5();
	        	t += updateT(object);
			}
		}
		return t;
	}
    
    /*
     * 手机本地修改数据，更新数据库。
     * 凡是更新，status=2时，都要更新updateTime和md5的值
     */
    public int update(MstbCrmPurchaseRecord object) {
    	// Nothing is stamped here, unlike updateStatus2: status, updateTime and md5 are written
    	// exactly as the caller left them.
    	if(object!=null) {
    		return updateT(object);
    	}
    	
    	return 0;
    }
    
    /*
     * 更新status状态为2
     */
    public int updateStatus2(MstbCrmPurchaseRecord object) {
    	// Only records with dstTypeCde 1 are marked modified; any other value returns 0 and leaves
    	// both the object and the row unchanged.
    	if(object!=null && object.dstTypeCde == 1) {
    		object.status = 2;
    		object.updateTime = DateUtil.formatCurrentDate();
        	object.md5 = object.createMd5();
    		return updateT(object);
    	}
    	
    	return 0;
    }
    
    /*
     * 同步数据库，更新数据库。一般是把status状态改为4（已同步）
     * 该过程是服务端同步数据到本地，在这个过程中，updateTime和md5的值必须与服务端保持一致，不能修改
     */
    public int sync(MstbCrmPurchaseRecord object) {
    	if(object!=null) {
    		// md5 is not recomputed, so the stored hash stays the one received even though status
    		// changes to 4.
    		object.status = 4;
    		return updateT(object);
    	}
    	
    	return 0;
    }
    
    /**
     * 同步数据后，删除status=3的数据
     * @param ada
     * @param businessId 根据这个条件删除
     */
    public int syncAfterDeleteStatusIs3(String ada,String businessId) {
    	QueryBuilder<MstbCrmPurchaseRecord, Integer> builder = dao.queryBuilder();
    	
    	try {
    		// Matches status 3 rows of one ada and one businessId, then passes the whole result
    		// list to the inherited list delete; a SQLException returns 0.
    		builder.where().eq("status", 3)
			.and().eq("ownerada", ada)
			.and().eq("businessId", businessId);
			return delete(builder.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return 0;
    }
    
    /**
     * 同步数据后，删除status=3的数据
     * 
     * @param ada
     *            根据这个条件删除
     */
    public int syncAfterDeleteStatusIs3(String ada) {
    	QueryBuilder<MstbCrmPurchaseRecord, Integer> builder = dao.queryBuilder();
    	
    	try {
    		// Same as the overload above without the businessId condition, so every status 3 row
    		// of this ada is removed.
    		builder.where().eq("status", 3)
			.and().eq("ownerada", ada)
			;
			return delete(builder.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return 0;
    }
    
    /*
     * 获取同步数据，这里只要status不等于4，即：新建（1）已修改（2）已删除（3） 的才需要同步到服务端。
     */
	public List<MstbCrmPurchaseRecord> getSyncData(String ada, String customerBusId) {
		// Pre-initialising the list makes a SQLException return an empty list rather than null.
		List<MstbCrmPurchaseRecord> list = new ArrayList<MstbCrmPurchaseRecord>();
		QueryBuilder<MstbCrmPurchaseRecord, Integer> builder = dao.queryBuilder();


		try {
			builder.where().ne("status", 4)
					.and()
					.eq("ownerada", ada)
					.and()
					.eq("customerBusId", customerBusId);

			list = builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public MstbCrmPurchaseRecord getByBusinessId(String ada, String businessId) {
		List<MstbCrmPurchaseRecord> list = new ArrayList<MstbCrmPurchaseRecord>();
		QueryBuilder<MstbCrmPurchaseRecord, Integer> builder = dao.queryBuilder();


		try {
			// No status filter is applied, so a row marked 3 is still found here.
			builder.where()
					.eq("ownerada", ada)
					.and()
					.eq("businessId", businessId);

			list = builder.query();
			
			//出现重复数据时提示
			if(list!=null && list.size()>1) {
    			// With duplicates, a long Toast lists one id-businessId-updateTime line per row,
    			// e.g. two rows give two lines under the header; the method still returns the
    			// first row, and with no orderBy that is whichever row the database returns first.
    			StringBuilder sb = new StringBuilder("MstbCrmPurchaseRecord:\n");
    			for (MstbCrmPurchaseRecord object:list) {
    				sb.append(object.id + "-" + object.businessId + "-"+object.updateTime+"\n");
    			}
    			Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
    		}
			
			if(list!=null && list.size()>0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		// Reached both when nothing matches and after a SQLException.
		return null;
	}
	
	/**
	 * 判断是否存在相同的订单号
	 */
	public boolean isExistSameOrder(String customerBusId, String orderNo) {
		QueryBuilder<MstbCrmPurchaseRecord, Integer> builder = dao.queryBuilder();
		try {
			// The owner comes from ShellSDK's current ada instead of a parameter, and rows at
			// status 3 are ignored, so an order number only on a soft-deleted record counts as
			// free.
			builder.where().ne("status", 3).and()
					.eq("ownerada", ShellSDK.getInstance().getCurrentAda())
					.and().eq("customerBusId", customerBusId)
					.and().eq("orderNo", orderNo);
			// Loads every matching row only to test the count; a SQLException returns false, the
			// same as no match.
			return builder.query().size() > 0;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}
}
