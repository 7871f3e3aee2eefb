/*
 * Seeds a default customer-field configuration into shared preferences and runs a one-time
 * migration of customer field data from it. initConfigInfo writes the built-in JSON only when
 * nothing is stored yet. doFieldTransationJob later reads that stored JSON on a background thread,
 * caches the parsed field config, asks MstbCrmCustomerFieldBusiness to update fields, and records
 * a completion flag so later calls skip the job. isSpecialVersion and isNeedUpdateData are checks
 * a caller can use to decide whether the job applies: an exact version match, and the presence of
 * at least one stored customer.
 */
package com.bravimex.hub.crm.iteration.business.transaction;

import android.content.Context;
import android.text.TextUtils;

import com.bravimex.common.lib.utils.DeviceManager;
import com.bravimex.hub.crm.iteration.business.InitConfigBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerFieldBusiness;
import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.common.SharePrefHelper;
import com.bravimex.hub.crm.iteration.entity.InitConfig;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.http.response.InitConfigResponse;
import com.bravimex.hub.crm.iteration.json.NYGsonParser;
import com.bravimex.hub.crm.iteration.manager.InifConfigManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class FieldDataTransationHelper {

	/**
	 * Compared with the app version by exact string equality, so a version string that is longer
	 * or formatted differently does not match.
	 */
	public static final String SPECIAL_VERSION = "3.48.0";
	public static final int MESSAGE_TYPE = 10;

	public static void initConfigInfo(Context context){
		String info = SharePrefHelper.getConfigInfo(context);
		// An existing stored config is never overwritten; only an empty or missing value gets the
		// default. The default holds seven groups, and each field index is groupIndex times 100
		// plus its position in the group, e.g. the sixth field of group 2 has index 206.
		if(TextUtils.isEmpty(info))
			SharePrefHelper.saveConfigInfo(context, "{\"success\":true,\"customerField\":[{\"groupName\":\"安利信息\",\"groupIndex\":1,\"group\":[{\"name\":\"加入时间\",\"fieldId\":15,\"type\":2,\"index\":101},{\"name\":\"认识方式\",\"fieldId\":16,\"type\":3,\"index\":102}]},{\"groupName\":\"身份信息\",\"groupIndex\":2,\"group\":[{\"name\":\"籍贯\",\"fieldId\":1,\"type\":1,\"index\":201},{\"name\":\"学历\",\"fieldId\":2,\"type\":3,\"index\":202},{\"name\":\"职业\",\"fieldId\":3,\"type\":1,\"index\":203},{\"name\":\"收入\",\"fieldId\":6,\"type\":1,\"index\":204},{\"name\":\"公历生日\",\"fieldId\":9,\"type\":2,\"index\":205},{\"name\":\"农历生日\",\"fieldId\":8,\"type\":2,\"index\":206}]},{\"groupName\":\"聊天工具\",\"groupIndex\":3,\"group\":[{\"name\":\"微信号\",\"fieldId\":12,\"type\":1,\"index\":301},{\"name\":\"QQ号\",\"fieldId\":13,\"type\":1,\"index\":302},{\"name\":\"个人邮箱\",\"fieldId\":14,\"type\":1,\"index\":303}]},{\"groupName\":\"兴趣爱好\",\"groupIndex\":4,\"group\":[{\"name\":\"运动\",\"fieldId\":5,\"type\":1,\"index\":401},{\"name\":\"娱乐\",\"fieldId\":4,\"type\":1,\"index\":402},{\"name\":\"饮食习惯\",\"fieldId\":20,\"type\":1,\"index\":403},{\"name\":\"特长\",\"fieldId\":21,\"type\":1,\"index\":404}]},{\"groupName\":\"地址信息\",\"groupIndex\":5,\"group\":[{\"name\":\"家庭住址\",\"fieldId\":17,\"type\":1,\"index\":501},{\"name\":\"公司地址\",\"fieldId\":18,\"type\":1,\"index\":502},{\"name\":\"其他地址\",\"fieldId\":19,\"type\":1,\"index\":503}]},{\"groupName\":\"家庭关系\",\"groupIndex\":6,\"group\":[{\"name\":\"父亲\",\"fieldId\":7,\"type\":4,\"index\":601},{\"name\":\"母亲\",\"fieldId\":10,\"type\":4,\"index\":602},{\"name\":\"丈夫\",\"fieldId\":11,\"type\":4,\"index\":603},{\"name\":\"妻子\",\"fieldId\":22,\"type\":4,\"index\":604},{\"name\":\"儿子\",\"fieldId\":23,\"type\":4,\"index\":605},{\"name\":\"女儿\",\"fieldId\":24,\"type\":4,\"index\":606},{\"name\":\"兄弟\",\"fieldId\":26,\"type\":4,\"index\":607},{\"name\":\"姐妹\",\"fieldId\":27,\"type\":4,\"index\":608}]},{\"groupName\":\"备注\",\"groupIndex\":7,\"group\":[{\"name\":\"备注1\",\"fieldId\":28,\"type\":1,\"index\":701},{\"name\":\"备注2\",\"fieldId\":29,\"type\":1,\"index\":702}]}]}");
	}

	public static boolean isSpecialVersion(Context context){
		String appVersion = DeviceManager.getAppVersion(context);
		return appVersion.equals(SPECIAL_VERSION);
	}

	public static boolean isNeedUpdateData(Context context){
		List<MstbCrmCustomerInfo> tempCustomers = MstbCrmCustomerInfoBusiness.getAll(context);
		// A null result is treated the same as an empty table: with no customers there is nothing
		// to migrate.
		if(tempCustomers!=null && tempCustomers.size()>0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 执行字段迁移任务
	 */
	public static void doFieldTransationJob(final Context context){
		// The flag is saved only after updateFieldWithConfigData reports completion, so a run that
		// fails is tried again on the next call.
		boolean isAlreadyFix = SharePrefHelper.getSysFieldInfo(context);
		if(isAlreadyFix){	//如果已经执行过，则不再执行
			return ;
		}
		// The work runs off the calling thread and the method returns at once; the caller gets no
		// result or completion signal.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//本地配置信息
				Type type = new TypeToken<InitConfigResponse>(){}.getType();
				// Parses whatever JSON is stored under the config key, which is the default from
				// initConfigInfo unless something else has saved a config since.
				InitConfigResponse response = (InitConfigResponse) NYGsonParser.json2Object(SharePrefHelper.getConfigInfo(context), type);

				if(response!=null&&response.success){
					List<InitConfig> ownerFields = InifConfigManager.dealFieldConfig(response.customerField);
					// The cache is written only when the config has at least one field group, so
					// an empty group list does not call InitConfigBusiness.save.
					if(response.customerField!=null&&response.customerField.size()>0){
						//信息缓存到本地
						InitConfigBusiness.save(context, ownerFields);
					}
				}
				// Runs whether or not the stored config was parsed successfully and cached above.
				boolean temp_isComplete = MstbCrmCustomerFieldBusiness.updateFieldWithConfigData(context);	//更新新的配置数据
				if(temp_isComplete){
                    SharePrefHelper.saveSysFieldInfo(context,true);
				}
			}
		}).start();
	}
}
