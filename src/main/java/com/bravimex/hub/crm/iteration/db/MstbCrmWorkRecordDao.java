/*
 * Reads and writes local work records with the same status cycle as the purchase record dao: 1 on
 * saveOfNotMd5, 2 on updateStatus2, 3 as a soft delete, 4 after sync, with physical deletion only
 * of rows at 3. Both listing overloads sort by workDate and then updateTime, newest first, and
 * hide status 3 rows, while getSyncData returns everything not yet at 4. Local writes stamp
 * updateTime and recompute md5 last; sync keeps the received values. The plain save stores an
 * object exactly as given, so its status, times and md5 must already be set.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作记录表
 * 
 */
public class MstbCrmWorkRecordDao extends CrmDao {
    

    private static Class clazz = MstbCrmWorkRecord.class;
    
    public MstbCrmWorkRecordDao(Context context) {
        super(context, clazz);
    }
    
    /**
     * 获取customerid对应的数据
     *
     */
    public List<MstbCrmWorkRecord> getListByCustomerBusId(String customerBusId) {
    	// Unlike the two-argument overload, no owner filter is applied, so matching rows of every
    	// ada are returned.
    	QueryBuilder<MstbCrmWorkRecord, Integer> builder = dao.queryBuilder();
    	/**
    	 * 按照工作时间降序排列，时间一样按照更新时间降序排列
    	 */
    	builder.orderBy("workDate", false)
    	.orderBy("updateTime", false)
    	;

		try {
			builder.where().ne("status", 3)
			.and().eq("customerBusId", customerBusId)
			;
			
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		//出现异常时返回空list
		return new ArrayList<MstbCrmWorkRecord>();
    }
    
    /**
     * WorkRecord
     * @param ownerAda
     * @param customerBusId
     */
    public List<MstbCrmWorkRecord> getListByCustomerBusId(String ownerAda,String customerBusId) {
    	QueryBuilder<MstbCrmWorkRecord, Integer> builder = dao.queryBuilder();
    	/**
    	 * 按照工作时间降序排列，时间一样按照更新时间降序排列
    	 */
    	builder.orderBy("workDate", false)
    	.orderBy("updateTime", false)
    	;

		try {
			// A SQLException yields an empty list, the same as no match.
			builder.where().ne("status", 3)
			.and().eq("ownerada", ownerAda)
			.and().eq("customerBusId", customerBusId)
			;
			
			return builder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		//出现异常时返回空list
		return new ArrayList<MstbCrmWorkRecord>();
    }
    /**
     * No status, time or md5 is filled in here; a null object returns 0.
     */
    public int save(MstbCrmWorkRecord object) {
    	if(object!=null) {
	    	return create(object);
		}else
			return 0;
    }

    
    /*
     * 新增前，设置status为1,createTime,updateTime,md5等数据，不需要再使用MD5再计算一次
     */
    public int saveOfNotMd5(MstbCrmWorkRecord object) {
    	// Both times come from one formatCurrentDate call, and md5 is computed after them; null
    	// returns 0 without touching the database.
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
	 * 删除一条数据
	 */
	public int delete(MstbCrmWorkRecord object) {
		// Records not already at status 3 return 0 and stay; call deleteOfStatus3 first.
		if(object!=null && object.status == 3) {
			return super.delete(object);
		}
		return 0;
	}
	
	/**
	 * 删除一条数据,只是将status更新为3
	 */
	public int deleteOfStatus3(MstbCrmWorkRecord object) {
		// The row stays with status 3, so getSyncData still returns it.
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
	public int deleteOfStatus3(List<MstbCrmWorkRecord> list) {
		// t sums the updateT results; a null or empty list returns 0.
		int t=0;
		if(list != null && list.size()>0) {
			for (MstbCrmWorkRecord object : list) {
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
    public int update(MstbCrmWorkRecord object) {
    	// Writes the object as the caller left it, with no stamping.
    	if(object!=null) {
    		return updateT(object);
    	}
    	
    	return 0;
    }
    
    /*
     * 更新status状态为2
     */
    public int updateStatus2(MstbCrmWorkRecord object) {
    	// Any non-null record is marked 2; unlike the purchase record version there is no
    	// dstTypeCde check.
    	if(object!=null) {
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
    public int sync(MstbCrmWorkRecord object) {
    	if(object!=null) {
    		// md5 and updateTime are left as received.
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
    	QueryBuilder<MstbCrmWorkRecord, Integer> builder = dao.queryBuilder();
    	
    	try {
    		// Only status 3 rows of this ada and businessId go to the inherited list delete; a
    		// SQLException returns 0.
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
    	QueryBuilder<MstbCrmWorkRecord, Integer> builder = dao.queryBuilder();
    	
    	try {
    		// Without a businessId condition, every status 3 row of this ada is removed.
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
	public List<MstbCrmWorkRecord> getSyncData(String ada, String customerBusId) {
		// Pre-initialised so a SQLException returns an empty list rather than null.
		List<MstbCrmWorkRecord> list = new ArrayList<MstbCrmWorkRecord>();
		QueryBuilder<MstbCrmWorkRecord, Integer> builder = dao.queryBuilder();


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
	
	public MstbCrmWorkRecord getByBusinessId(String ada, String businessId) {
		List<MstbCrmWorkRecord> list = new ArrayList<MstbCrmWorkRecord>();
		QueryBuilder<MstbCrmWorkRecord, Integer> builder = dao.queryBuilder();


		try {
			builder.where()
					.eq("ownerada", ada)
					.and()
					.eq("businessId", businessId);

			list = builder.query();

			//出现重复数据时提示
			if(list!=null && list.size()>1) {
    			// With duplicates a long Toast lists each row, and the first row returned, in
    			// database order, is still used.
    			StringBuilder sb = new StringBuilder("MstbCrmWorkRecord:\n");
    			for (MstbCrmWorkRecord object:list) {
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
		
		// Reached when nothing matches or after a SQLException.
		return null;
	}
}
