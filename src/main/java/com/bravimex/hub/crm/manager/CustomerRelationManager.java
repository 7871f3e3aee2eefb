/*
 * Reads and removes the current owner's customer relation rows. findByObj and findRelateByObj run
 * one query per objTerminalId and join the results in input order; an empty id list gives an empty
 * result. deleteByObjTerminalIds reuses findByObj, then removes each unsynced relation and marks
 * each synced one -1.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomerRelationManager extends BaseComponent {

	/**
	 * Declared before customerRelationDao because the DAO's initializer reads it.
	 */
	private Context context = ShellSDK.getInstance().getCurrentContext();

	private IBaseDao<CustomerRelation> customerRelationDao = DaoFactory.createGenericDao(context, CustomerRelation.class);

	/**
	 * 查找关联子表中所有满足obj条件的关联，返回其relateObjTerminalId
	 * 
	 * @param objTerminalIds
	 * @return
	 */
	public List<String> findRelateByObj(List<String> objTerminalIds, String relationType) {
		// Returns only the target ids, and duplicates are kept: for inputs [A, B], where A relates
		// to X and Y and B relates to X, the result is [X, Y, X].
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		List<String> RalateByObject = new ArrayList<String>();
		// 1、查找满足obj条件的关联子类信息
		Iterator<String> iterator = objTerminalIds.iterator();
		while (iterator.hasNext()) {
			String objId = iterator.next();

			String[] selectionArgs = new String[] { objId, relationType, ownerID };

			List<CustomerRelation> relations = customerRelationDao.queryByCondition(
					"objTerminalId = ? and relationType = ? and ownerAda = ? and status <> -1", selectionArgs);
			Iterator<CustomerRelation> iterator2 = relations.iterator();
			while (iterator2.hasNext()) {
				CustomerRelation customerRelation = iterator2.next();

				RalateByObject.add(customerRelation.getRelateObjTerminalId());
			}
		}

		return RalateByObject;

	}

	/**
	 * 查询所有关系
	 * 
	 * @return
	 */
	public List<CustomerRelation> findAll() {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// No status filter, so relations marked -1 are included.
		return customerRelationDao.queryByCondition("ownerAda = ?", ownerID);

	}

	/**
	 * 根据对象id，查关系子表，
	 * 
	 * @param objTerminalIds
	 */
	public List<CustomerRelation> findByObj(List<String> objTerminalIds, String relationType) {
		// 1、查找满足obj条件，标签对应顾客的关联信息
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		List<CustomerRelation> RalateByObject = new ArrayList<CustomerRelation>();
		Iterator<String> iterator = objTerminalIds.iterator();
		while (iterator.hasNext()) {
			String objId = iterator.next();

			// relationType travels as a string, as do the other selection arguments.
			String[] selectionArgs = new String[] { objId, relationType, ownerID };
			List<CustomerRelation> relations = customerRelationDao.queryByCondition(
					"objTerminalId = ? and relationType = ? and ownerAda = ? and status <> -1", selectionArgs);
			RalateByObject.addAll(relations);
		}

		return RalateByObject;
	}

	/**
	 * 删除关联，如果在服务器不存在则删除，如果存在，将其状态置为无效
	 * 
	 * @param objTerminalIds
	 * @param relationTypeTag_Customer
	 */
	public void deleteByObjTerminalIds(List<String> objTerminalIds, String relationTypeTag_Customer) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// 1、查询与对象相对应的所有关联
		List<CustomerRelation> interfaceDatas = findByObj(objTerminalIds, relationTypeTag_Customer);

		Iterator<CustomerRelation> iterator = interfaceDatas.iterator();
		while (iterator.hasNext()) {
			CustomerRelation customerRelation = iterator.next();
			String customerTagServerID = customerRelation.getServerId();
			// 1.1、判断customerTerminalId是否存在于服务器
			String customerTagTerminalId = customerRelation.getTerminalId();

			// An empty serverId means the relation was never synced, so the row is removed;
			// otherwise it is kept, marked -1 and flagged with isUpdate 0.
			if (StringHelper.isEmpty(customerTagServerID)) {// 表示在服务器不存在删除
				customerRelationDao.delete("terminalId = ? and ownerAda = ?", customerTagTerminalId, ownerID);
			} else {
				customerRelation.setStatus(-1);
				customerRelation.setIsUpdate(0);
				customerRelationDao.update(customerRelation, "terminalId = ? and ownerAda = ?", customerTagTerminalId,
						ownerID);
			}

		}
	}
}
