/*
 * Reads the initial field configuration table and turns each row into customer field records for
 * the current owner. Each record gets a business id built from the owner and its 1-based position
 * in the table's index order. The getAll... methods each run the DAO's index-ordered query and
 * build new objects from it. save and delete pass a whole list to the DAO, and save skips the DAO
 * for an empty list.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.InitConfigDao;
import com.bravimex.hub.crm.iteration.entity.InitConfig;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerFieldDto;
import com.bravimex.hub.crm.iteration.utils.SysConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * bussiness 是用于整合本工程的所需的处理
 */
public class InitConfigBusiness {

	/**
	 * 查询所有配置字段
	 * @param context
	 * @return
	 */
	public static List<InitConfig> getAll(Context context) {
		return new InitConfigDao(context).queryForAllOrderIndexAec();
	}

	/**
	 * 查询所有配置字段: 排序，业务id
	 * @param context
	 * @return
	 */
	public static List<MstbCrmCustomerFieldDto> getAllOfMstbCrmCustomerFieldDto(Context context) {
		List<MstbCrmCustomerFieldDto> listDto = new ArrayList<>();
		//查询配置表
		List<InitConfig> list = new InitConfigDao(context).queryForAllOrderIndexAec();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				InitConfig initConifg = list.get(i);
				//把查询到的配置字段放入dto中
				MstbCrmCustomerFieldDto mstbCrmCustomerFieldDto = new MstbCrmCustomerFieldDto();
				// Uses the 1-based position in the query result, not the config's own index, so
				// the second row gets position 2 whatever its index value.
				mstbCrmCustomerFieldDto.businessId = mstbCrmCustomerFieldDto.createBuziness_idOfIndex(SysConstantUtil.getOwnerada(), i + 1);
				mstbCrmCustomerFieldDto.fieldName = initConifg.name;
				mstbCrmCustomerFieldDto.fieldIndex = initConifg.index;
				mstbCrmCustomerFieldDto.type = initConifg.type;
				mstbCrmCustomerFieldDto.fieldId = initConifg.filedId;
				listDto.add(mstbCrmCustomerFieldDto);
			}
		}
		return listDto;
	}

	/**
	 * 查询配置表，转换为保存客户对象时需要的客户信息字段集合
	 */
	public static List<MstbCrmCustomerField> getAllOfMstbCrmCustomerField(Context context) {
		List<MstbCrmCustomerField> listDto = new ArrayList<>();
		//查询配置表
		List<InitConfig> list = new InitConfigDao(context).queryForAllOrderIndexAec();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				InitConfig initConifg = list.get(i);
				//把查询到的配置字段放入mstb表明字段中
				MstbCrmCustomerFieldDto mstbCrmCustomerFieldDto = new MstbCrmCustomerFieldDto();
				mstbCrmCustomerFieldDto.businessId = mstbCrmCustomerFieldDto.createBuziness_idOfIndex(SysConstantUtil.getOwnerada(), i + 1);
				mstbCrmCustomerFieldDto.fieldName = initConifg.name;
				mstbCrmCustomerFieldDto.fieldIndex = initConifg.index;
				mstbCrmCustomerFieldDto.type = initConifg.type;
				mstbCrmCustomerFieldDto.fieldId = initConifg.filedId;

				listDto.add(mstbCrmCustomerFieldDto);
			}
		}
		return listDto;
	}

	/**
	 * 获取所有客户信息字段内容
	 * @param context
	 * @return
	 */
	public static List<MstbCrmCustomerFieldDto> getAllFieldDto(Context context) {

		// Re-reads the configuration and converts each built field again through parseType on a
		// fresh DTO.
		List<MstbCrmCustomerField> listField = getAllOfMstbCrmCustomerField(context);
		List<MstbCrmCustomerFieldDto> list = new ArrayList<>();

		if (listField.size() > 0) {
			for(MstbCrmCustomerField field : listField) {
				list.add(new MstbCrmCustomerFieldDto().parseType(field));
			}
		}
		return list;
	}

	/**
	 * 查询单条配置字段
	 * @param context
	 * @param key
	 * @return
	 */
	public InitConfig getConfigByName(Context context, String key) {
		return new InitConfigDao(context).queryByName(key);
	}

	public static int delete(Context context, List<InitConfig> list) {
		return new InitConfigDao(context).delete(list);
	}

	public static int save(Context context, List<InitConfig> list) {
		int result = 0;
		// Returns 0 without touching the database for a null or empty list; otherwise returns the
		// DAO's result.
		if (list != null && list.size() > 0) {
			result = new InitConfigDao(context).save(list);
		}
		return result;
	}
}
