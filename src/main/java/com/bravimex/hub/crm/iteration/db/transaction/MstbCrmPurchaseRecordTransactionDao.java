/*
 * Writes purchase and sales records to the MSTB_CRM_PURCHASE_RECORD table through the inherited db
 * handle. Each method pairs its row changes with the inherited updateMstbCrmCustomerInfoOfStatus2
 * call for the record's customer, all inside one transaction. setTransactionSuccessful is reached
 * only when every row count and customer update succeeds, and endTransaction runs on every return
 * path, so partial work is rolled back. Inserts stamp status 1, and updateStatus2 and changed
 * records in the batch save stamp status 2. Deletes either mark a row status 3 or physically
 * remove records already at status 3, and rows are located by ownerada plus businessId.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmPurchaseRecordDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;

import java.util.List;

/**
 * 
 * @Description 销售记录相关事物（购买记录、销售记录都属于销售记录的同一表）
 */
public class MstbCrmPurchaseRecordTransactionDao extends Dao {

	public MstbCrmPurchaseRecordTransactionDao(Context context) {
		super(context);
	}

	/**
	 * @Description 购买记录、销售记录-保存购买记录或销售记录 （购买记录，销售记录都属于销售记录同一表）,并对应修改客户表
	 * @param ownerada
	 * @param purchaseRecord
	 * @return true---成功   false---失败
	 */
	public boolean saveOfNotMd5(String ownerada, MstbCrmPurchaseRecord purchaseRecord) {
		boolean rst = false;
		if (purchaseRecord != null) {
			// The insert and the customer update share this transaction. If either fails,
			// endTransaction runs without setTransactionSuccessful and both are rolled back.
			db.beginTransaction();
			// New rows get status 1 and identical create and update times. md5 is computed only
			// after these are assigned, so createMd5 sees the new values.
			purchaseRecord.status = 1;
			purchaseRecord.createTime = DateUtil.formatCurrentDate();
			purchaseRecord.updateTime = purchaseRecord.createTime;
			purchaseRecord.md5 = purchaseRecord.createMd5();
			long count = db.insert("MSTB_CRM_PURCHASE_RECORD", null, purchaseRecord.getContentValues(false));
			boolean bool = updateMstbCrmCustomerInfoOfStatus2(ownerada,purchaseRecord.customerBusId);
			// SQLiteDatabase.insert returns -1 on failure, so count >= 0 means the row was stored.
			if (count >= 0 && bool) {
				db.setTransactionSuccessful();
				rst = true;
			}
			db.endTransaction();
		}
		return rst;
	}
	
	
	/**
	 * @Description 获取行程-新增重点客户-保存购买记录或销售记录，并对应修改客户表
	 * @param ownerada
	 * @param purchaseRecords
	 */
	public boolean saveOfNotMd5List(String ownerada, String customerBusId,List<MstbCrmPurchaseRecord> purchaseRecords) {
		boolean rst = false;
		if (purchaseRecords != null) {
			db.beginTransaction();
			long count = 0;
			for (MstbCrmPurchaseRecord mstbCrmPurchaseRecord : purchaseRecords) {
				mstbCrmPurchaseRecord.status = 1;
				mstbCrmPurchaseRecord.createTime = DateUtil.formatCurrentDate();
				mstbCrmPurchaseRecord.updateTime = mstbCrmPurchaseRecord.createTime;
				mstbCrmPurchaseRecord.md5 = mstbCrmPurchaseRecord.createMd5();
				long l = db.insert("MSTB_CRM_PURCHASE_RECORD", null, mstbCrmPurchaseRecord.getContentValues(false));
				// Only inserts returning a positive row id are counted, and commit needs every
				// record counted. For example, 3 records with one failed insert give count 2 != 3,
				// and all three are rolled back.
				if(l > 0){
					count++;
				}
			}
			// The customer is updated once, from the customerBusId parameter rather than from each
			// record. With an empty list, count 0 equals size 0, so the commit depends only on
			// this update.
			boolean bool = updateMstbCrmCustomerInfoOfStatus2(ownerada,customerBusId);
			if (bool && count == purchaseRecords.size()) {
				db.setTransactionSuccessful();
				rst = true;
			}
			db.endTransaction();
		}
		return rst;
	}

	/**
	 * @Description 购买记录、销售记录 ，对每个集合记录进行修改或新增
	 * @param ownerada
	 * @param purchaseRecords
	 * @return true---成功   false---失败
	 */
	public boolean saveUpdateOfNotMd5ToList(String ownerada, List<MstbCrmPurchaseRecord> purchaseRecords) {
		// A null list skips all work and still returns true.
		if (purchaseRecords != null) {
			db.beginTransaction();
			
			// Reads the currently stored copy of each existing record, so it can be compared
			// before rewriting.
			MstbCrmPurchaseRecordDao prDao = new MstbCrmPurchaseRecordDao(context);//查询购买(销售)记录
			
			for (int i = 0; i < purchaseRecords.size(); i++) {
				MstbCrmPurchaseRecord mstbCrmPurchaseRecord=purchaseRecords.get(i);
				// id 0 marks a record not yet stored locally, which is inserted as new with status
				// 1.
				if(mstbCrmPurchaseRecord.id==0){//需要新增的
					mstbCrmPurchaseRecord.status = 1;
					mstbCrmPurchaseRecord.createTime = DateUtil.formatCurrentDate();
					mstbCrmPurchaseRecord.updateTime = mstbCrmPurchaseRecord.createTime;
					mstbCrmPurchaseRecord.md5 = mstbCrmPurchaseRecord.createMd5();
					long count = db.insert("MSTB_CRM_PURCHASE_RECORD", null, mstbCrmPurchaseRecord.getContentValues(false));
					// Any failure here ends the transaction without marking it successful, so rows
					// written for earlier list items are rolled back too.
					if (count < 0) {
						db.endTransaction();
						return false;
					}
				}else{//服务器与手机本地id关联 需要修改的
					// Existing records are compared with their stored copy, and only changed ones
					// are rewritten with status 2. The row is matched by ownerada and businessId,
					// not by id.
					MstbCrmPurchaseRecord pr=prDao.queryForId(mstbCrmPurchaseRecord.id);
					if(!mstbCrmPurchaseRecord.isEqualsValue(pr)){//有修改的情况
						mstbCrmPurchaseRecord.status = 2;
						mstbCrmPurchaseRecord.updateTime = DateUtil.formatCurrentDate();
						mstbCrmPurchaseRecord.md5 = mstbCrmPurchaseRecord.createMd5();
						long count=db.update("MSTB_CRM_PURCHASE_RECORD", 
							mstbCrmPurchaseRecord.getContentValues(true),"ownerada = ? and businessId = ?", 
							new String[] { ownerada, mstbCrmPurchaseRecord.businessId });
						if(count < 1){
							db.endTransaction();
							return false;
						}
					}
				}
				//修改客户表标记 
				if(!updateMstbCrmCustomerInfoOfStatus2(ownerada,mstbCrmPurchaseRecord.customerBusId)){
					db.endTransaction();
					return false;
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		return true;
		
	}
	
	
	
	/**
	 * @Description 删除(动作为3)购买记录或销售记录（购买记录，销售记录都属于销售记录同一表）,并对应修改客户表
	 * @param ownerada
	 * @param purchaseRecord
	 * @return true---成功   false---失败
	 */
	public boolean deleteByStatus3ToPurchaseRecord(String ownerada, MstbCrmPurchaseRecord purchaseRecord) {
		boolean rst = false;
		// Only a record already marked status 3 is physically removed. Any other status returns
		// false without opening a transaction.
		if (purchaseRecord != null && purchaseRecord.status == 3) {
			db.beginTransaction();
			int count = db.delete("MSTB_CRM_PURCHASE_RECORD",
					"ownerada = ? and businessId = ?",
					new String[] { ownerada, purchaseRecord.businessId });
			boolean bool = updateMstbCrmCustomerInfoOfStatus2(ownerada,purchaseRecord.customerBusId);
			// delete returns the number of rows removed. A result of 0 means nothing matched, and
			// the customer update is rolled back with it.
			if (count > 0 && bool) {
				db.setTransactionSuccessful();
				rst = true;
			}
			db.endTransaction();
		}
		return rst;
	}

	/**
	 * 
	 * @Description 删除(动作为3)集合购买记录,并对应修改客户表
	 * @param ownerada
	 * @param list
	 */
	public boolean deleteByStatus3ToList(String ownerada, List<MstbCrmPurchaseRecord> list) {
		boolean rst = false;
		if (list != null && list.size() > 0) {
			 db.beginTransaction();
			 for (MstbCrmPurchaseRecord mstbCrmPurchaseRecord : list) {
				// The batch is all or nothing. One record not at status 3, or one delete matching
				// no row, rolls back every earlier delete and returns false.
				if(mstbCrmPurchaseRecord.status == 3){
					int count = db.delete("MSTB_CRM_PURCHASE_RECORD", "ownerada = ? and businessId = ?", new String[] { ownerada, mstbCrmPurchaseRecord.businessId });
					boolean bool = updateMstbCrmCustomerInfoOfStatus2(ownerada,mstbCrmPurchaseRecord.customerBusId);
					if(count < 1 || !bool){
						db.endTransaction();
						return rst;
					}
				}else{
					db.endTransaction();
					return rst;
				}
			}
			 db.setTransactionSuccessful();
			 db.endTransaction();
			 rst = true;
		}
		return rst;
	}
	
	
	/**
	 * @Description 删除(动作3为删除)购买记录或销售记录（购买记录，销售记录都属于销售记录同一表）,并对应修改客户表
	 * @param ownerada
	 * @param purchaseRecord
	 * @return true---成功   false---失败
	 */
	public boolean deleteOfStatus3ToPurchaseRecord(String ownerada, MstbCrmPurchaseRecord purchaseRecord) {
		boolean rst = false;
		if (purchaseRecord != null) {
			db.beginTransaction();
			// Soft delete: the row stays in the table with status 3 and a fresh updateTime and
			// md5, instead of being removed as in deleteByStatus3ToPurchaseRecord.
			purchaseRecord.status = 3;
			purchaseRecord.updateTime = DateUtil.formatCurrentDate();
			purchaseRecord.md5 = purchaseRecord.createMd5();
			int count = db.update("MSTB_CRM_PURCHASE_RECORD", purchaseRecord.getContentValues(true), "ownerada = ? and businessId = ?", new String[] { ownerada,purchaseRecord.businessId});
			boolean bool = updateMstbCrmCustomerInfoOfStatus2(ownerada,purchaseRecord.customerBusId);
			if (count > 0 && bool) {
				db.setTransactionSuccessful();
				rst = true;
			}
			db.endTransaction();
		}
		return rst;
	}

	/**
	 * @Description 删除(动作3为删除)购买记录或销售记录（购买记录，销售记录都属于销售记录同一表）,并对应修改客户表
	 * @param ownerada
	 * @param list
	 * @return true---成功   false---失败
	 */
	public boolean deleteOfStatus3ToList(String ownerada, List<MstbCrmPurchaseRecord> list) {
		boolean rst = false;
		// A null or empty list returns false without starting a transaction.
		if (list != null && list.size() > 0) {
			db.beginTransaction();
			for (MstbCrmPurchaseRecord mstbCrmPurchaseRecord : list) {
				// Every record is marked status 3 in turn. The first update matching no row, or
				// the first failed customer update, rolls back all earlier marks.
				mstbCrmPurchaseRecord.status = 3;
				mstbCrmPurchaseRecord.updateTime = DateUtil.formatCurrentDate();
				mstbCrmPurchaseRecord.md5 = mstbCrmPurchaseRecord.createMd5();
				int count = db.update("MSTB_CRM_PURCHASE_RECORD", mstbCrmPurchaseRecord.getContentValues(true), "ownerada = ? and businessId = ?", new String[] { ownerada,mstbCrmPurchaseRecord.businessId});
				boolean bool = updateMstbCrmCustomerInfoOfStatus2(ownerada,mstbCrmPurchaseRecord.customerBusId);
				if(count < 1 || !bool){
					db.endTransaction();
					return rst;
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			rst = true;
		}
		return rst;
	}

	
	
	
	/**
	 * @Description 根据服务器唯一标识修改购买记录 （购买记录，销售记录都属于销售记录同一表）,并对应修改客户表
	 * @param ownerada
	 * @param purchaseRecord
	 * @return true--- 成功  false----失败
	 */
	public boolean updateByBusinessId(String ownerada, MstbCrmPurchaseRecord purchaseRecord) {
		boolean rst = false;
		if (purchaseRecord != null) {
			db.beginTransaction();
			// Writes the record's fields exactly as given. status, updateTime and md5 are not
			// reset here, unlike in updateStatus2.
			int count = db.update(
					"MSTB_CRM_PURCHASE_RECORD",
					purchaseRecord.getContentValues(true),
					"ownerada = ? and businessId = ?",
					new String[] { ownerada, purchaseRecord.businessId });
			boolean bool = updateMstbCrmCustomerInfoOfStatus2(ownerada,purchaseRecord.customerBusId);
			if (count > 0 && bool) {
				db.setTransactionSuccessful();
				rst = true;
			}
			db.endTransaction();
		}
		return rst;
	}
	

	/**
	 * @Description 根据服务器唯一标识修改购买记录（购买记录，销售记录都属于销售记录同一表）,状态标记为2,并对应修改客户表
	 * @param ownerada
	 * @param purchaseRecord
	 * @return true---成功   false---失败
	 */
	public boolean updateStatus2(String ownerada, MstbCrmPurchaseRecord purchaseRecord) {
		boolean rst = false;
		if (purchaseRecord != null) {
			db.beginTransaction();
			// Marks the stored row as modified with status 2 and a new updateTime, then recomputes
			// md5 over those values before writing.
			purchaseRecord.status = 2;
			purchaseRecord.updateTime = DateUtil.formatCurrentDate();
			purchaseRecord.md5 = purchaseRecord.createMd5();
			int count = db.update("MSTB_CRM_PURCHASE_RECORD", purchaseRecord.getContentValues(true), "ownerada = ? and businessId = ?", new String[] { ownerada, purchaseRecord.businessId });
			boolean bool = updateMstbCrmCustomerInfoOfStatus2(ownerada, purchaseRecord.customerBusId);
			if (count > 0 && bool) {
				db.setTransactionSuccessful();
				rst = true;
			}
			db.endTransaction();
		}
		return rst;
	}

}
