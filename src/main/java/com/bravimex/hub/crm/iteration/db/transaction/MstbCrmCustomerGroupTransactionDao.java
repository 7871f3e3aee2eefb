/*
 * Groups customer-group changes on the local SQLite database into single transactions, so a group
 * and its customer relations change together or not at all. Each public method opens a transaction
 * on db, inherited from Dao, makes one or more writes, and calls setTransactionSuccessful only
 * when every write reports success; without that call, endTransaction rolls everything back. The
 * deleteByStatus3 methods physically remove groups already marked status 3. The deleteOfStatus3
 * methods mark groups and their relations status 3 and re-link customers through the private
 * relation helper, which runs inside the caller's transaction. The remaining methods rewrite
 * status or sort order, or insert a new group.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.List;

/**
 * Uses db and context from Dao, and reports failure through its boolean results rather than by
 * throwing.
 */
public class MstbCrmCustomerGroupTransactionDao extends Dao {

	public MstbCrmCustomerGroupTransactionDao(Context context) {
		super(context);
	}

	/**
	 * Physically deletes a group that is already at status 3, together with the
	 * MSTB_CRM_CUSTOMER_RELATION rows of type "2" that point at it. A null group or any other
	 * status returns false without opening a transaction.
	 */
	public boolean deleteByStatus3ToGroup(String ownerada,MstbCrmCustomerGroup mstbCrmCustomerGroup){
		boolean isSuccess = false;
		if(mstbCrmCustomerGroup != null && mstbCrmCustomerGroup.status == 3){
			db.beginTransaction();
			int delCustomerGroup = db.delete("MSTB_CRM_CUSTOMER_GROUP", "ownerada = ? and businessId = ?", 
					new String[]{ownerada,mstbCrmCustomerGroup.businessId});
			int delMstbCrmCustomerRelation = db.delete("MSTB_CRM_CUSTOMER_RELATION", "ownerada = ? and relateObjId = ? and type = ?", 
					new String[]{ownerada,mstbCrmCustomerGroup.businessId,"2"});
			// The group delete must remove at least one row, but zero relation rows is accepted
			// for a group with no members; otherwise endTransaction rolls back both deletes.
			if(delCustomerGroup > 0 && delMstbCrmCustomerRelation >= 0){
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			db.endTransaction();
		}
		return isSuccess;
	}
	
	/**
	 * Batch form of the physical delete, all or nothing: every group must have status 3 and must
	 * delete at least one row. For example, with three groups where the second has status 2, the
	 * first group's deletes are rolled back and false is returned; a null or empty list also
	 * returns false.
	 */
	public boolean deleteByStatus3ToList(String ownerada,List<MstbCrmCustomerGroup> list){
		boolean isSuccess = false;
		if(list != null && list.size() > 0){
			db.beginTransaction();
			for(MstbCrmCustomerGroup mCustomerGroup : list){
				if(mCustomerGroup.status == 3){
					int delCustomerGroup = db.delete("MSTB_CRM_CUSTOMER_GROUP", "ownerada = ? and businessId = ?", 
							new String[]{ownerada,mCustomerGroup.businessId});
					int delMstbCrmCustomerRelation = db.delete("MSTB_CRM_CUSTOMER_RELATION", "ownerada = ? and relateObjId = ? and type = ?", 
							new String[]{ownerada,mCustomerGroup.businessId,"2"});
					if(delCustomerGroup < 1 || delMstbCrmCustomerRelation < 0){
						db.endTransaction();
						return isSuccess;
					}
				}else{
					db.endTransaction();
					return isSuccess;
				}
			}
			// Reached only when every item has passed, so the whole batch commits together.
			db.setTransactionSuccessful();
			db.endTransaction();
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 删除某个分组（逻辑删除：修改分组status为3）
	 * @param ownerada
	 * @param mstbCrmCustomerGroup
	 * @return
	 */
	public boolean deleteOfStatus3ToGroup(String ownerada, MstbCrmCustomerGroup mstbCrmCustomerGroup) {
		// The group is rewritten with status 3 and a fresh updateTime, with md5 recomputed after
		// those fields change. Its relations are then passed to the helper, and all of this
		// happens in one transaction.
		boolean isSuccess = false;
		if(mstbCrmCustomerGroup != null){
			db.beginTransaction();
			
			// The caller's object is changed in place, so it keeps status 3 and the new md5 even
			// when the transaction is rolled back.
			mstbCrmCustomerGroup.status = 3;
			mstbCrmCustomerGroup.updateTime = DateUtil.formatCurrentDate();
			mstbCrmCustomerGroup.md5 = mstbCrmCustomerGroup.createMd5();
			//修改分组
			int updateCustomerGroup = db.update("MSTB_CRM_CUSTOMER_GROUP"
					, mstbCrmCustomerGroup.getContentValues(true), "ownerada = ? and businessId = ?"
					, new String[]{ownerada,mstbCrmCustomerGroup.businessId});
			// Relations are read after the group update but inside the same transaction, so the
			// helper's writes commit or roll back together with it.
			MstbCrmCustomerRelationDao customerRelationDao = new MstbCrmCustomerRelationDao(context);
			// Relations are looked up with type 1 here, as in the batch variant.
			List<MstbCrmCustomerRelation> listByRelationByCrmCustomerGroup =
					customerRelationDao.getListByRelateObjId(ownerada, mstbCrmCustomerGroup.businessId, 1);
			//修改客户和分组的关系
			boolean isSuccessOfMstbCrmCustomerRelation = deleteOfStatus3MstbCrmCustomerRelation(ownerada, listByRelationByCrmCustomerGroup);
			
			// Both the group update and the helper must succeed. If the helper stopped halfway,
			// skipping setTransactionSuccessful discards its partial relation updates and inserts.
			if (updateCustomerGroup > 0 && isSuccessOfMstbCrmCustomerRelation) {
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			db.endTransaction();
		}
		return isSuccess;
	}
	/**
	 * //修改客户和分组的关系
	 * (逻辑删除) 客户--分组 密切关系（ MSTB_CRM_CUSTOMER_RELATION ） 
	 * @param ownerada
	 * @param relationList
	 * @return
	 */
	private boolean deleteOfStatus3MstbCrmCustomerRelation(String ownerada, List<MstbCrmCustomerRelation> relationList) {
		// Runs inside the caller's open transaction and never begins or ends one itself; it
		// signals failure only by returning false, so the caller can roll back. A null or empty
		// list counts as success.
		MstbCrmCustomerRelationDao customerRelationDao = new MstbCrmCustomerRelationDao(context);
		MstbCrmCustomerInfoDao crmCustomerInfoDao = new MstbCrmCustomerInfoDao(context);
		boolean isSuccess = false;
		
		if (relationList != null && relationList.size() > 0) {
			for(MstbCrmCustomerRelation relation : relationList){
				//删除客户和分组的关系
				
				relation.status = 3;
				relation.updateTime = DateUtil.formatCurrentDate();
				relation.md5 = relation.createMd5();
				// Each relation row is matched by ownerada and its own businessId; if no row is
				// updated, the helper returns false at once.
				int delCustomerRelation = db.update("MSTB_CRM_CUSTOMER_RELATION"
						, relation.getContentValues(true), "ownerada = ? and businessId=?"
						, new String[] { ownerada, relation.businessId });
				//修改客户数据
				if(delCustomerRelation < 1){
					return isSuccess;
				}
				// The related customer record is touched only when it exists and is not itself at
				// status 3; updateStatus2 must report at least one row, or the helper fails.
				MstbCrmCustomerInfo crmCustomerInfo = crmCustomerInfoDao.getByBusinessId(ownerada,relation.customerBusId);
				if(crmCustomerInfo != null && crmCustomerInfo.status != 3){
					boolean isSuccesOfCrmCustomerInfo = crmCustomerInfoDao.updateStatus2(crmCustomerInfo) >= 1;
					if(!isSuccesOfCrmCustomerInfo){
						return isSuccess;
					}
				}
			}
			
			// Second pass, run after all relations are marked. Any customer with no relation found
			// by getListByCustomerBusId with argument 1 gets a new type 1, status 1 relation whose
			// relateObjId is the owner id followed by "grouptype2". This lookup and the inserted
			// row use SysConstantUtil.getOwnerada() rather than the ownerada parameter.
			for(int j = 0; j < relationList.size();j++){
				MstbCrmCustomerRelation relation = relationList.get(j);
				//修改客户客户和未分组的关系
				List<MstbCrmCustomerRelation> unGroupRelationList = customerRelationDao.getListByCustomerBusId(SysConstantUtil.getOwnerada(), relation.customerBusId,1);
				if(unGroupRelationList == null || unGroupRelationList.size() == 0){
					MstbCrmCustomerRelation unGroupRelation = new MstbCrmCustomerRelation();
					unGroupRelation.type = 1;
					unGroupRelation.status = 1;
					// j + 1 gives each inserted relation a different index within one call, for
					// example 1 for the first relation and 2 for the second, both built from the
					// same owner id.
					unGroupRelation.businessId = unGroupRelation.createBuziness_idOfIndex(SysConstantUtil.getOwnerada(), j + 1);
					unGroupRelation.customerBusId = relation.customerBusId;
					unGroupRelation.relateObjId = SysConstantUtil.getOwnerada() + "grouptype2";
					unGroupRelation.createTime = 	DateUtil.formatCurrentDate();
					// updateTime copies createTime so the two timestamps match, and md5 is
					// computed only after every field is set.
					unGroupRelation.updateTime = unGroupRelation.createTime;
					unGroupRelation.md5 = unGroupRelation.createMd5();
					// SQLiteDatabase.insert returns -1 on failure, which makes the helper return
					// false.
					if(db.insert("MSTB_CRM_CUSTOMER_RELATION", null, unGroupRelation.getContentValues(false)) < 0){
						return isSuccess;
					}
				}
			}
		}
		isSuccess = true;
		return isSuccess;
	}

	/**
	 * 批量逻辑删除分组集合（修改分组的status为3，同时修改客户和分组的关系）
	 * @param ownerada
	 * @param list
	 * @return
	 */
	public boolean deleteOfStatus3ToList(String ownerada,List<MstbCrmCustomerGroup> list) {
		// Each group goes through the same steps as deleteOfStatus3ToGroup, and one relation DAO
		// is reused. The first group whose update hits no row, or whose helper fails, ends the
		// transaction without success, so the groups already processed are rolled back too.
		boolean isSuccess = false;
		if (list != null && list.size() > 0) {
			MstbCrmCustomerRelationDao customerRelationDao = new MstbCrmCustomerRelationDao(context);
			db.beginTransaction();
			for(MstbCrmCustomerGroup mstbCrmCustomerGroup : list){
				
				mstbCrmCustomerGroup.status = 3;
				mstbCrmCustomerGroup.updateTime = DateUtil.formatCurrentDate();
				mstbCrmCustomerGroup.md5 = mstbCrmCustomerGroup.createMd5();
				//修改分组
				int updateCustomerGroup = db.update("MSTB_CRM_CUSTOMER_GROUP"
						, mstbCrmCustomerGroup.getContentValues(true), "ownerada = ? and businessId = ?"
						, new String[]{ownerada,mstbCrmCustomerGroup.businessId});
				List<MstbCrmCustomerRelation> listByRelationByCrmCustomerGroup =
						customerRelationDao.getListByRelateObjId(ownerada, mstbCrmCustomerGroup.businessId, 1);
				//修改客户和分组的关系
				boolean isSuccessOfMstbCrmCustomerRelation = deleteOfStatus3MstbCrmCustomerRelation(ownerada, listByRelationByCrmCustomerGroup);
				// The empty branch means this group passed; the else branch aborts the whole
				// batch.
				if(updateCustomerGroup >= 1 && isSuccessOfMstbCrmCustomerRelation){
					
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
	 * 修改分组（包括状态修改）（MstbCrmCustomerGroupDto）的排序
	 * @param ownerada
	 * @param list
	 * @return
	 */
	public boolean updateOfGroupDtoSort(String ownerada, List<MstbCrmCustomerGroupDto> list) {
		// Saves a new display order: each group's groupIndex becomes its 1-based position in the
		// list and its status becomes 2, so a list [A, B, C] stores A=1, B=2, C=3. The elements
		// are MstbCrmCustomerGroupDto but are written through their MstbCrmCustomerGroup type.
		boolean isSuccess = false;
		if (list != null && list.size() > 0) {
			MstbCrmCustomerRelationDao customerRelationDao = new MstbCrmCustomerRelationDao(context);
			db.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				MstbCrmCustomerGroup mstbCrmCustomerGroup = list.get(i);
				mstbCrmCustomerGroup.status = 2;
				mstbCrmCustomerGroup.updateTime = DateUtil.formatCurrentDate();
				mstbCrmCustomerGroup.groupIndex = i+1;
				mstbCrmCustomerGroup.md5 = mstbCrmCustomerGroup.createMd5();
				// 修改分组
				int updateCustomerGroup = db.update("MSTB_CRM_CUSTOMER_GROUP", mstbCrmCustomerGroup.getContentValues(true), "ownerada = ? and businessId = ?"
						, new String[] { ownerada, mstbCrmCustomerGroup.businessId });
				// A group that matches no row rolls back every index already written, so the
				// stored order is never left half applied.
				if (updateCustomerGroup >= 1) {
					
				} else {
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
	 * 修改分组的排序
	 * 
	 * @param ownerada
	 * @param list
	 * @return
	 */
	public boolean updateOfGroupSort(String ownerada, List<MstbCrmCustomerGroup> list) {
		// Same ordering rule as updateOfGroupDtoSort, applied to plain MstbCrmCustomerGroup lists:
		// positions 1 to n and status 2, all in one transaction.
		boolean isSuccess = false;
		if (list != null && list.size() > 0) {
			MstbCrmCustomerRelationDao customerRelationDao = new MstbCrmCustomerRelationDao(context);
			db.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				MstbCrmCustomerGroup mstbCrmCustomerGroup = list.get(i);
				mstbCrmCustomerGroup.status = 2;
				mstbCrmCustomerGroup.updateTime = DateUtil.formatCurrentDate();
				mstbCrmCustomerGroup.groupIndex = i+1;
				mstbCrmCustomerGroup.md5 = mstbCrmCustomerGroup.createMd5();
				// 修改分组
				int updateCustomerGroup = db.update("MSTB_CRM_CUSTOMER_GROUP", mstbCrmCustomerGroup.getContentValues(true), "ownerada = ? and businessId = ?"
						, new String[] { ownerada, mstbCrmCustomerGroup.businessId });
				if (updateCustomerGroup >= 1) {
					
				} else {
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
	 * 修改分组（包括状态修改） 不管status是几，都修改成2
	 * 
	 * @param ownerada
	 * @param list
	 * @return
	 */
	public boolean updateStatus2ByList(String ownerada, List<MstbCrmCustomerGroupDto> list) {
		// Forces status 2 on every group whatever its current value, without touching groupIndex.
		// One unmatched group rolls back the whole list, and a null or empty list returns false.
		boolean isSuccess = false;
		if (list != null && list.size() > 0) {
			MstbCrmCustomerRelationDao customerRelationDao = new MstbCrmCustomerRelationDao(context);
			db.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				MstbCrmCustomerGroup mstbCrmCustomerGroup = list.get(i);
				mstbCrmCustomerGroup.status = 2;
				mstbCrmCustomerGroup.updateTime = DateUtil.formatCurrentDate();
				mstbCrmCustomerGroup.md5 = mstbCrmCustomerGroup.createMd5();
				// 修改分组
				int updateCustomerGroup = db.update("MSTB_CRM_CUSTOMER_GROUP", mstbCrmCustomerGroup.getContentValues(true), "ownerada = ? and businessId = ?"
						, new String[] { ownerada, mstbCrmCustomerGroup.businessId });
				if (updateCustomerGroup >= 1) {

				} else {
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
	 * 新建分组
	 * @param mstbCrmCustomerGroup
	 * @return 
	 */
	public boolean saveOfNotMd5(MstbCrmCustomerGroup mstbCrmCustomerGroup) {
		// Unlike the other methods, isSuccess starts true and becomes false only when the insert
		// fails. The group must not be null, because its fields are set before any check.
		boolean isSuccess = true;
		db.beginTransaction();
		mstbCrmCustomerGroup.status = 1;
		// createTime and updateTime share one timestamp, and md5 is computed after status and both
		// times are set.
		mstbCrmCustomerGroup.createTime = DateUtil.formatCurrentDate();
		mstbCrmCustomerGroup.updateTime = mstbCrmCustomerGroup.createTime;
		mstbCrmCustomerGroup.md5 = mstbCrmCustomerGroup.createMd5();
		long insertCusGroup = db.insert("MSTB_CRM_CUSTOMER_GROUP", null, mstbCrmCustomerGroup.getContentValues(false));
		// insert returns the new row id, or -1 on error, so any non-negative value commits.
		if (insertCusGroup >= 0) {
			db.setTransactionSuccessful();
		} else {
			isSuccess = false;
		}
		db.endTransaction();
		return isSuccess;
	}

}
