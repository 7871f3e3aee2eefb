/*
 * Flags duplicate CRM rows of one owner (ownerAda) by setting their status to 3 and rewriting
 * them, instead of removing them. duplicateRemoval takes a sync response and runs a field pass and
 * then a relation pass. For each incoming item, the pass looks up the stored rows that share its
 * key, keeps whichever row the lookup returns first, and hands the rest to a deleteOfStatus3
 * helper. Each helper stamps the current time, recomputes md5, writes the row through db.update
 * matched on ownerada and businessId, and stops at the first write whose result is below 1. The
 * tag, group and customer passes follow the same pattern; marking a customer cascades to its
 * dependent records.
 */
package com.bravimex.hub.crm.iteration.db.transaction;

import android.content.Context;

import com.bravimex.common.lib.utils.DateUtil;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerFieldDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerGroupDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerInfoDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerPicDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerTagDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerTimelineDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmPurchaseRecordDao;
import com.bravimex.hub.crm.iteration.db.MstbCrmWorkRecordDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;
import com.bravimex.hub.crm.iteration.http.response.SyncCustomerResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述: 网络初始化事务管理--去重复的实现类
 */
public class NetSyncCustomerTransactionDuplicateRemovalDao extends Dao{

	/**
	 * 构造方法
	 * @param context 当前上下文
	 */
	public NetSyncCustomerTransactionDuplicateRemovalDao(Context context) {
		super(context);
	}
	
	/**
	 * Returns true only when both the field pass and the relation pass report success; a null
	 * response gives false without touching any table.
	 */
	public boolean duplicateRemoval(String ownerAda, SyncCustomerResponse synobj){
		if (synobj != null) {
			// Both passes run before the flags are tested, so the relation pass still writes even
			// when the field pass has failed.
			boolean fflag = duplicateRemoval_field(ownerAda, synobj.customerFieldArray);
			boolean rflag = duplicateRemoval_relation(ownerAda, synobj.customerRelationArray);
			if(fflag && rflag){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 删除MSTB_CRM_CUSTOMER_RELATION重复的记录
	 * @param array 待去重的列表
	 * @return boolean 执行结果
	 */
	private boolean duplicateRemoval_relation(String ownerAda,List<MstbCrmCustomerRelation> array){
		// Nothing to compare is treated as success, so an absent relation list never makes
		// duplicateRemoval fail.
		if(array == null || array.size() ==0){
			return true;
		}
		MstbCrmCustomerRelationDao dao = new MstbCrmCustomerRelationDao(context);
		for (MstbCrmCustomerRelation customerRelation : array) {
			// Duplicates are rows sharing type, customerBusId and relateObjId; the incoming item
			// serves only as the source of that key.
			List<MstbCrmCustomerRelation> plist = dao.getListByTypeAndCustomerBusIdAndRelateObjId(ownerAda,customerRelation.type,customerRelation.customerBusId,customerRelation.relateObjId);
			if(plist!= null && plist.size() > 1){
				// A list of two or more loses its first entry here and keeps at least one, so the
				// surviving row is the lookup's first result and the helper never gets an empty
				// list.
				plist.remove(0);
				boolean flag = deleteOfStatus3MstbCrmCustomerRelation(ownerAda, plist);
				if (!flag) {
					// Returns on the first failed marking; rows already marked by earlier
					// iterations stay marked.
					return flag;
				}
			}
		}
		return true;
	}
	/**
	 * 删除MSTB_CRM_CUSTOMER_FIELD中重复的记录
	 * @param array 待去重的列表
	 * @return boolean 执行结果
	 */
	private boolean duplicateRemoval_field(String ownerAda,List<MstbCrmCustomerField> array){
		// This early return also skips the fixed-name pass further down, which therefore runs only
		// when the response carries at least one field.
		if(array == null || array.size() ==0){
			return true;
		}
		MstbCrmCustomerFieldDao dao = new MstbCrmCustomerFieldDao( context);
		
		// CUSTOMER_FIELD	CUSTOMER_BUS_ID	FIELD_NAME
		for (MstbCrmCustomerField customerField : array) {
			// Field rows count as duplicates when customerBusId and fieldName both match.
			List<MstbCrmCustomerField> plist = dao.getByCustomerBusIdAndFieldName2List(ownerAda,customerField.customerBusId,customerField.fieldName);
			if(plist!= null && plist.size() > 1){
				plist.remove(0);
				boolean flag = deleteOfStatus3MstbCrmCustomerField(ownerAda, plist);
				if (!flag) {
					return flag;
				}
			}
		}
		
		// Second phase: walks every stored customer of the owner, not just those in the response,
		// and keeps at most one of two mutually exclusive fixed-name fields.
		MstbCrmCustomerInfoDao mstbCrmCustomerInfoDao = new MstbCrmCustomerInfoDao(context);
		List<MstbCrmCustomerInfoDto> mstbCrmCustomerInfoList = mstbCrmCustomerInfoDao.queryList(ownerAda, null);
		for (MstbCrmCustomerInfoDto mstbCrmCustomerInfoDto : mstbCrmCustomerInfoList) {
			// Both lookups use the same customer businessId; the second phase acts only when both
			// fields exist for that customer.
			MstbCrmCustomerField mstbCrmCustomerField_gongli = dao.getByCustomerBusIdAndFieldName(ownerAda,mstbCrmCustomerInfoDto.businessId,"\u516c\u5386\u751f\u65e5");
			MstbCrmCustomerField mstbCrmCustomerField_nongli = dao.getByCustomerBusIdAndFieldName(ownerAda,mstbCrmCustomerInfoDto.businessId,"\u519c\u5386\u751f\u65e5");
			if(mstbCrmCustomerField_gongli != null && mstbCrmCustomerField_nongli != null){
				List<MstbCrmCustomerField> delObj = new ArrayList<MstbCrmCustomerField>();
				// A compareTo result of 1 or more means the first field's updateTime is greater,
				// so the second field is marked and the newer one survives.
				if(mstbCrmCustomerField_gongli.updateTime.compareTo(mstbCrmCustomerField_nongli.updateTime) >= 1){
					delObj.add(mstbCrmCustomerField_nongli);
					boolean flag = deleteOfStatus3MstbCrmCustomerField(ownerAda, delObj);
					if (!flag) {
						return flag;
					}
				}else{
					// Equal updateTime values land here, so on a tie the first fixed-name field is
					// the one marked.
					delObj.add(mstbCrmCustomerField_gongli);
					boolean flag = deleteOfStatus3MstbCrmCustomerField(ownerAda, delObj);
					if (!flag) {
						return flag;
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * 表MSTB_CRM_CUSTOMER_TAG重复记录删除
	 */
	private boolean duplicateRemoval_tag(String ownerAda,List<MstbCrmCustomerTag> array){
		if(array == null || array.size() == 0){
			return true;
		}
		MstbCrmCustomerTagDao dao = new MstbCrmCustomerTagDao(context);
		for (MstbCrmCustomerTag item : array) {
			// Tags are matched by name alone within the owner, so two tags with the same name
			// count as one duplicate group.
			List<MstbCrmCustomerTag> plist = dao.getByName2List(ownerAda, item.name);
			if(plist != null && plist.size() > 1){
				plist.remove(0);
				boolean flag = deleteOfStatus3MstbCrmCustomerTag(ownerAda, plist);
				if (!flag) {
					return flag;
				}
			}
		}
		return true;
	}
	/**
	 * 把自定义标签及其关联记录置成3：删除的
	 * @return 列表为空时返回false
	 */
	private boolean deleteOfStatus3MstbCrmCustomerTag(String ownerAda,List<MstbCrmCustomerTag> list){
		// Unlike the other marking helpers, an empty or null list returns false;
		// duplicateRemoval_tag only ever passes lists with at least one entry.
		if(list != null && list.size() > 0){
			MstbCrmCustomerRelationDao dao = new MstbCrmCustomerRelationDao(context);
			for (MstbCrmCustomerTag item : list) {
				// System tags are skipped without any write and do not count as failure, so a list
				// holding only system tags returns true.
				if(item.isSystem == 0){//1：系统标签，0：自定义标签
					//修改标签的状态
					item.status = 3;
					item.updateTime = DateUtil.formatCurrentDate();
					item.md5 = item.createMd5();
					int flag = db.update("MSTB_CRM_CUSTOMER_TAG", item.getContentValues(true), "ownerada = ? and businessId = ?",new String[]{ownerAda,item.businessId});
					//修改标签与用户之间的状态
					List<MstbCrmCustomerRelation> list2 = dao.getListByRelateObjId(ownerAda, item.businessId,2);				
					boolean flag2 = deleteOfStatus3MstbCrmCustomerRelation(ownerAda, list2);
					
					// The tag write and its relation marking both happen before this check, so
					// either may already be stored when false is returned.
					if(flag < 1 || !flag2){
						 return false;
					}
				}
			}
			return true;
		}
		return false;
	}
	/**
	 * 表MSTB_CRM_CUSTOMER_GROUP重复记录删除
	 */
	private boolean duplicateRemoval_group(String ownerAda,List<MstbCrmCustomerGroup> array){
		if(array == null || array.size() == 0){
			return true;
		}
		MstbCrmCustomerGroupDao dao = new MstbCrmCustomerGroupDao(context);
		for (MstbCrmCustomerGroup item : array) {
			// Groups are matched by name alone, as tags are.
			List<MstbCrmCustomerGroup> plist = dao.getByName2List(ownerAda, item.name);
			if(plist != null && plist.size() > 1){
				plist.remove(0);
				boolean flag = deleteOfStatus3MstbCrmCustomerGroup(ownerAda, plist);
				if (!flag) {
					return flag;
				}
			}
		}
		return true;
	}
	
	/**
	 * Marks each duplicate group and its type 2 relations as status 3, then renumbers the owner's
	 * groups; an empty or null list returns false.
	 */
	private boolean deleteOfStatus3MstbCrmCustomerGroup(String ownerAda,List<MstbCrmCustomerGroup> list){
		if(list != null && list.size() > 0){
			MstbCrmCustomerRelationDao dao = new MstbCrmCustomerRelationDao(context);
			for (MstbCrmCustomerGroup item : list) {
				item.status = 3;
				item.updateTime = DateUtil.formatCurrentDate();
				item.md5 = item.createMd5();
				int flag = db.update("MSTB_CRM_CUSTOMER_GROUP", item.getContentValues(true), "ownerada = ? and businessId = ?",new String[]{ownerAda,item.businessId});
				List<MstbCrmCustomerRelation> list2 = dao.getListByRelateObjId(ownerAda, item.businessId,2);				
				boolean flag2 = deleteOfStatus3MstbCrmCustomerRelation(ownerAda, list2);
				
				
				if(flag < 1 || !flag2){
					 return false;
				}
			}
			
			//重新设置所有分组的排序
			MstbCrmCustomerGroupDao customerGroupDao = new MstbCrmCustomerGroupDao(context);
			// groupIndex is set to 1, 2, 3 and so on in the order getList returns the groups;
			// updateOfGroupSort assigns the same numbers again.
			List<MstbCrmCustomerGroup> groups = customerGroupDao.getList(ownerAda);
			if(groups != null && groups.size() > 0){
				for (int i = 0; i < groups.size(); i++) {
					MstbCrmCustomerGroup item = groups.get(i);
					item.groupIndex = (i + 1);
				}
				// The renumbering result is discarded, so this method returns true once every
				// marking write has succeeded, whatever the sort writes do.
				updateOfGroupSort(ownerAda, groups);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Rewrites every given group with status 2, a fresh updateTime and groupIndex equal to its
	 * position plus one; stops and returns false at the first write below 1, and returns false for
	 * an empty or null list.
	 */
	private boolean updateOfGroupSort(String ownerAda,List<MstbCrmCustomerGroup> groups){
		if(groups != null && groups.size() > 0){
			
			MstbCrmCustomerRelationDao crDao = new MstbCrmCustomerRelationDao(context);
			for (int i = 0; i < groups.size(); i++) {
				MstbCrmCustomerGroup item = groups.get(i);
				item.status = 2;
				item.updateTime = DateUtil.formatCurrentDate();
				item.groupIndex = (i + 1);
				item.md5 = item.createMd5();
				int flag = db.update("MSTB_CRM_CUSTOMER_GROUP", item.getContentValues(true), "ownerada = ? and businessId = ?",new String[]{ownerAda,item.businessId});
				if(flag < 1){
					 return false;
				}
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Customers are duplicates when they share a phone number; each extra customer is marked along
	 * with all of its dependent records.
	 */
	private boolean duplicateRemoval_info(String ownerAda,List<MstbCrmCustomerInfo> array){
		if(array == null || array.size() == 0){
			return true;
		}
		MstbCrmCustomerInfoDao dao = new MstbCrmCustomerInfoDao(context);
		for (MstbCrmCustomerInfo item : array) {
			//1.条件：先判断手机号重复的数据
			if(item.phoneNum != null && item.phoneNum.length() > 0){
				List<MstbCrmCustomerInfo> phoneList = dao.getByPhoneNum2List(ownerAda,item.phoneNum);
				//2.删除客户
				if(phoneList != null && phoneList.size() > 1){
					// The first customer the phone lookup returns survives; the rest go to
					// duplicateRemoval_info1.
					phoneList.remove(0);
					//3.该客户的所有相关数据也要删除
					boolean flag = duplicateRemoval_info1(ownerAda, phoneList);
					if(!flag){
						return flag;
					}
				}
			}
		}
		return true;
	}
	/***
	 * 删除客户信息的重复的完整记录
	 */
	private boolean duplicateRemoval_info1(String ownerAda,List<MstbCrmCustomerInfo> array){
		// For each customer, every dependent list is fetched first, then each list is marked, and
		// the customer row itself is written last.
		if(array != null && array.size() > 0){
			for (MstbCrmCustomerInfo item : array) {
				MstbCrmCustomerFieldDao fieldDao = new MstbCrmCustomerFieldDao(context);
				List<MstbCrmCustomerField> fieldList = fieldDao.getListByCustomerBusId(ownerAda,item.businessId);
				
				MstbCrmCustomerRelationDao relation1Dao = new MstbCrmCustomerRelationDao(context);
				// Relations are fetched twice, once for type 1 and once for type 2, and both lists
				// are marked.
				List<MstbCrmCustomerRelation> relationList1 = relation1Dao.getListByCustomerBusId(ownerAda,item.businessId,1);
				
				MstbCrmCustomerRelationDao relation2Dao = new MstbCrmCustomerRelationDao(context);
				List<MstbCrmCustomerRelation> relationList2 = relation2Dao.getListByCustomerBusId(ownerAda,item.businessId,2);
				
				MstbCrmCustomerTimelineDao timelineDao = new MstbCrmCustomerTimelineDao(context);
				List<MstbCrmCustomerTimeline> timelineList = timelineDao.getListByCustomerBusId(ownerAda,item.businessId);
				
				MstbCrmPurchaseRecordDao purchaseRecordDao = new MstbCrmPurchaseRecordDao(context);
				List<MstbCrmPurchaseRecord> purchaseRecordList = purchaseRecordDao.getListByCustomerBusId(ownerAda,item.businessId);
				
				MstbCrmWorkRecordDao workRecordDao = new MstbCrmWorkRecordDao(context);
				List<MstbCrmWorkRecord> workRecordList = workRecordDao.getListByCustomerBusId(ownerAda,item.businessId);
				
				MstbCrmCustomerPicDao picDao = new MstbCrmCustomerPicDao(context);
				// The picture lookup is keyed by businessId alone, with no ownerAda filter,
				// although the marking write below still matches on ownerada.
				List<MstbCrmCustomerPic> picList = picDao.getListByRelateBusId(item.businessId);
				
				
				// Every marking call runs before any flag is tested, so one failing list does not
				// stop the others from being written.
				boolean fieldflag = deleteOfStatus3MstbCrmCustomerField(ownerAda, fieldList);
				boolean relationflag1 = deleteOfStatus3MstbCrmCustomerRelation(ownerAda, relationList1);
				boolean relationflag2 = deleteOfStatus3MstbCrmCustomerRelation(ownerAda, relationList2);
				boolean timelineflag = deleteOfStatus3MstbCrmCustomerTimeline(ownerAda, timelineList);
				boolean purchaseflag = deleteOfStatus3MstbCrmPurchaseRecord(ownerAda, purchaseRecordList);
				boolean workflag = deleteOfStatus3MstbCrmWorkRecord(ownerAda, workRecordList);
				boolean picflag = deleteOfStatus3MstbCrmCustomerPic(ownerAda, picList);
				
				
				// The customer row is marked after its dependents, and its write runs even when a
				// dependent marking has already failed.
				item.status = 3;
				item.updateTime = DateUtil.formatCurrentDate();
				item.md5 = item.createMd5();
				int flag = db.update("MSTB_CRM_CUSTOMER_INFO",item.getContentValues(true), "ownerada = ? and businessId=?",new String[]{ownerAda,item.businessId});
				// False when the customer write matched no row or any dependent marking failed;
				// the remaining customers in the list are then skipped.
				if(flag < 1 || !(fieldflag && relationflag1 && relationflag2 && timelineflag && purchaseflag && workflag && picflag)){
					return false;
				}
			}
			
		}
		return true;
	}
	/**
	 * 把同步的数据源置成3：删除的
	 * @param array
	 * @return boolean
	 */
	private boolean deleteOfStatus3MstbCrmCustomerField(String ownerAda,List<MstbCrmCustomerField> array){
		// Null or empty input returns true, and so do the relation, timeline, purchase, work and
		// picture helpers below.
		if(array != null && array.size() > 0){
			for (MstbCrmCustomerField field : array) {
				field.status = 3;
				field.updateTime = DateUtil.formatCurrentDate();

				// For type 4 fields longer than two characters, the first and last characters are
				// dropped: content "[x]" of length 3 becomes "x". Content of length 2 or less is
				// left unchanged.
				if(field.type == 4 && field.fieldContent != null && field.fieldContent.length() > 2){
					field.fieldContent = field.fieldContent.substring(1,field.fieldContent.length() -1);
				}
				// md5 is computed after the content trim, so the hash matches the content that is
				// written.
				field.md5 = field.createMd5();
				int flag =db.update("MSTB_CRM_CUSTOMER_FIELD", field.getContentValues(true), "ownerada = ? and businessId=?",new String[]{ownerAda,field.businessId});
				if(flag < 1){
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean deleteOfStatus3MstbCrmCustomerRelation(String ownerAda,List<MstbCrmCustomerRelation> array){
		// Marks each relation row as status 3 and stops at the first write result below 1; rows
		// written before that point stay marked.
		if(array != null && array.size() > 0){
			for (MstbCrmCustomerRelation item : array) {
				item.status = 3;
				item.updateTime =DateUtil.formatCurrentDate();
				item.md5 = item.createMd5();
				int flag =db.update("MSTB_CRM_CUSTOMER_RELATION", item.getContentValues(true), "ownerada = ? and businessId=?",new String[]{ownerAda,item.businessId});
				if(flag < 1){
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean deleteOfStatus3MstbCrmCustomerTimeline(String ownerAda,List<MstbCrmCustomerTimeline> array){
		// Marks timeline rows as status 3 the same way, matched on ownerada and businessId.
		if(array != null && array.size() > 0){
			for (MstbCrmCustomerTimeline item : array) {
				item.status = 3;
				item.updateTime = DateUtil.formatCurrentDate();
				item.md5 = item.createMd5();
				int flag = db.update("MSTB_CRM_CUSTOMER_TIMELINE", item.getContentValues(true), "ownerada = ? and businessId=?",new String[]{ownerAda,item.businessId});
				if(flag < 1){
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean deleteOfStatus3MstbCrmPurchaseRecord(String ownerAda,List<MstbCrmPurchaseRecord> array){
		// Marks purchase records as status 3, stopping at the first write result below 1.
		if(array != null && array.size() > 0){
			for (MstbCrmPurchaseRecord item : array) {
				item.status = 3;
				item.updateTime = DateUtil.formatCurrentDate();
				item.md5 = item.createMd5();
				int flag = db.update("MSTB_CRM_PURCHASE_RECORD", item.getContentValues(true), "ownerada = ? and businessId=?",new String[]{ownerAda,item.businessId});
				if(flag < 1){
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean deleteOfStatus3MstbCrmWorkRecord(String ownerAda,List<MstbCrmWorkRecord> array){
		// Marks work records as status 3, stopping at the first write result below 1.
		if(array != null && array.size() > 0){
			for (MstbCrmWorkRecord item : array) {
				item.status = 3;
				item.updateTime = DateUtil.formatCurrentDate();
				item.md5 = item.createMd5();
				int flag = db.update("MSTB_CRM_WORK_RECORD", item.getContentValues(true), "ownerada = ? and businessId=?",new String[]{ownerAda,item.businessId});
				if(flag < 1){
					return false;
				}
			}
		}
		return true;
	}
	
	private boolean deleteOfStatus3MstbCrmCustomerPic(String ownerAda,List<MstbCrmCustomerPic> array){
		// Marks picture rows as status 3; the rows come from a lookup that ignored the owner, but
		// this write is limited to ownerAda.
		if(array != null && array.size() > 0){
			for (MstbCrmCustomerPic item : array) {
				item.status = 3;
				item.updateTime = DateUtil.formatCurrentDate();
				item.md5 = item.createMd5();
				int flag = db.update("MSTB_CRM_CUSTOMER_PIC", item.getContentValues(true), "ownerada = ? and businessId=?",new String[]{ownerAda,item.businessId});
				if(flag < 1){
					return false;
				}
			}
		}
		return true;
	}
}
