/*
 * Keeps customer timeline changes and their customer record in step by running both writes in one
 * SQLite transaction on db, inherited from Dao. After each timeline write, every method calls
 * updateMstbCrmCustomerInfoOfStatus2 for the timeline's customerBusId. It commits only when the
 * timeline write hit at least one row and that call returned true; otherwise endTransaction rolls
 * back. The methods cover physical deletion of timelines already at status 3, logical deletion
 * that sets status 3, marking unread entries as read, and plain rewrites.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerTimelineDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;

import java.util.List;

public class MstbCrmCustomerTimelineTransactionDao extends Dao {

	public MstbCrmCustomerTimelineTransactionDao(Context context) {
		super(context);
	}

	/**
	 * Only a non-null timeline already at status 3 is deleted. The customer update runs even when
	 * the delete removed no row, but in that case nothing is committed.
	 */
	public boolean deleteByStatus3ToTimeline(String ownerada, MstbCrmCustomerTimeline data){
		boolean isSuccess = false;
		if(data != null && data.status == 3){
			db.beginTransaction();
			int delCustomerTimeline = db.delete("MSTB_CRM_CUSTOMER_TIMELINE", "ownerada = ? and businessId = ?", 
					new String[]{ownerada, data.businessId});
			boolean isBack=updateMstbCrmCustomerInfoOfStatus2(ownerada, data.customerBusId);
			if(delCustomerTimeline > 0 && isBack){
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			db.endTransaction();
		}
		return isSuccess;
	}
	
	/**
	 * All or nothing: an entry not at status 3, a delete that removes no row, or a failed customer
	 * update rolls back the whole list. A customer with several entries in the list is updated
	 * once per entry.
	 */
	public boolean deleteByStatus3ToList(String ownerada, List<MstbCrmCustomerTimeline> list){
		boolean isSuccess = false;
		if(list != null && list.size() > 0){
			db.beginTransaction();
			for(MstbCrmCustomerTimeline data : list){
				if(data.status == 3){
					int delCustomerTag = db.delete("MSTB_CRM_CUSTOMER_TIMELINE", "ownerada = ? and businessId = ?", 
							new String[]{ownerada, data.businessId});
					boolean isBack=updateMstbCrmCustomerInfoOfStatus2(ownerada, data.customerBusId);
					if(delCustomerTag < 1 || !isBack){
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
	 * Logical delete: status 3, a fresh updateTime and a recomputed md5 are set on the caller's
	 * object before the update, so they stay on it even after a rollback.
	 */
	public boolean deleteOfStatus3ToTimeline(String ownerada, MstbCrmCustomerTimeline data) {
		boolean isSuccess = false;
		if(data != null){
			db.beginTransaction();
			
			data.status = 3;
			data.updateTime = DateUtil.formatCurrentDate();
			data.md5 = data.createMd5();
			int updateCustomerTimeline = db.update("MSTB_CRM_CUSTOMER_TIMELINE"
					, data.getContentValues(true), "ownerada = ? and businessId = ?"
					, new String[]{ownerada,data.businessId});
			
			//修改客户数据
			boolean isBack=updateMstbCrmCustomerInfoOfStatus2(ownerada, data.customerBusId);
			
			
			
			if (updateCustomerTimeline > 0 && isBack) {
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			db.endTransaction();
		}
		return isSuccess;
	}

	/**
	 * Batch logical delete with no status check on the input. The first entry that updates no row,
	 * or whose customer update fails, aborts the batch and rolls back the entries already written.
	 */
	public boolean deleteOfStatus3ToList(String ownerada,List<MstbCrmCustomerTimeline> list) {
		boolean isSuccess = false;
		if (list != null && list.size() > 0) {
			db.beginTransaction();
			for(MstbCrmCustomerTimeline data : list){
				
				data.status = 3;
				data.updateTime = DateUtil.formatCurrentDate();
				data.md5 = data.createMd5();
				int updateCustomerTag = db.update("MSTB_CRM_CUSTOMER_TIMELINE"
						, data.getContentValues(true), "ownerada = ? and businessId = ?"
						, new String[]{ownerada,data.businessId});
				
				//修改客户数据
				boolean isBack=updateMstbCrmCustomerInfoOfStatus2(ownerada, data.customerBusId);
				if(updateCustomerTag >= 1 &&isBack){
					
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
	 * 修改未读时间轴为已读
	 * @param ownerada
	 * @param customerBusId
	 * @return
	 */
	public boolean updateIsRead(String ownerada,String customerBusId) {
		// Unread entries for one customer come from getListOfNotRead with argument 0; each is set
		// to isRead 1 and status 2, then saved along with its customer update. The result is false
		// both when there is nothing to mark and when a write fails.
		MstbCrmCustomerTimelineDao timelineDao = new MstbCrmCustomerTimelineDao(context);
		List<MstbCrmCustomerTimeline> mstbCrmCustomerTimelineList = timelineDao.getListOfNotRead(ownerada, customerBusId, 0);
		if (mstbCrmCustomerTimelineList != null && mstbCrmCustomerTimelineList.size()!=0) {
			db.beginTransaction();
			for (MstbCrmCustomerTimeline timeline : mstbCrmCustomerTimelineList) {
				timeline.status = 2;
				timeline.isRead = 1;
				timeline.updateTime = DateUtil.formatCurrentDate();
				timeline.md5 = timeline.createMd5();
				int updateCustomerTimeline = db.update("MSTB_CRM_CUSTOMER_TIMELINE"
						, timeline.getContentValues(true), "ownerada = ? and businessId = ?"
						, new String[]{ownerada,timeline.businessId});
				// 修改客户数据
				boolean isBack = updateMstbCrmCustomerInfoOfStatus2(ownerada,
						timeline.customerBusId);
				if(updateCustomerTimeline < 1 || !isBack){
					db.endTransaction();
					return false;
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return true;
		}
		return false;
	}

	/**
	 * Same as the two-argument form, but covers every unread entry of the owner, so the customer
	 * update runs once per entry, possibly several times for the same customer.
	 */
	public boolean updateIsRead(String ownerada) {
		MstbCrmCustomerTimelineDao timelineDao = new MstbCrmCustomerTimelineDao(context);
		List<MstbCrmCustomerTimeline> mstbCrmCustomerTimelineList = timelineDao.getListOfNotRead(ownerada);
		if (mstbCrmCustomerTimelineList != null && mstbCrmCustomerTimelineList.size()!=0) {
			db.beginTransaction();
			for (MstbCrmCustomerTimeline timeline : mstbCrmCustomerTimelineList) {
				timeline.status = 2;
				timeline.isRead = 1;
				timeline.updateTime = DateUtil.formatCurrentDate();
				timeline.md5 = timeline.createMd5();
				int updateCustomerTimeline = db.update("MSTB_CRM_CUSTOMER_TIMELINE"
						, timeline.getContentValues(true), "ownerada = ? and businessId = ?"
						, new String[]{ownerada,timeline.businessId});
				// 修改客户数据
				boolean isBack = updateMstbCrmCustomerInfoOfStatus2(ownerada,
						timeline.customerBusId);
				if(updateCustomerTimeline < 1 || !isBack){
					db.endTransaction();
					return false;
				}
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return true;
		}
		return false;
	}

	/**
	 * Writes the timeline exactly as given: status, updateTime and md5 are left as the caller set
	 * them and are not recomputed here.
	 */
	public boolean updateByBusinessId(String ownerada, MstbCrmCustomerTimeline mstbCrmCustomerTimeline) {
		boolean isSuccess = false;
		if (mstbCrmCustomerTimeline != null) {
			db.beginTransaction();
			int updateTimeline = db.update("MSTB_CRM_CUSTOMER_TIMELINE"
					, mstbCrmCustomerTimeline.getContentValues(true), "ownerada = ? and businessId = ?"
					, new String[] { ownerada, mstbCrmCustomerTimeline.businessId });
			boolean updateCustomer = updateMstbCrmCustomerInfoOfStatus2(ownerada, mstbCrmCustomerTimeline.customerBusId);
			if (updateTimeline > 0   && updateCustomer) {
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			db.endTransaction();
		}
		return isSuccess;
	}

	/**
	 * Like updateByBusinessId, but first sets status 2 and a fresh updateTime, then recomputes
	 * md5, so createMd5 runs after those fields change.
	 */
	public boolean updateStatus2(String ownerada, MstbCrmCustomerTimeline mstbCrmCustomerTimeline) {
		boolean isSuccess = false;
		if (mstbCrmCustomerTimeline != null) {
			db.beginTransaction();
			mstbCrmCustomerTimeline.status = 2;
			mstbCrmCustomerTimeline.updateTime = DateUtil.formatCurrentDate();
			mstbCrmCustomerTimeline.md5 = mstbCrmCustomerTimeline.createMd5();
			int updateTimeline = db.update("MSTB_CRM_CUSTOMER_TIMELINE"
					, mstbCrmCustomerTimeline.getContentValues(true), "ownerada = ? and businessId = ?"
					, new String[] { ownerada, mstbCrmCustomerTimeline.businessId });
			boolean updateCustomer = updateMstbCrmCustomerInfoOfStatus2(ownerada, mstbCrmCustomerTimeline.customerBusId);
			if (updateTimeline > 0 && updateCustomer) {
				db.setTransactionSuccessful();
				isSuccess = true;
			}
			db.endTransaction();
		}
		return isSuccess;
	}

}
