/*
 * Exports every row of the local customer, group, tag, field, relation, timeline, picture,
 * purchase and purchase-detail tables as JSONArrays of objects with upper-case column names.
 * SyncCrmDataManager.getTableInfo uses these arrays to build the jsonTable payload. Each getter
 * reads all rows from one manager and maps server ids to BUSINESS_ID and local ids to TERMINAL_ID.
 * It returns an empty array when the list is null or empty. Child rows carry both the server id
 * and the terminal id of their parent row. isNeedSyncOlderCrm separately compares the customer
 * count here with the count from MstbCrmCustomerInfoBusiness.
 */
package com.bravimex.hub.crm.pad.sync;

import android.content.Context;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerInfoBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.manager.CustomerCategoryManager;
import com.bravimex.hub.crm.manager.CustomerManager;
import com.bravimex.hub.crm.manager.CustomerRelationManager;
import com.bravimex.hub.crm.manager.CustomerTagManager;
import com.bravimex.hub.crm.manager.CustomerTimeLineManager;
import com.bravimex.hub.crm.manager.FieldContentManager;
import com.bravimex.hub.crm.manager.PictureInfoManager;
import com.bravimex.hub.crm.manager.PurchaseDetailRecordManager;
import com.bravimex.hub.crm.manager.PurchaseRecordManager;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.crm.model.PurchaseDetailRecord;
import com.bravimex.hub.crm.model.PurchaseRecord;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncOlderCrmDataBusiness {
	/**
	 * One manager per exported table. These instances are created with this object and are
	 * separate from the ones held by SyncCrmDataManager.
	 */
	private CustomerManager olderCustomerManager = new CustomerManager();
	private CustomerCategoryManager olderGroupManager = new CustomerCategoryManager();
	private CustomerTagManager tagManager = new CustomerTagManager();
	private FieldContentManager fieldContentManager = new FieldContentManager();
	private CustomerRelationManager relationManager = new CustomerRelationManager();
	private CustomerTimeLineManager timeLineManager = new CustomerTimeLineManager();
	private PictureInfoManager pictureInfoManager = new PictureInfoManager();
	private PurchaseRecordManager purchaseRecordManager = new PurchaseRecordManager();
	private PurchaseDetailRecordManager detailRecordManager = new PurchaseDetailRecordManager();

	/**
	 * 检测是否有老版本数据需要同步
	 * 
	 * @return true 当有调用同步接口
	 * @return false 无需要同步的老版本数据
	 */
	public boolean isNeedSyncOlderCrm(Context context) {
		// Example: 5 customers from CustomerManager against 3 from MstbCrmCustomerInfoBusiness
		// gives true, while 3 against 3 or 0 against 0 gives false. A null list counts as 0, and
		// any exception gives false.
		boolean isHasData = false;
		try {
			List<Customer> allOlderCustomer = olderCustomerManager.findAll();
			List<MstbCrmCustomerInfo> allNewCrmCustomer = MstbCrmCustomerInfoBusiness
					.getAll(context);
			int oldsize = 0;
			if (allOlderCustomer != null)
				oldsize = allOlderCustomer.size();
			int newsize = 0;
			if (allNewCrmCustomer != null)
				newsize = allNewCrmCustomer.size();
			if (oldsize > newsize) {
				isHasData = true;
			} else {
				isHasData = false;
			}
		} catch (Exception e) {
			isHasData = false;
			e.printStackTrace();
		}
		return isHasData;
	}

	/**
	 * 获取所有客户管理信息
	 * 
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getCustomerInfo() throws JSONException {
		// Reads every customer through the same findAll call that isNeedSyncOlderCrm counts.
		List<Customer> oldCustomers = olderCustomerManager.findAll();
		JSONArray customerArray = new JSONArray();
		// A null list and an empty list both give an empty array. A JSONException from put
		// propagates through getTableInfo to the catch in getAllCommitData.
		if (oldCustomers != null && oldCustomers.size() > 0) {
			for (Customer oldCustomer : oldCustomers) {
				JSONObject cusObject = new JSONObject();
				// BUSINESS_ID holds the server id and TERMINAL_ID the local id. In this table,
				// CREATE_TIME and UPDATE_TIME both take the server create date.
				cusObject.put("TERMINAL_ID", oldCustomer.getTerminalId());
				cusObject.put("BUSINESS_ID", oldCustomer.getServerId());
				cusObject.put("OWNERADA", oldCustomer.getOwnerAda());
				cusObject.put("STATUS", oldCustomer.getStatus());
				cusObject.put("NAME", oldCustomer.getName());
				cusObject.put("NAME_FIRSTLETTER",
						oldCustomer.getNameFirstLetter());
				cusObject.put("NAME_PINYIN", oldCustomer.getNamePinyin());
				cusObject.put("ADA", oldCustomer.getAda());
				cusObject.put("PHONE_NUM", oldCustomer.getPhoneNum());
				cusObject.put("CREATE_TIME", oldCustomer.getServerCreateDate());
				cusObject.put("UPDATE_TIME", oldCustomer.getServerCreateDate());
				customerArray.put(cusObject);
			}
		}
		return customerArray;
	}
	/**
	 * 获取老版本数据中的分组信息
	 * 
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getGroupInfo() throws JSONException {
		JSONArray groupArray = new JSONArray();
		// Groups are read with getAllCategory rather than findAll. CREATE_TIME takes the terminal
		// create date and UPDATE_TIME the server create date, unlike the customer table.
		List<CustomerCategory> categoryList = olderGroupManager.getAllCategory();
		if (categoryList != null && categoryList.size() > 0) {
			for (int i = 0; i < categoryList.size(); i++) {
				CustomerCategory oldCatetory = categoryList.get(i);
				JSONObject tagObject = new JSONObject();
				tagObject.put("BUSINESS_ID", oldCatetory.getServerId());
				tagObject.put("TERMINAL_ID", oldCatetory.getTerminalId());
				tagObject.put("OWNERADA", oldCatetory.getOwnerAda());
				tagObject.put("STATUS", oldCatetory.getStatus());
				tagObject.put("IS_SYSTEM", oldCatetory.getIsSystem());
				tagObject.put("NAME", oldCatetory.getName());
				tagObject.put("CREATE_TIME", oldCatetory.getTerminalCreateDate());
				tagObject.put("UPDATE_TIME", oldCatetory.getServerCreateDate());
				groupArray.put(tagObject);
			}
		}
		return groupArray;
	}

	public JSONArray getTagInfo() throws JSONException {
		JSONArray tagArray = new JSONArray();
		// Each tag row carries the owning customer's server id (CUSTOMER_BUS_ID) and terminal id
		// (CUSTOMER_TERMINAL_ID). IS_SYSTEM is filled from getOrigin, and both time fields take
		// the server create date.
		List<CustomerTag> tagList = tagManager.findAllTag();
		if (tagList != null && tagList.size() > 0) {
			for (CustomerTag customerTag : tagList) {
				JSONObject tagObject = new JSONObject();
				tagObject.put("BUSINESS_ID", customerTag.getServerId());
				tagObject.put("TERMINAL_ID", customerTag.getTerminalId());
				tagObject.put("OWNERADA", customerTag.getOwnerAda());
				tagObject.put("STATUS", customerTag.getStatus());
				tagObject.put("NAME", customerTag.getName());
				tagObject.put("IS_SYSTEM", customerTag.getOrigin());
				tagObject.put("CUSTOMER_BUS_ID",
						customerTag.getCustomerServerId());
				tagObject.put("CUSTOMER_TERMINAL_ID",
						customerTag.getCustomerTerminalId());
				tagObject.put("ICON_URL", customerTag.getIconURL());
				tagObject.put("CREATE_TIME", customerTag.getServerCreateDate());
				tagObject.put("UPDATE_TIME", customerTag.getServerCreateDate());
				tagArray.put(tagObject);
			}
		}
		return tagArray;
	}
	/**
	 * 获取工作时间轴
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getTimeLineInfo() throws JSONException {
		JSONArray timeLineArray = new JSONArray();
		// Timeline rows link to their customer by both ids. WORK_DATE is filled from getLineDate,
		// and both time fields take the server create date.
		List<CustomerTimeLine> timeLineList = timeLineManager.findAll();
		if (timeLineList != null && timeLineList.size() > 0) {
			for (CustomerTimeLine customerTimeLine : timeLineList) {
				JSONObject timeLineObject = new JSONObject();
				timeLineObject.put("BUSINESS_ID",
						customerTimeLine.getServerId());
				timeLineObject.put("TERMINAL_ID",
						customerTimeLine.getTerminalId());
				timeLineObject.put("CUSTOMER_BUS_ID",
						customerTimeLine.getCustomerServerId());
				timeLineObject.put("CUSTOMER_TERMINAL_ID",
						customerTimeLine.getCustomerTerminalId());
				timeLineObject
						.put("OWNERADA", customerTimeLine.getOwnerAda());
				timeLineObject.put("STATUS", customerTimeLine.getStatus());
				timeLineObject.put("WORK_DATE",
						customerTimeLine.getLineDate());
				timeLineObject.put("CONTENT",
						customerTimeLine.getContent());
				timeLineObject.put("CREATE_TIME",
						customerTimeLine.getServerCreateDate());
				timeLineObject.put("UPDATE_TIME",
						customerTimeLine.getServerCreateDate());
				
				timeLineArray.put(timeLineObject);
			}
		}
		return timeLineArray;
	}
	/**
	 * 获取图片信息
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getPicInfo() throws JSONException {
		JSONArray picInfoArray = new JSONArray();
		// Only the stored picture name and path value are sent, not image bytes. IS_SYNC is filled
		// from getIsUpdate, and both time fields take the server create date.
		List<PictureInfo> pictureInfos = pictureInfoManager.findAll();
		if (pictureInfos != null && pictureInfos.size() > 0) {
			for (PictureInfo pictureInfo : pictureInfos) {
				JSONObject picObject = new JSONObject();
				picObject.put("BUSINESS_ID", pictureInfo.getServerId());
				picObject.put("TERMINAL_ID",
						pictureInfo.getTerminalId());
				picObject.put("OWNERADA",
						pictureInfo.getOwnerAda());
				picObject.put("NAME", pictureInfo.getPicName());
				picObject.put("PATH",
						pictureInfo.getPicPath());
				picObject.put("STATUS",pictureInfo.getStatus());
				picObject.put("IS_SYNC",pictureInfo.getIsUpdate());
				picObject.put("CREATE_TIME",
						pictureInfo.getServerCreateDate());
				picObject.put("UPDATE_TIME",
						pictureInfo.getServerCreateDate());
				picInfoArray.put(picObject);
			}
		}
		return picInfoArray;
	}
	
	
	/**
	 * 获取字段信息
	 * 
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getFieldInfo() throws JSONException {
		JSONArray contentArray = new JSONArray();
		// Each row is one field value tied to a customer by both ids. FIELD_INDEX is filled from
		// getIndexs and TYPE from getFieldType. CREATE_TIME takes the terminal create date and
		// UPDATE_TIME the server create date.
		List<FieldContent> fieldContents = fieldContentManager.findAll();
		if (fieldContents != null && fieldContents.size() > 0) {
			for (FieldContent fieldContent : fieldContents) {
				JSONObject fieldObject = new JSONObject();
				fieldObject.put("BUSINESS_ID", fieldContent.getServerId());
				fieldObject.put("TERMINAL_ID", fieldContent.getTerminalId());
				fieldObject.put("CUSTOMER_BUS_ID",
						fieldContent.getCustomerServerId());
				fieldObject.put("CUSTOMER_TERMINAL_ID",
						fieldContent.getCustomerTerminalId());
				fieldObject.put("OWNERADA", fieldContent.getOwnerAda());
				fieldObject.put("STATUS", fieldContent.getStatus());
				
				fieldObject.put("FIELD_NAME", fieldContent.getFieldName());
				fieldObject.put("FIELD_INDEX", fieldContent.getIndexs());
				fieldObject.put("TYPE", fieldContent.getFieldType());
				fieldObject.put("FIELD_CONTENT",
						fieldContent.getFieldContent());
				fieldObject.put("CREATE_TIME",
						fieldContent.getTerminalCreateDate());
				fieldObject.put("UPDATE_TIME",
						fieldContent.getServerCreateDate());
				contentArray.put(fieldObject);
			}
		}
		return contentArray;
	}

	/**
	 * 获取客户关系信息
	 * 
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getRelationInfo() throws JSONException {
		JSONArray relationArray = new JSONArray();
		// Each relation names two objects, each by its server id (OBJ_ID, RELATE_OBJ_ID) and by
		// its terminal id. TYPE is filled from getRelationType.
		List<CustomerRelation> relations = relationManager.findAll();
		if (relations != null && relations.size() > 0) {
			for (CustomerRelation relation : relations) {
				JSONObject relationObject = new JSONObject();
				// BUSINESS_ID here holds the relation row's own server id.
				relationObject.put("BUSINESS_ID", relation.getServerId());
				relationObject.put("TERMINAL_ID", relation.getTerminalId());
				relationObject.put("OWNERADA", relation.getOwnerAda());
				relationObject.put("STATUS", relation.getStatus());
				relationObject.put("TYPE", relation.getRelationType());
				
				relationObject.put("OBJ_ID", relation.getObjServerId());
				relationObject.put("OBJ_TERMINAL_ID",
						relation.getObjTerminalId());
				relationObject.put("RELATE_OBJ_ID",
						relation.getRelateObjServerId());
				relationObject.put("RELATE_OBJ_TERMINAL_ID",
						relation.getRelateObjTerminalId());
				
				relationObject.put("CREATE_TIME",
						relation.getTerminalCreateDate());
				relationObject
						.put("UPDATE_TIME", relation.getServerCreateDate());
				relationArray.put(relationObject);
			}
		}
		return relationArray;
	}

	/**
	 * 获取消费记录的表
	 * 
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getPurchaseInfo() throws JSONException {
		JSONArray purchaseRecordArray = new JSONArray();
		// The customer's terminal id is written under CUSTOMER_BUS_TERMINAL_ID here, while the
		// tag, field and timeline tables use CUSTOMER_TERMINAL_ID. The receiving side reads each
		// table by its own key names.
		List<PurchaseRecord> purchaseRecords = purchaseRecordManager.findAll();
		if (purchaseRecords != null && purchaseRecords.size() > 0) {
			for (PurchaseRecord purchaseRecord : purchaseRecords) {
				JSONObject purChaseObject = new JSONObject();
				purChaseObject.put("BUSINESS_ID",
						purchaseRecord.getServerId());
				purChaseObject.put("TERMINAL_ID",
						purchaseRecord.getTerminalId());
				purChaseObject.put("CUSTOMER_BUS_ID",
						purchaseRecord.getCustomerServerId());
				purChaseObject.put("CUSTOMER_BUS_TERMINAL_ID",
						purchaseRecord.getCustomerTerminalId());
				purChaseObject.put("OWNERADA", purchaseRecord.getOwnerAda());
				purChaseObject.put("STATUS", purchaseRecord.getStatus());
				
				purChaseObject.put("PRODUCT_NAME",
						purchaseRecord.getProductName());
				purChaseObject.put("PRODUCT_NO",
						purchaseRecord.getProductNo());
				purChaseObject.put("PURCHASE_DATE",
						purchaseRecord.getPurchaseDate());
				
				purChaseObject.put("CREATE_TIME",
						purchaseRecord.getTerminalCreateDate());
				purChaseObject.put("UPDATE_TIME",
						purchaseRecord.getServerCreateDate());
				// REMARK is added after the time fields. The key order inside a JSONObject does
				// not affect lookups by name.
				purChaseObject.put("REMARK", purchaseRecord.getRemark());
				purchaseRecordArray.put(purChaseObject);
			}
		}
		return purchaseRecordArray;
	}

	/**
	 * 获取消费明细的表
	 * 
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getPurchaseDetailInfo() throws JSONException {
		JSONArray purchaseDetailRecordsArray = new JSONArray();
		// Detail rows point to their purchase record through PURCHASE_BUS_ID (server id) and
		// PURCHASE_BUS_TERMINAL_ID (terminal id), not to a customer.
		List<PurchaseDetailRecord> purchaseDetailRecords = detailRecordManager
				.findAll();
		if (purchaseDetailRecords != null && purchaseDetailRecords.size() > 0) {
			for (PurchaseDetailRecord detailRecord : purchaseDetailRecords) {
				JSONObject detailRecordObject = new JSONObject();
				detailRecordObject.put("BUSINESS_ID", detailRecord.getServerId());
				detailRecordObject.put("TERMINAL_ID",
						detailRecord.getTerminalId());
				detailRecordObject.put("PURCHASE_BUS_ID",
						detailRecord.getPurchaseRecordServerId());
				detailRecordObject.put("PURCHASE_BUS_TERMINAL_ID",
						detailRecord.getPurchaseRecordTerminalId());
				detailRecordObject.put("OWNERADA", detailRecord.getOwnerAda());
				detailRecordObject.put("STATUS",
						detailRecord.getStatus());
				detailRecordObject.put("SUPPLY_DATE",
						detailRecord.getSupplyDate());
				// PRODUCT_NUM is filled from getPurchaseCount, and EMPLOY_STATUS from
				// getEmployStatus, as stored locally.
				detailRecordObject.put("PRODUCT_NUM",
						detailRecord.getPurchaseCount());
				detailRecordObject.put("EMPLOY_STATUS",
						detailRecord.getEmployStatus());
				detailRecordObject.put("PURCHASE_DATE",
						detailRecord.getPurchaseDate());
				detailRecordObject.put("CREATE_TIME",
						detailRecord.getTerminalCreateDate());
				detailRecordObject.put("UPDATE_TIME",
						detailRecord.getServerCreateDate());
				purchaseDetailRecordsArray.put(detailRecordObject);
			}
		}
		return purchaseDetailRecordsArray;
	}
}
