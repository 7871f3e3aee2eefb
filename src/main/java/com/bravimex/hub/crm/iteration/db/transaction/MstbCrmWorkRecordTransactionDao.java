/*
 * Keeps work records in MSTB_CRM_WORK_RECORD and their pictures in MSTB_CRM_CUSTOMER_PIC in step.
 * Each public operation wraps its record write, picture writes and the inherited customer update
 * in one transaction on the inherited db. The private picture helpers write on the same db without
 * opening a transaction of their own, so they are meant to run inside a public method's
 * transaction. A false result from a helper makes the caller skip setTransactionSuccessful, which
 * rolls everything back. Pictures handled here are tagged type 2 and are tied to a work record
 * through relateBusId, which equals the record's businessId.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerPicDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.Calendar;
import java.util.List;

/**
 * @Description 工作记录事务类
 */
public class MstbCrmWorkRecordTransactionDao extends Dao {

	public MstbCrmWorkRecordTransactionDao(Context context) {
		super(context);
	}


	/**
	 * @Description 新增工作记录的同时，保存该工作记录的图附件,包括客户信息表修改
	 * @param ownerada
	 * @param workRecord
	 * @param picList
	 * @return true--成功，false--失败
	 */
	public boolean saveOfNotMd5(String ownerada, MstbCrmWorkRecord workRecord, List<MstbCrmCustomerPic> picList) {
		boolean rst = false;
		if (workRecord != null) {
			// The record insert, picture inserts and customer update are all evaluated before the
			// check. A failure in any one leaves the others uncommitted, and endTransaction then
			// rolls them back.
			db.beginTransaction();
			workRecord.status = 1;
			workRecord.createTime = DateUtil.formatCurrentDate();
			workRecord.updateTime = workRecord.createTime;
			workRecord.md5 = workRecord.createMd5();
			long count = db.insert("MSTB_CRM_WORK_RECORD", null,
					workRecord.getContentValues(false));
			// A null or empty picList counts as success, so a work record can be saved without
			// pictures.
			boolean bool1 = saveOfNotMd5Pics(picList);
			boolean bool2 = updateMstbCrmCustomerInfoOfStatus2(ownerada,workRecord.customerBusId);
			if (count >= 0 && bool1 && bool2) {
				db.setTransactionSuccessful();
				rst = true;
			}
			db.endTransaction();
		}
		return rst;
	}
	
	
	/**
	 * @Description 保存工作记录图片，不带同步再带到服务器动作
	 * @param picList
	 */
	private boolean saveOfNotMd5Pics(List<MstbCrmCustomerPic> picList){
		if (picList != null && picList.size() > 0) {
			// One Calendar is shared across the loop and advanced one second per picture before
			// use, so pictures get distinct, increasing times. For example, three pictures saved
			// at 10:00:00 get 10:00:01, 10:00:02 and 10:00:03.
			Calendar calendar = Calendar.getInstance();
			for (int i = 0; i < picList.size(); i++) {
				MstbCrmCustomerPic crmCustomerPic = picList.get(i);
				crmCustomerPic.status = 1;
				crmCustomerPic.type = 2; // 工作记录新增图片类型为2
				calendar.add(Calendar.SECOND, 1);
				crmCustomerPic.createTime = DateUtil.formatCurrentDate(calendar.getTime());
				crmCustomerPic.updateTime = crmCustomerPic.createTime;
				crmCustomerPic.isSync = 0;//不做同步图片动作
				// A null or empty picUrl is built from SysConstantUtil.imgUrlBase, the picture
				// name and SysConstantUtil.temp_token.
				if(crmCustomerPic.picUrl == null || crmCustomerPic.picUrl.length() == 0){
					crmCustomerPic.picUrl = SysConstantUtil.imgUrlBase + crmCustomerPic.name + SysConstantUtil.temp_token;
				}
				crmCustomerPic.md5 = crmCustomerPic.createMd5();
				// Returns at the first failed insert. Earlier inserts exist only in the open
				// transaction, and the caller rolls them back.
				if (db.insert("MSTB_CRM_CUSTOMER_PIC", null, crmCustomerPic.getContentValues(false)) == -1) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * @Description 删除工作记录（主动删除）,标记为3，即对工作记录和相关附件进行删除
	 * @param ownerada
	 * @param workRecord
	 * @return true--成功，false--失败
	 */
	public boolean deleteByStatus3ToWorkRecord(String ownerada, MstbCrmWorkRecord workRecord) {
		boolean rst = false;
		// Only a record already at status 3 is physically removed, together with its pictures.
		if (workRecord != null && workRecord.status == 3) {
			db.beginTransaction();
			int count = db.delete("MSTB_CRM_WORK_RECORD",
					"ownerada = ? and businessId = ?",
					new String[] { ownerada, workRecord.businessId });
			// Pictures are removed by relateBusId. A work record with no pictures gives picCount
			// 0, which is accepted, while the record delete itself must hit at least one row.
			int picCount = db.delete("MSTB_CRM_CUSTOMER_PIC",
					"ownerada = ? and relateBusId = ?",
					new String[] { ownerada, workRecord.businessId });
			boolean bool2 = updateMstbCrmCustomerInfoOfStatus2(ownerada, workRecord.customerBusId);
			if (count > 0 && picCount >= 0 && bool2) {
				db.setTransactionSuccessful();
				rst = true;
			}
			db.endTransaction();
		}
		return rst;
	}
	
	/**
	 * @Description 删除集合（3主动删除）标记为3的工作记录，即将对应附件删除
	 * @param ownerada
	 * @param list
	 */
	public boolean deleteByStatus3ToList(String ownerada,List<MstbCrmWorkRecord> list){
		boolean rst = false;
		if (list != null && list.size() > 0) {
			db.beginTransaction();
			for (MstbCrmWorkRecord workRecord : list) {
				// All or nothing: a record not at status 3, or a record delete matching no row,
				// rolls back every earlier record and picture delete.
				if(workRecord.status == 3){
					int count = db.delete("MSTB_CRM_WORK_RECORD", 
							"ownerada = ? and businessId = ?", 
							new String[] { ownerada, workRecord.businessId });
					int picCount = db.delete("MSTB_CRM_CUSTOMER_PIC",
								"ownerada = ? and relateBusId = ?",
								new String[] { ownerada, workRecord.businessId });
					boolean bool2 = updateMstbCrmCustomerInfoOfStatus2(ownerada, workRecord.customerBusId);
					if(count < 1 || picCount < 0 || !bool2){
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
	 * @Description 更新删除动作（主动删除）3工作记录,即对工作记录和相关附件进行更新删除操作，标记其状态为3
	 * @param ownerada
	 * @param workRecord
	 */
	public boolean deleteOfStatus3ToWorkRecord(String ownerada, MstbCrmWorkRecord workRecord) {
		boolean rst = false;
		if (workRecord != null) {
			// Pictures are looked up by relateBusId before the transaction begins. They are then
			// marked status 3 in the same transaction as the record.
			MstbCrmCustomerPicDao picDao = new MstbCrmCustomerPicDao(context);
			List<MstbCrmCustomerPic> picList = picDao.getListByRelateBusId(workRecord.businessId);
			db.beginTransaction();
			workRecord.status = 3;
			workRecord.updateTime = DateUtil.formatCurrentDate();
			workRecord.md5 = workRecord.createMd5();
			int count = db.update("MSTB_CRM_WORK_RECORD",
					workRecord.getContentValues(true),
					"ownerada = ? and businessId = ?",
					new String[] { ownerada, workRecord.businessId });
			boolean bool1 = deleteOfStatus3ByMstbCrmCustomerPics(picList);
			boolean bool2 = updateMstbCrmCustomerInfoOfStatus2(ownerada, workRecord.customerBusId);
			if (count > 0 && bool1 && bool2) {
				db.setTransactionSuccessful();
				rst = true;
			}
			db.endTransaction();
		}
		return rst;
	}
	
	/**
	 * @Description 更新delete图片（状态3）
	 * @param picList
	 */
	private boolean deleteOfStatus3ByMstbCrmCustomerPics(List<MstbCrmCustomerPic> picList){
		if(picList != null && picList.size() > 0){
			for (MstbCrmCustomerPic customerPic : picList) {
				customerPic.status = 3;
				customerPic.type = 2;// 工作记录新增图片类型为2
				customerPic.updateTime = DateUtil.formatCurrentDate();
				customerPic.md5 = customerPic.createMd5();
				// Matches on SysConstantUtil.getOwnerada(), not on the caller's ownerada. Each
				// picture must match at least one row, or the whole operation fails.
				long count = db.update("MSTB_CRM_CUSTOMER_PIC",
						customerPic.getContentValues(true),
						"ownerada = ? and businessId = ?", new String[] {
								SysConstantUtil.getOwnerada(),
								customerPic.businessId });
				if (count < 1) {
					return false;
				}
			}
		}
		return true;
	}
	
	
	/**
	 * @Description 将集合中的工作记录及相关图片标记为3（删除），并对应修改客户表
	 * @param ownerada
	 * @param workRecordList
	 */
	public boolean deleteOfStatus3ToList(String ownerada,List<MstbCrmWorkRecord> workRecordList){
		boolean rst = false;
		if (workRecordList != null && workRecordList.size() > 0) {
			db.beginTransaction();
			// The picture lookup runs per record inside the transaction, so each record's own
			// pictures are fetched just before it is marked.
			MstbCrmCustomerPicDao picDao = new MstbCrmCustomerPicDao(context);
			for (MstbCrmWorkRecord workRecord : workRecordList) {
				// Pictures found for a record are marked status 3 along with it. A failure in any
				// record, picture or customer update rolls back the entire list.
				List<MstbCrmCustomerPic> picList = picDao.getListByRelateBusId(workRecord.businessId);
				workRecord.status = 3;
				workRecord.updateTime = DateUtil.formatCurrentDate();
				workRecord.md5 = workRecord.createMd5();
				int count = db.update("MSTB_CRM_WORK_RECORD",
						workRecord.getContentValues(true),
						"ownerada = ? and businessId = ?",
						new String[] { ownerada, workRecord.businessId });
				boolean bool1 = deleteOfStatus3ByMstbCrmCustomerPics(picList);
				boolean bool2 = updateMstbCrmCustomerInfoOfStatus2(ownerada, workRecord.customerBusId);
				if(count < 1 || !bool1 || !bool2){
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
	 * @Description 根据服务器唯一标识修改工作记录和相关图片以及客户表
	 * @param workRecord
	 * @param picList--新增或需要更新的图片
	 * @param delPicList--需要删除的图片
	 * @return true---成功   false---失败
	 */
	public boolean updateStatus2(MstbCrmWorkRecord workRecord, List<MstbCrmCustomerPic> picList, List<MstbCrmCustomerPic> delPicList) {
		boolean rst = false;
		if (workRecord != null) {
			db.beginTransaction();
			workRecord.status = 2;
			workRecord.updateTime = DateUtil.formatCurrentDate();
			workRecord.md5 = workRecord.createMd5();
			// This method takes no ownerada parameter. The owner for the record, the customer and
			// the picture updates all comes from SysConstantUtil.getOwnerada().
			int count = db.update("MSTB_CRM_WORK_RECORD",
					workRecord.getContentValues(true),
					"ownerada = ? and businessId = ?",
					new String[] { SysConstantUtil.getOwnerada(), workRecord.businessId });
			boolean bool1 = updateMstbCrmCustomerInfoOfStatus2(SysConstantUtil.getOwnerada(), workRecord.customerBusId);
			// All four steps run regardless of earlier failures, and only the combined check
			// decides whether to commit.
			boolean bool2 = updateStatus2_addOrUpdate(picList);
			boolean bool3 = updateStatus2_del(delPicList);
			if (count > 0 && bool1 && bool2 && bool3) {
				db.setTransactionSuccessful();
				rst = true;
			}
			db.endTransaction();
		}
		return rst;
	}
	
	/**
	 * @Description 更新图片（状态2，或直接新增状态为1）的修改
	 * @param picList
	 */
	private boolean updateStatus2_addOrUpdate(List<MstbCrmCustomerPic> picList){
		if(picList != null && picList.size() > 0){
			Calendar calendar = Calendar.getInstance();
			for (int i = 0; i < picList.size(); i ++) {
				MstbCrmCustomerPic customerPic = picList.get(i);
				// id > 0 means the picture is already stored, so it is updated with status 2.
				// Otherwise it is inserted as new with status 1, with picUrl filled in if empty,
				// as in saveOfNotMd5Pics.
				if (customerPic.id > 0) {
					customerPic.status = 2;
					customerPic.type = 2;// 工作记录新增图片类型为2
					// The shared Calendar advances one second per picture, whether updated or
					// inserted, keeping times distinct across the whole list.
					calendar.add(Calendar.SECOND, 1);
					customerPic.updateTime = DateUtil.formatCurrentDate(calendar.getTime());
					customerPic.isSync = 0;//不做同步图片动作
					customerPic.md5 = customerPic.createMd5();
					long count = db.update("MSTB_CRM_CUSTOMER_PIC",
							customerPic.getContentValues(true),
							"ownerada = ? and businessId = ?", new String[] {
									SysConstantUtil.getOwnerada(),
									customerPic.businessId });
					if (count < 1) {
						return false;
					}
				} else {
					customerPic.status = 1;
					customerPic.type = 2;// 工作记录新增图片类型为2
					calendar.add(Calendar.SECOND, 1);
					customerPic.createTime = DateUtil.formatCurrentDate(calendar.getTime());
					customerPic.updateTime = customerPic.createTime;
					if(customerPic.picUrl == null || customerPic.picUrl.length() == 0){
						customerPic.picUrl = SysConstantUtil.imgUrlBase + customerPic.name + SysConstantUtil.temp_token;
					}
					customerPic.isSync = 0;//新增图片操作，统一不做同步图片动作
					customerPic.md5 = customerPic.createMd5();
					if (db.insert("MSTB_CRM_CUSTOMER_PIC", null, customerPic.getContentValues(false)) < 0) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	
	/**
	 * @Description 更新删除图片（状态3）的修改
	 * @param delPicList
	 */
	private boolean updateStatus2_del(List<MstbCrmCustomerPic> delPicList){
		if (delPicList != null && delPicList.size() > 0) {
			for (MstbCrmCustomerPic customerPic : delPicList) {
				// Pictures with id 0 or less are skipped, since they were never stored. Stored
				// ones are marked status 3 rather than removed, and each must match a row or the
				// update fails.
				if(customerPic.id > 0){
					customerPic.status = 3;
					customerPic.type = 2;// 工作记录图片类型为2
					customerPic.updateTime = DateUtil.formatCurrentDate();
					customerPic.isSync = 0;//不做同步图片动作
					customerPic.md5 = customerPic.createMd5();
					long count = db.update("MSTB_CRM_CUSTOMER_PIC",
							customerPic.getContentValues(true),
							"ownerada = ? and businessId = ?", new String[] {
									SysConstantUtil.getOwnerada(),
									customerPic.businessId });
					if (count < 1) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	

	
}
