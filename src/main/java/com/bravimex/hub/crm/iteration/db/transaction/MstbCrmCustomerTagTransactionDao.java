/*
 * Wraps customer-tag deletion in single SQLite transactions on db, inherited from Dao, so a tag
 * and its rows in MSTB_CRM_CUSTOMER_RELATION change together. Only tags with isSystem 0 are ever
 * written. The deleteByStatus3 methods physically remove tags already at status 3 plus their type
 * "2" relation rows. The deleteOfStatus3 methods mark the tag, and every relation returned for it
 * by getListByRelateObjId with argument 2, as status 3, using a private helper that runs inside
 * the caller's transaction.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;

import java.util.List;

/**
 * 客户标记事物处理
 */
public class MstbCrmCustomerTagTransactionDao extends Dao {

	public MstbCrmCustomerTagTransactionDao(Context context) {
		super(context);
	}
	
	/**
	 * 删除某个客户标记
	 * @param ownerada
	 * @param data
	 * @return
	 */
	public boolean deleteByStatus3ToTag(String ownerada, MstbCrmCustomerTag data){
		// Requires the tag to be non-null, already at status 3 and non-system (isSystem 0);
		// otherwise false is returned and no transaction is opened.
		boolean isSuccess = false;
		if(data != null && data.status == 3 && data.isSystem == 0){
			db.beginTransaction();
			int delCustomerTag = db.delete("MSTB_CRM_CUSTOMER_TAG", "ownerada = ? and businessId = ?", 
					new String[]{ownerada, data.businessId});
			int delMstbCrmCustomerRelation = db.delete("MSTB_CRM_CUSTOMER_RELATION", "ownerada = ? and relateObjId = ? and type = ?", 
					new String[]{ownerada, data.businessId, "2"});
			// The tag row must be deleted, while zero relation rows is accepted for a tag that no
			// customer uses.
			if(delCustomerTag > 0 && delMstbCrmCustomerRelation >= 0){
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			db.endTransaction();
		}
		return isSuccess;
	}
	
	/**
	 * 批量删除客户标记
	 * @param ownerada
	 * @param list
	 * @return
	 */
	public boolean deleteByStatus3ToList(String ownerada, List<MstbCrmCustomerTag> list){
		// All or nothing: a single system tag, or a single tag not at status 3, aborts the batch
		// and rolls back the deletes already made, so a list like [status 3, status 2] removes
		// nothing.
		boolean isSuccess = false;
		if(list != null && list.size() > 0){
			db.beginTransaction();
			for(MstbCrmCustomerTag data : list){
				if(data.status == 3 && data.isSystem == 0){
					int delCustomerTag = db.delete("MSTB_CRM_CUSTOMER_TAG", "ownerada = ? and businessId = ?", 
							new String[]{ownerada, data.businessId});
					int delMstbCrmCustomerRelation = db.delete("MSTB_CRM_CUSTOMER_RELATION", "ownerada = ? and relateObjId = ? and type = ?", 
							new String[]{ownerada, data.businessId, "2"});
					if(delCustomerTag < 1 || delMstbCrmCustomerRelation < 0){
						db.endTransaction();
						return isSuccess;
					}
				}else{
					db.endTransaction();
					return isSuccess;
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 删除某个客户标记(逻辑删除，把status设为3)
	 * @param ownerada
	 * @param mstbCrmCustomerTag
	 * @return
	 */
	public boolean deleteOfStatus3ToTag(String ownerada, MstbCrmCustomerTag mstbCrmCustomerTag) {
		boolean isSuccess = false;
		// System tags are refused before any write. The tag object passed in is changed in place
		// and keeps status 3 and the new md5 even if the transaction rolls back.
		if(mstbCrmCustomerTag != null && mstbCrmCustomerTag.isSystem == 0){
			db.beginTransaction();
			
			mstbCrmCustomerTag.status = 3;
			mstbCrmCustomerTag.updateTime = DateUtil.formatCurrentDate();
			mstbCrmCustomerTag.md5 = mstbCrmCustomerTag.createMd5();
			//修改标记
			int updateCustomerTag = db.update("MSTB_CRM_CUSTOMER_TAG"
					, mstbCrmCustomerTag.getContentValues(true), "ownerada = ? and businessId = ?"
					, new String[]{ownerada,mstbCrmCustomerTag.businessId});
			MstbCrmCustomerRelationDao customerRelationDao = new MstbCrmCustomerRelationDao(context);
			List<MstbCrmCustomerRelation> listByRelationByCrmCustomerTag =
					customerRelationDao.getListByRelateObjId(ownerada, mstbCrmCustomerTag.businessId, 2);
			//修改客户和标记的关系
			boolean isSuccessOfMstbCrmCustomerRelation = deleteOfStatus3MstbCrmCustomerRelation(ownerada, listByRelationByCrmCustomerTag);
			
			// Both the tag update and the relation helper must succeed; if the helper fails
			// midway, the rollback leaves no partial relation changes.
			if (updateCustomerTag > 0 && isSuccessOfMstbCrmCustomerRelation) {
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			db.endTransaction();
		}
		return isSuccess;
	}
	/**
	 *  //修改客户和标记的关系
	 *  (逻辑删除) 客户--标记 密切关系（ MSTB_CRM_CUSTOMER_RELATION ） 
	 * @param ownerada
	 * @param relationList
	 * @return
	 */
	private boolean deleteOfStatus3MstbCrmCustomerRelation(String ownerada, List<MstbCrmCustomerRelation> relationList) {
		// Marks each relation status 3 with a new updateTime and md5, matched by ownerada and
		// businessId, and returns false at the first relation that updates no row. Unlike the
		// group helper, it leaves customer records and other relations alone. A null or empty list
		// counts as success.
		boolean isSuccess = false;
		
		if (relationList != null && relationList.size() > 0) {
			for(MstbCrmCustomerRelation relation : relationList){
				//删除客户和标记的关系
				
				relation.status = 3;
				relation.updateTime = DateUtil.formatCurrentDate();
				relation.md5 = relation.createMd5();
				int delCustomerRelation = db.update("MSTB_CRM_CUSTOMER_RELATION"
						, relation.getContentValues(true), "ownerada = ? and businessId=?"
						, new String[] { ownerada, relation.businessId });
				if(delCustomerRelation < 1){
					return isSuccess;
				}
				
			}
			
		}
		isSuccess = true;
		return isSuccess;
	}

	/**
	 * 批量逻辑删除标记集合（修改标记的status为3，同时修改客户和标记的关系）
	 * @param ownerada
	 * @param list
	 * @return
	 */
	public boolean deleteOfStatus3ToList(String ownerada,List<MstbCrmCustomerTag> list) {
		// Batch logical delete in one transaction. Here system tags are skipped rather than
		// aborting the batch, so a list made only of system tags still commits and returns true.
		boolean isSuccess = false;
		if (list != null && list.size() > 0) {
			MstbCrmCustomerRelationDao customerRelationDao = new MstbCrmCustomerRelationDao(context);
			db.beginTransaction();
			for(MstbCrmCustomerTag mstbCrmCustomerTag : list){
				if(mstbCrmCustomerTag.isSystem == 0){
					
					
					mstbCrmCustomerTag.status = 3;
					mstbCrmCustomerTag.updateTime = DateUtil.formatCurrentDate();
					mstbCrmCustomerTag.md5 = mstbCrmCustomerTag.createMd5();
					//修改标记
					int updateCustomerTag = db.update("MSTB_CRM_CUSTOMER_TAG"
							, mstbCrmCustomerTag.getContentValues(true), "ownerada = ? and businessId = ?"
							, new String[]{ownerada,mstbCrmCustomerTag.businessId});
					List<MstbCrmCustomerRelation> listByRelationByCrmCustomerTag =
							customerRelationDao.getListByRelateObjId(ownerada, mstbCrmCustomerTag.businessId, 2);
					//修改客户和标记的关系
					boolean isSuccessOfMstbCrmCustomerRelation = deleteOfStatus3MstbCrmCustomerRelation(ownerada, listByRelationByCrmCustomerTag);
					// The empty branch means this tag succeeded; any failure rolls back every tag
					// already marked in the batch.
					if(updateCustomerTag >= 1 && isSuccessOfMstbCrmCustomerRelation){
						
					}else{
						db.endTransaction();
						return isSuccess;
					}
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			isSuccess = true;
		}
		return isSuccess;
	}
}
