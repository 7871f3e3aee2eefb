/*
 * Performs customer-group writes through the transaction DAO and, after a successful save,
 * status-3 deletion, reorder or batch update, calls NetBusiness.sync. Each method returns the DAO
 * outcome, or a code derived from it, regardless of how the sync ends, because the sync result
 * only reaches its handler. Every sync handler sets the static NetBusiness.toSyncRun to true on
 * both success and failure, so that flag is shared state across all of these methods. Saving also
 * chooses a display-order index for the new group. The batch update first rejects names that
 * already belong to another group.
 */
package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerGroupBusiness;
import com.bravimex.hub.crm.iteration.business.NetBusiness;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerGroupDao;
import com.bravimex.hub.crm.iteration.db.transaction.MstbCrmCustomerGroupTransactionDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerGroupDto;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.List;

public class MstbCrmCustomerGroupTransactionBusiness {
	
	/**
	 * 保存分组（先不处理md5值），成功后同步
	 * 
	 * @param context
	 * @param group 分组
	 * @return true 保存成功  false 失败
	 */
	public static boolean saveOfNotMd5(Context context, MstbCrmCustomerGroup group) {
		
		if (group != null) {
			
			// Index 2 is the floor for a new group, and the loop below raises it past every
			// existing index for this owner, giving max(2, highest existing + 1). E.g. with
			// existing indexes 1, 2, 5 it goes 2 → 3 at the 2, then → 6 at the 5; with only index
			// 1 it stays 2.
			group.groupIndex = 2;
			MstbCrmCustomerGroupDao dao = new MstbCrmCustomerGroupDao(context);
			
			// When a group with this owner and name already exists, the index stays at 2 and the
			// save still goes ahead.
			if (dao.getByName(group.ownerada, group.name) == null) {
				List<MstbCrmCustomerGroupDto> list = dao.queryList(group.ownerada);
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						int tmp = list.get(i).groupIndex;
						if (tmp >= group.groupIndex)
							group.groupIndex = tmp + 1;
					}
				}
			}
		
			// 保存为事务操作
			MstbCrmCustomerGroupTransactionDao tdao = new MstbCrmCustomerGroupTransactionDao(context);
			// The sync starts only when the save reports success; a failed save returns false with
			// no sync call.
			boolean result = tdao.saveOfNotMd5(group);
			if(result){
				
				NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
					
					@Override
					public void success(MstbCrmCustomerInfo info, SubmitCustomerResponse response) {
						// Both callbacks print and then set the shared NetBusiness.toSyncRun flag
						// to true whatever the outcome, so the flag does not tell success from
						// failure.
						java.lang.System.out.println("success--"+NetBusiness.toSyncRun);
						NetBusiness.toSyncRun = true;
						
					}
					
					@Override
					public void fail(String error, MstbCrmCustomerInfo info) {
						java.lang.System.out.println("fail--"+NetBusiness.toSyncRun);
						NetBusiness.toSyncRun = true;
						
					}
				});
				
			}
			return result;
		}
		
		// A null group is rejected without touching the database.
		return false;

	}
	
	/**
	 * 根据状态码 进行分组删除
	 * 
	 * @param context
	 * @param nannyName 员工安利号
	 * @param group 分组
	 * @return
	 */
	public static boolean delete(Context context , String nannyName , MstbCrmCustomerGroup group) {
		MstbCrmCustomerGroupTransactionDao tdao = new MstbCrmCustomerGroupTransactionDao(context);
		// Unlike deleteOfStatus3, neither delete overload calls NetBusiness.sync after the DAO
		// call.
		boolean result = tdao.deleteByStatus3ToGroup(nannyName, group);
		return result;
	}

	/**
	 * 根据状态码 进行分组删除
	 *
	 * @param context
	 * @param nannyName 员工安利号
	 * @param list 分组列表
	 * @return
	 */
	public static boolean delete(Context context , String nannyName , List<MstbCrmCustomerGroup> list) {
		MstbCrmCustomerGroupTransactionDao tdao = new MstbCrmCustomerGroupTransactionDao(context);
		// The list form hands the whole list to one DAO call and returns its single boolean.
		boolean result = tdao.deleteByStatus3ToList(nannyName, list);
		return result;
	}

	/**
	 * 根据状态码设置分组删除状态
	 *
	 * @param context
	 * @param nannyName 员工安利号
	 * @param group 分组
	 * @return
	 */
	public static boolean deleteOfStatus3(Context context , String nannyName , MstbCrmCustomerGroup group) {
		MstbCrmCustomerGroupTransactionDao tdao = new MstbCrmCustomerGroupTransactionDao(context);
		// The sync follows only a successful status change and uses the same flag-setting handler
		// as saveOfNotMd5.
		boolean result = tdao.deleteOfStatus3ToGroup(nannyName, group);
		if(result){
			
			NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
				
				@Override
				public void success(MstbCrmCustomerInfo info, SubmitCustomerResponse response) {
					java.lang.System.out.println("success--"+NetBusiness.toSyncRun);
					NetBusiness.toSyncRun = true;
					
				}
				
				@Override
				public void fail(String error, MstbCrmCustomerInfo info) {
					java.lang.System.out.println("fail--"+NetBusiness.toSyncRun);
					NetBusiness.toSyncRun = true;
					
				}
			});
		}
		return result;
	}

	/**
	 * 根据状态码设置分组删除状态
	 *
	 * @param context
	 * @param nannyName 员工安利号
	 * @param list 分组列表
	 * @return
	 */
	public static boolean deleteOfStatus3(Context context , String nannyName , List<MstbCrmCustomerGroup> list) {
		MstbCrmCustomerGroupTransactionDao tdao = new MstbCrmCustomerGroupTransactionDao(context);
		// One DAO call covers the whole list, and at most one sync follows it.
		boolean result = tdao.deleteOfStatus3ToList(nannyName, list);
		if(result){

			NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

				@Override
				public void success(MstbCrmCustomerInfo info, SubmitCustomerResponse response) {
					java.lang.System.out.println("success--"+NetBusiness.toSyncRun);
					NetBusiness.toSyncRun = true;

				}

				@Override
				public void fail(String error, MstbCrmCustomerInfo info) {
					java.lang.System.out.println("fail--"+NetBusiness.toSyncRun);
					NetBusiness.toSyncRun = true;

				}
			});
		}
		return result;
	}

	/**
	 * 更新分组排序（Dto 列表）
	 * 
	 * @param context
	 * @param nannyName 员工安利号
	 * @param dtoList 新的列表
	 * @return
	 */
	public static boolean updateOfGroupDtoSort(Context context , String nannyName , List<MstbCrmCustomerGroupDto> dtoList) {

		MstbCrmCustomerGroupTransactionDao tdao = new MstbCrmCustomerGroupTransactionDao(context);
		boolean result = tdao.updateOfGroupDtoSort(nannyName, dtoList);
		// This if has no braces, so it guards only the sync call; the DAO result is returned
		// either way.
		if(result)
			
			NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
				
				@Override
				public void success(MstbCrmCustomerInfo info, SubmitCustomerResponse response) {
					java.lang.System.out.println("success--"+NetBusiness.toSyncRun);
					NetBusiness.toSyncRun = true;
					
				}
				
				@Override
				public void fail(String error, MstbCrmCustomerInfo info) {
					java.lang.System.out.println("fail--"+NetBusiness.toSyncRun);
					NetBusiness.toSyncRun = true;
					
				}
			});
		
		return result;
	}
	
	
	/**
	 * 更新分组排序
	 * 
	 * @param context
	 * @param nannyName 员工安利号
	 * @param list 新的列表
	 * @return
	 */
	public static boolean updateOfGroupSort(Context context , String nannyName , List<MstbCrmCustomerGroup> list) {
		MstbCrmCustomerGroupTransactionDao tdao = new MstbCrmCustomerGroupTransactionDao(context);
		boolean result = tdao.updateOfGroupSort(nannyName, list);
		// Follows the same pattern as updateOfGroupDtoSort, but the DAO receives group entities
		// instead of DTOs.
		if(result)
			
			NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
				
				@Override
				public void success(MstbCrmCustomerInfo info, SubmitCustomerResponse response) {
					java.lang.System.out.println("success--"+NetBusiness.toSyncRun);
					NetBusiness.toSyncRun = true;
					
				}
				
				@Override
				public void fail(String error, MstbCrmCustomerInfo info) {
					java.lang.System.out.println("fail--"+NetBusiness.toSyncRun);
					NetBusiness.toSyncRun = true;
					
				}
			});
		
		return result;
	}
	
	/**
	 * 在事务层批量更新分组
	 * 
	 * @param context
	 * @param list
	 * @return -1 分组名已被其他分组使用，1 成功，0 失败
	 */
	public static int updateStatus2ByList(Context context , List<MstbCrmCustomerGroupDto> list) {
		int result = 0;

		// A null list returns 0 with no name check, write or sync.
		if (list != null) {
			
			for(MstbCrmCustomerGroupDto dto : list){
				//来源于 ui 编辑
				if(dto.isUIEdit){
					// If this name is already held by a group with a different businessId, the
					// method returns -1 before any write, so no entry in the list is saved. E.g.
					// renaming group B to a name that group A already uses gives -1.
					MstbCrmCustomerGroup previous = MstbCrmCustomerGroupBusiness.getByName(context, SysConstantUtil.getOwnerada(), dto.name);
					//原始的分组id 和 现有不一致 
					if(previous != null && !dto.businessId.equals(previous.businessId))
						return -1;
				}
			}

			
			MstbCrmCustomerGroupTransactionDao tdao = new MstbCrmCustomerGroupTransactionDao(context);
			boolean intResult = tdao.updateStatus2ByList(SysConstantUtil.getOwnerada(), list);
			// The DAO boolean maps to 1 or 0, and the sync starts only on 1.
			result = intResult ? 1 : 0;
			
			if(result == 1)
				
				NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {
					
					@Override
					public void success(MstbCrmCustomerInfo info, SubmitCustomerResponse response) {
						java.lang.System.out.println("success--"+NetBusiness.toSyncRun);
						NetBusiness.toSyncRun = true;
						
					}
					
					@Override
					public void fail(String error, MstbCrmCustomerInfo info) {
						java.lang.System.out.println("fail--"+NetBusiness.toSyncRun);
						NetBusiness.toSyncRun = true;
						
					}
				});

		}
		
		return result;
	}
	
	
}
