/*
 * Reads and updates a customer's custom information fields through the DAO. Content of type-4
 * fields is stored without its outer braces but handed out with them. Each read path wraps such
 * content in "{...}", and the update path strips the first and last characters before writing. A
 * successful single update starts a server sync. A batch method renames legacy field names and
 * fills missing field ids and indexes from the initial config table.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerFieldDao;
import com.bravimex.hub.crm.iteration.entity.InitConfig;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.http.response.SubmitCustomerResponse;
import com.bravimex.hub.crm.iteration.manager.SubmitManager;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * bussiness 是用于整合本工程的所需的处理
 */
public class MstbCrmCustomerFieldBusiness {

	/**
	 * 根据客户信息业务id, 查性别
	 * @param context
	 * @param customerBusinessId
	 * @return
	 */
	public static int getSex(Context context, String customerBusinessId) {
		// Only the first field named "性别" decides: "男" gives 1, "女" gives 2, and any other content
		// gives 0. A customer with no such field also gets 0.
		List<MstbCrmCustomerField> list = getListByCustomerBusId(context, SysConstantUtil.getOwnerada(), customerBusinessId);
		int sex = 0;
		if(list != null && list.size() > 0) {
			for(MstbCrmCustomerField field :list) {
				if(field != null && "性别".equals(field.fieldName)) {
					if("男".equals(field.fieldContent)) {
						sex = 1;
					} else if("女".equals(field.fieldContent)) {
						sex = 2;
					} else {
						sex = 0;
					}
					break;
				}
			}
		}
		return sex;
	}

	public static List<MstbCrmCustomerField> getAll(Context context) {
		List<MstbCrmCustomerField> list = new MstbCrmCustomerFieldDao(context).queryForAll();
		if(list != null && list.size() > 0) {
			for(MstbCrmCustomerField dto : list) {
				// 3.数据格式统一
				if(dto != null && dto.type == 4 &&
						dto.fieldContent != null &&
						dto.fieldContent.length() > 2 &&
						!dto.fieldContent.contains("{")) {
					dto.fieldContent = "{"+dto.fieldContent+"}";
				}
			}
		}
		return list;
	}

	/**
	 * 根据客户信息业务id获取该客户所有信息字段
	 * @param context
	 * @param owner
	 * @param custbid
	 * @return
	 */
	public static List<MstbCrmCustomerField> getListByCustomerBusId(Context context, String owner, String custbid) {
		List<MstbCrmCustomerField> list = new MstbCrmCustomerFieldDao(context)
		.getListByCustomerBusId(owner, custbid);
		if(list != null && list.size() > 0) {
			for(MstbCrmCustomerField dto : list) {
				// 3.数据格式统一
				if(dto != null && dto.type == 4 &&
						dto.fieldContent != null &&
						dto.fieldContent.length() > 2 &&
						!dto.fieldContent.contains("{")) {
					dto.fieldContent = "{"+dto.fieldContent+"}";
				}
			}
		}
		return list;
	}

	/**
	 * 根据使用者ID，客户信息业务主键，字段名，查询对象
	 * @param context
	 * @param owner
	 * @param custbid
	 * @param fieldName
	 * @return
	 */
	public static MstbCrmCustomerField getByCustomerBusIdAndFieldName(Context context, String owner, String custbid, String fieldName) {
		MstbCrmCustomerField dto = new MstbCrmCustomerFieldDao(context).getByCustomerBusIdAndFieldName(owner, custbid, fieldName);
		// 3.数据格式统一
		if(dto != null && dto.type == 4 &&
				dto.fieldContent != null &&
				dto.fieldContent.length() > 2 &&
				!dto.fieldContent.contains("{")) {
			dto.fieldContent = "{"+dto.fieldContent+"}";
		}
		return dto;
	}

	/**
	 * 更新自定义数据信息字段内容
	 * @param context
	 * @return
	 */
	public static int updateStatus2(Context context, final MstbCrmCustomerField field) {
		if(field != null) {
			int successOfAll = 0;
			// 2.数据格式做兼容处理
			if(field.type == 4 && field.fieldContent != null && field.fieldContent.length() > 2) {
				field.fieldContent = field.fieldContent.substring(1, field.fieldContent.length()-1);
			}
			successOfAll = new MstbCrmCustomerFieldDao(context).updateStatus2(field);
			// A sync runs only when exactly one row was updated. Both the success and the failure
			// callback set NetBusiness.toSyncRun back to true.
			if(successOfAll == 1) {
				NetBusiness.sync(context, SysConstantUtil.languages, new SubmitManager.ISyncManagerHandler() {

					@Override
					public void success(MstbCrmCustomerInfo dto,
							SubmitCustomerResponse data) {
						System.out.println("success--"+NetBusiness.toSyncRun);
						NetBusiness.toSyncRun = true;
					}

					@Override
					public void fail(String msg, MstbCrmCustomerInfo dto) {
						System.out.println("fail--"+NetBusiness.toSyncRun);
						NetBusiness.toSyncRun = true;
					}

				});
			}
			return successOfAll;
		}
		return 0;
	}

	/**
	 * 获取待同步的数据
	 * @param context
	 * @param owner
	 * @param capBusIdRoot
	 * @return
	 */
	public static List<MstbCrmCustomerField> getSyncData(Context context, String owner, String capBusIdRoot) {
		return new MstbCrmCustomerFieldDao(context).getSyncData(owner, capBusIdRoot);
	}

	/**
	 * 根据使用者ID和业务主键获取一条数据
	 * @param context
	 * @param owner
	 * @param entity
	 * @return
	 */
	public static MstbCrmCustomerField getByBusinessId(Context context, String owner, String entity) {
    	MstbCrmCustomerField dto = new MstbCrmCustomerFieldDao(context).getByBusinessId(owner, entity);
		// 3.数据格式统一
		if(dto != null && dto.type == 4 &&
				dto.fieldContent != null &&
				dto.fieldContent.length() > 2 &&
				!dto.fieldContent.contains("{")) {
			dto.fieldContent = "{"+dto.fieldContent+"}";
		}
		return dto;
	}

	/**
	 * 更新所有客户信息的字段名和ID,排序使用
	 * 1.status==3,不参数字段更新
	 * 2.fieldName变化要更新
	 * 3.fidldId为0要更新
	 * 4.顺便indexAec更新
	 * @param context
	 * @return
	 */
	public static boolean updateFieldWithConfigData(Context context) {
		// getAll has already wrapped type-4 content in braces, and those objects are the ones sent
		// to the batch update.
		final List<MstbCrmCustomerField> list = getAll(context);
		InitConfigBusiness configDao = new InitConfigBusiness();
		List<MstbCrmCustomerField> listUpdate = new ArrayList<>();//需要更新表的dto

		for(MstbCrmCustomerField field : list) {
			// Fields with status 3 are never renamed or updated.
			if(field.getStatus() == 3) {//3.不参加更新和涉及客户的信息字段
				continue;
			} else {
				//1.fieldName变化要更新
				String oldName = field.fieldName;
				updateFieldName(field);
				//2.fidldId为0要赋值
				Integer fieldId = field.fieldId ;
				// The config is looked up by the name after the rename, so a legacy name finds the
				// config entry for its new name.
				InitConfig config = configDao.getConfigByName(context, field.fieldName);
				// A renamed field with a nonzero id is added to the update list only for its new
				// name.
				if(fieldId != null && fieldId.intValue() != 0) {//已为字段赋值
					if(!oldName.equals(field.fieldName)) {
						listUpdate.add(field);
					}
					continue;
				} else {//fidldId为0要赋值
					// An id of 0 or null with no matching config row is still written as 0 and
					// saved.
					if(config == null) {//根据名称未查到记录，ID设置为0
						field.fieldId = 0;
					} else {
						// The field's index is copied only together with an id from the config.
						field.fieldId = config.filedId;
						//3.顺便indexAec更新
						field.fieldIndex = config.index;
					}
					listUpdate.add(field);
				}
			}
		}
		if(listUpdate.size()>0) {
			// An empty update list gives true without a DAO call.
			return new MstbCrmCustomerFieldDao(context).updateStatus2(listUpdate);
		} else {
			return true;
		}
	}

	/**
	 * 名称变化问题
	 * @param dto
	 */
	private static void updateFieldName(MstbCrmCustomerField dto) {
		// Maps legacy names to current ones: "结识方式" to "认识方式", "参加时间" to "加入时间" and "备注" to "备注1".
		// Any other name is left unchanged.
		if(dto.fieldName.equals("结识方式")) {
			dto.fieldName = "认识方式";
		} else if(dto.fieldName.equals("参加时间")) {
			dto.fieldName = "加入时间";
		} else if(dto.fieldName.equals("备注")) {
			dto.fieldName = "备注1";
		}
	}
}
