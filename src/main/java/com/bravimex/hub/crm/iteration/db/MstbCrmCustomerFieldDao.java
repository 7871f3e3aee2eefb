/*
 * Reads and writes customer field rows through the ORMLite dao inherited from CrmDao, matching
 * them by ownerada, customerBusId, fieldName or businessId. Rows carry a status that the methods
 * here set and filter on: the deleteOfStatus3 methods set 3, updateStatus2 sets 2, and sync sets
 * 4. Most lookups skip status-3 rows, but getByBusinessId and getSyncData do not. Hard deletes
 * remove only rows already at status 3. Every query method catches SQLException, prints it, and
 * falls back to an empty list, null or 0.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;
import android.widget.Toast;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class MstbCrmCustomerFieldDao extends CrmDao{
	/**
	 * Passed to the CrmDao constructor, which fixes the entity type behind the inherited dao and
	 * its query builders.
	 */
	private static Class clazz = MstbCrmCustomerField.class;
	
	public MstbCrmCustomerFieldDao(Context context) {
		super(context, clazz);
	}
	
	/**
	 * Returns live rows for the customer across every ownerada, with no ordering; any SQL error
	 * gives an empty list rather than null.
	 */
	public List<MstbCrmCustomerField> getListByCustomerBusId(String customerBusId) {
		QueryBuilder<MstbCrmCustomerField, String> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().ne("status", 3).and().eq("customerBusId", customerBusId);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<MstbCrmCustomerField>();
	}
	
	/**
	 * Same filter narrowed to one ownerada, ordered by fieldIndex ascending so callers get fields
	 * in display order.
	 */
	public List<MstbCrmCustomerField> getListByCustomerBusId(String ownerada,String customerBusId) {
		QueryBuilder<MstbCrmCustomerField, String> queryBuilder = dao.queryBuilder();
		queryBuilder.orderBy("fieldIndex", true);
		try {
			queryBuilder.where().ne("status", 3).and().eq("ownerada",ownerada).and().eq("customerBusId", customerBusId);
			return queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<MstbCrmCustomerField>();
	}
	
	/**
	 * Returns the first live match or null. There is no orderBy, so if duplicates exist, the
	 * database decides which one comes first.
	 */
	public MstbCrmCustomerField getByCustomerBusIdAndFieldName(String ownerada,String customerBusId,String fieldName) {
		QueryBuilder<MstbCrmCustomerField, String> queryBuilder = dao.queryBuilder();
		try {
			queryBuilder.where().ne("status", 3).and().eq("ownerada",ownerada).and().eq("customerBusId", customerBusId).and().eq("fieldName", fieldName);
			List<MstbCrmCustomerField> list = queryBuilder.query();
			if(list!=null && list.size()>0){
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Refuses rows that are not already soft-deleted, so a row must pass through deleteOfStatus3
	 * before it can be removed; otherwise returns 0.
	 */
	public int delete(MstbCrmCustomerField mstbCrmCustomerField) {
		if(mstbCrmCustomerField!=null && mstbCrmCustomerField.status == 3){
			try {
				return dao.delete(mstbCrmCustomerField);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
	
	/**
	 * 实际为修改状态
	 */
	public int deleteOfStatus3(MstbCrmCustomerField mstbCrmCustomerField) {
		if(mstbCrmCustomerField!=null){
			mstbCrmCustomerField.status = 3;
			mstbCrmCustomerField.updateTime = DateUtil.formatCurrentDate();
			// md5 is recomputed last, after status and updateTime are set on the object.
			mstbCrmCustomerField.md5 = mstbCrmCustomerField.createMd5();
			return updateT(mstbCrmCustomerField);
		}
		return 0;
	}

	/**
	 * 实际为修改状态
	 */
	public int deleteOfStatus3(List<MstbCrmCustomerField> mstbCrmCustomerFields) {
		// Sums the row counts from updateT; three fields that each update once give 3, and a null
		// or empty list gives 0.
		int row = 0;
		if(mstbCrmCustomerFields!=null && mstbCrmCustomerFields.size()>0){
			for (MstbCrmCustomerField mstbCrmCustomerField : mstbCrmCustomerFields) {
				mstbCrmCustomerField.status = 3;
				mstbCrmCustomerField.updateTime = DateUtil.formatCurrentDate();
				mstbCrmCustomerField.md5 = mstbCrmCustomerField.createMd5();
				row += updateT(mstbCrmCustomerField);
			}
		}
		return row;
	}

	public int update(MstbCrmCustomerField mstbCrmCustomerField) {
		// Writes only when no other live row has this ownerada, customerBusId and fieldName. An
		// edit that keeps its own name finds itself and is still written.
		MstbCrmCustomerField existing = mstbCrmCustomerField == null ? null : getByCustomerBusIdAndFieldName(mstbCrmCustomerField.ownerada, mstbCrmCustomerField.customerBusId, mstbCrmCustomerField.fieldName);
		// If the matching live row has a null businessId, the write is refused even when it is the
		// same record.
		if(mstbCrmCustomerField!=null && (null == existing || (existing.businessId != null && existing.businessId.equals(mstbCrmCustomerField.businessId)))){
			return updateT(mstbCrmCustomerField);
		}
		return 0;
	}
	
	public int updateStatus2(MstbCrmCustomerField mstbCrmCustomerField) {
		if(mstbCrmCustomerField!=null){
			mstbCrmCustomerField.status = 2;
			mstbCrmCustomerField.updateTime = DateUtil.formatCurrentDate();
			mstbCrmCustomerField.md5 = mstbCrmCustomerField.createMd5();
			return updateT(mstbCrmCustomerField);
		}
		return 0;
	}
	
	
	/**
	 * Runs updateStatus2 on every row inside one ORMLite transaction. The result is true only when
	 * the summed counts equal the list size: three fields where one update returns 0 give 2, so
	 * the result is false. That false comes from a normal return, so the rows already written are
	 * still committed.
	 */
	public boolean updateStatus2(final List<MstbCrmCustomerField> mstbCrmCustomerFields){
		ConnectionSource connectionSource = dao.getConnectionSource();
		TransactionManager transactionManager = new TransactionManager(connectionSource);
		Callable<Boolean> callable = new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				int num = 0;
				for (MstbCrmCustomerField mstbCrmCustomerField : mstbCrmCustomerFields) {
					num += updateStatus2(mstbCrmCustomerField);
				}
				return num == mstbCrmCustomerFields.size() ? true : false;
			}
		};
		try {
			return transactionManager.callInTransaction(callable);
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		return false;
	}
	
	public int sync(MstbCrmCustomerField mstbCrmCustomerField) {
		if(mstbCrmCustomerField!=null){
			// Sets status 4 only, leaving updateTime and md5 unchanged.
			mstbCrmCustomerField.status = 4;
			return updateT(mstbCrmCustomerField); 
		}
		return 0;
	}

	public int syncAfterDeleteStatusIs3(String ownerada, String businessId) {
		int row = 0;
		QueryBuilder<MstbCrmCustomerField, String> queryBuilder = dao.queryBuilder();
		try {
			// Selects only status-3 rows with this businessId and hands them to the superclass's
			// list delete; its count is returned.
			queryBuilder.where().eq("status", 3).and().eq("ownerada",ownerada).and().eq("businessId", businessId);
			row = delete(queryBuilder.query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return row;
	}
	
	public int syncAfterDeleteStatusIs3(String ownerada) {
		int row = 0;
		QueryBuilder<MstbCrmCustomerField, String> queryBuilder = dao.queryBuilder();
		try {
			// Removes every status-3 row for the owner in one dao.delete call on the queried
			// collection.
			queryBuilder.where().eq("status", 3).and().eq("ownerada",ownerada);
			List<MstbCrmCustomerField> mstbCrmCustomerFields = queryBuilder.query(); 
			row = dao.delete(mstbCrmCustomerFields);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return row;
	}

	public List<MstbCrmCustomerField> getSyncData(String ownerada,String customerBusId) {
		List<MstbCrmCustomerField> queryList = new ArrayList<MstbCrmCustomerField>();
		
		QueryBuilder<MstbCrmCustomerField, String> queryBuilder = dao.queryBuilder();
		try {
			// Selects every status other than 4, so rows marked 2 or soft-deleted as 3 are both
			// included.
			queryBuilder.where().ne("status", 4).and().eq("ownerada",ownerada).and().eq("customerBusId", customerBusId);
			queryList = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return queryList;
	}
	
	public MstbCrmCustomerField getByBusinessId(String ownerada,String businessId) {
		QueryBuilder<MstbCrmCustomerField,String> queryBuilder = dao.queryBuilder();
		try {
			// No status filter, so soft-deleted rows are found too. When several rows share the
			// businessId, a long toast lists each row's toString, and the first row is still
			// returned.
			queryBuilder.where().eq("ownerada",ownerada).and().eq("businessId", businessId);
			List<MstbCrmCustomerField> list = queryBuilder.query();
			// 同一businessId有多条记录时提示
			if(list!=null && list.size()>1){
				StringBuilder sb = new StringBuilder("MstbCrmCustomerField:\n");
				for (MstbCrmCustomerField mstbCrmCustomerField2 : list) {
					sb.append(mstbCrmCustomerField2+"\n");
				}
				Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
			}
			if(list!=null && list.size()>0){
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public List<MstbCrmCustomerField> getByCustomerBusIdAndFieldName2List(String ownerada,
			String customerBusId, String fieldName) {
		List<MstbCrmCustomerField> mstbCrmCustomerFields;
		QueryBuilder<MstbCrmCustomerField, String> queryBuilder = dao.queryBuilder();
		// Newest updateTime first; returns an empty list both when nothing matches and on error.
		queryBuilder.orderBy("updateTime", false);
		try {
			queryBuilder.where().ne("status", 3).and().eq("ownerada",ownerada).and().eq("customerBusId", customerBusId).and().eq("fieldName", fieldName);
			mstbCrmCustomerFields = queryBuilder.query();
			if(mstbCrmCustomerFields!=null && mstbCrmCustomerFields.size()>0){
				return mstbCrmCustomerFields;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<MstbCrmCustomerField>();
	}
	
}
