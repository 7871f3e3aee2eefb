/*
 * Keeps the current owner's customer categories in a local database, along with the relation rows
 * (relationType = 1) that tie customers to categories. Every lookup filters on the owner from
 * getCurrentAda(), and all reads except getAllCategory skip rows with status -1. Deleting a
 * category is done in one DBTransction. The category row is removed or marked -1, and its live
 * customer relations are then re-pointed at the OTHER_CUSTOMER system category, which is created
 * if it is missing. findAll and findCategories build display lists in a fixed order, using unsaved
 * placeholders from getDefaultCategory for any system category that has no row.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CustomerCategoryManager extends BaseComponent {

	/**
	 * Declared before the two DAO fields because field initializers run in textual order; placed
	 * below them, the DAOs would be created with a null context.
	 */
	private Context context = ShellSDK.getInstance().getCurrentContext();

	private IBaseDao<CustomerCategory> customerCategoryDao = DaoFactory.createGenericDao(context, CustomerCategory.class);
	private IBaseDao<CustomerRelation> customerRelationDao = DaoFactory.createGenericDao(context, CustomerRelation.class);

	/**
	 * These names double as the name column of system categories, matched by getSystemCategory;
	 * ALL_CUSTOMER is never stored or queried and only names the placeholder at the head of
	 * findAll.
	 */
	public static final String FOLLOW_UP_CUSTOMER = "待跟进顾客";
	private static final String PRIVILEGED_CUSTOMER = "优惠顾客";
	private static final String OTHER_CUSTOMER = "其他";
	private static final String ALL_CUSTOMER = "全部顾客";
	/**
	 * 创建顾客分类
	 * 
	 * @param categoryName
	 */
	public CustomerCategory create(String categoryName) {

		// Builds a user category: isSystem 0, status 1, a fresh UUID terminalId and no serverId,
		// so deleteWithCustomerCategory will physically delete it until a server id has been
		// assigned.
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		CustomerCategory dataModel = new CustomerCategory();
		dataModel.setIsSystem(0);
		dataModel.setIsUpdate(0);
		dataModel.setName(categoryName);
		dataModel.setOwnerAda(ownerID);
		dataModel.setStatus(1);
		dataModel.setTerminalCreateDate(new Date());
		String id =Utils.getUUID();
		dataModel.setTerminalId(id);

		customerCategoryDao.insert(dataModel);
		return dataModel;
	}

	/**
	 * 创建顾客分类
	 * 
	 * @param category
	 * @return
	 */
	public CustomerCategory create(CustomerCategory category) {
		// Inserts the object exactly as given; nothing is defaulted here, so the caller must set
		// terminalId, ownerAda and status or later owner-filtered lookups will not find it.
		customerCategoryDao.insert(category);
		return category;
	}

	/**
	 * 删除分类，如果服务器存在该分类则更新为删除状态
	 * 
	 * @param category
	 */
	public void deleteWithCustomerCategory(final CustomerCategory category) {
		// Captured once outside the transaction and made final so the anonymous callback uses the
		// same owner for every statement.
		final String ownerID = ShellSDK.getInstance().getCurrentAda();

		// The callback is wrapped in GenericDao.DBTransction and runs only when process() is
		// called at the end of the statement.
		new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
			@Override
			public void onTransction() {
				// 1、删除分类信息，如果这个分类在服务器不存在，则删除，如果这个分类在服务器存在，则更新该分类状态为无效
				String customerCategoryTerminalId = category.getTerminalId();

				String serverId = category.getServerId();

				// An empty serverId means the category never reached the server, so the row is
				// removed; otherwise it is kept and marked -1 so the deletion can still be sent.
				if (StringHelper.isEmpty(serverId)) {
					customerCategoryDao.delete("terminalId = ? and ownerAda = ? and status <> -1", customerCategoryTerminalId,
							ownerID);
				} else {

					// Mutates the caller's object; updateWithCustomerCategory still matches
					// because the stored row has not yet been marked -1.
					category.setStatus(-1);
					category.setIsUpdate(0);
					updateWithCustomerCategory(category);
					// 该分类已经置为无效
				}

				// 2、把该分类下的顾客关联移到“其他”分类中
				// 3、查找“其他”分类，取得其terminalId和serverId
				CustomerCategory otherCustomerCategory = getSystemCategory(OTHER_CUSTOMER);

				// These two ids become the new target of every moved relation, so they must be
				// resolved before the relation loop starts.
				String otherCustomerCategoryTerminalId = null;
				String otherCustomerCategoryServerId = null;
				if (otherCustomerCategory != null) {// 3、a)找到“其他”分类
					otherCustomerCategoryTerminalId = otherCustomerCategory.getTerminalId();
					otherCustomerCategoryServerId = otherCustomerCategory.getServerId();

				} else {

					// 4、没有则创建并插入“其他”分类,update为false
					CustomerCategory dataModel = new CustomerCategory();
					// isSystem 1 lets a later getSystemCategory(OTHER_CUSTOMER) find this row
					// instead of creating another one.
					dataModel.setIsSystem(1);
					dataModel.setIsUpdate(0);
					dataModel.setName(OTHER_CUSTOMER);
					dataModel.setOwnerAda(ownerID);
					dataModel.setStatus(1);
					dataModel.setTerminalCreateDate(new Date());

					otherCustomerCategoryTerminalId = Utils.getUUID();

					dataModel.setTerminalId(otherCustomerCategoryTerminalId);

					// The new category has no server id yet, so relations moved into it carry an
					// empty relateObjServerId.
					otherCustomerCategoryServerId = "";

					customerCategoryDao.insert(dataModel);
				}

				// 5、找出被删除分类下的所有顾客关联
				String[] selectionArgs = new String[] { customerCategoryTerminalId, ownerID };
				// Only live membership relations (relationType 1) that point at the deleted
				// category's terminalId are moved or dropped.
				List<CustomerRelation> customerRelations = customerRelationDao
						.queryByCondition(
								"relateObjTerminalId = ? and ownerAda = ? and status <> -1 and relationType = 1 ",
								selectionArgs);


				Iterator<CustomerRelation> iterator = customerRelations.iterator();

				List<CustomerRelation> insertList = new ArrayList<CustomerRelation>();
				while (iterator.hasNext()) {						
					CustomerRelation relation = iterator.next();						
					// Appends a customer filter to the same condition, so the query asks whether
					// this customer already has a live relation to OTHER_CUSTOMER.
					final String relationZ = " and objTerminalId = ?";
					final String sql = "relateObjTerminalId = ? and ownerAda = ? and status <> -1 and relationType = 1 "
									+ relationZ;
					final String customerTerminalId0 = relation.getObjTerminalId();
					CustomerRelation customerRelation = customerRelationDao
							.queryByUniqueProperty(
									sql,
									otherCustomerCategoryTerminalId,
									ownerID, customerTerminalId0);
					
					// Example: customer C is in the deleted category and in OTHER_CUSTOMER, so C's
					// old relation is dropped; customer D is only in the deleted category, so D's
					// relation is re-pointed.
					if (customerRelation != null) {
						// 6、a)顾客已在“其他”分类中：删除该关联，服务器已存在的则置为无效
						String customerCategoryServerId = relation.getServerId();
						String customerTerminalId = relation.getTerminalId();
						// The test uses the relation's own serverId (despite the variable name):
						// an unsynced relation is removed, a synced one is marked -1.
						if (StringHelper.isEmpty(customerCategoryServerId)) {
							customerRelationDao.delete("terminalId = ? and ownerAda = ? and status <> -1",
									customerTerminalId, ownerID);
						} else {
							relation.setStatus(-1);
							relation.setIsUpdate(0);
							customerRelationDao.update(relation, "terminalId = ? and ownerAda = ? and status <> -1",
									customerTerminalId, ownerID);
						}
					} else {// 6、b)顾客不在“其他”分类中

						// The relation keeps its terminalId and is only re-pointed in memory; it
						// is collected and written after the loop.
						relation.setStatus(2);
						relation.setIsUpdate(0);
						// 将关联改到“其他”分类
						relation.setRelateObjServerId(otherCustomerCategoryServerId);
						relation.setRelateObjTerminalId(otherCustomerCategoryTerminalId);
						insertList.add(relation);
					}

				}
				// All re-pointed relations are written in one batch keyed on terminalId; the list
				// is empty when the category had no relations or every customer was already in
				// OTHER_CUSTOMER.
				customerRelationDao.batchInsertOrUpdate(insertList, "terminalId");
			}
		}).process();

	}

	/**
	 * 更新顾客分类
	 * 
	 * @param category
	 *            更新状态和内容
	 * @return
	 */
	public boolean updateWithCustomerCategory(CustomerCategory category) {

		String ownerID = ShellSDK.getInstance().getCurrentAda();
		String terminalID = category.getTerminalId();

		// Because the condition requires status <> -1, a row that has already been soft-deleted is
		// not updated; the DAO's result is returned unchanged.
		return customerCategoryDao.update(category, "terminalId = ? and ownerAda = ? and status <> -1", terminalID, ownerID);
	}

	/**
	 * 查找所有分类
	 * 
	 * @return
	 */
	public List<CustomerCategory> findAll() {

		String ownerID = ShellSDK.getInstance().getCurrentAda();
		List<CustomerCategory> allCustomerCategories = new ArrayList<CustomerCategory>();

		// 顾客分类排序为：全部顾客，待跟进顾客，优惠顾客，自定义分类，其他
		// 1、全部顾客
		// 2、待跟进顾客(isSystem = 1)
		CustomerCategory registCustomerCategory = getDefaultCategory(ALL_CUSTOMER);
		// A new, unsaved object carrying only name and isSystem, so callers must not expect a
		// terminalId on the first entry.
		allCustomerCategories.add(registCustomerCategory);
		CustomerCategory followupCustomerCategory = getSystemCategory(FOLLOW_UP_CUSTOMER);
		// When the stored system row is missing, a placeholder takes its place, so the list always
		// holds the three system entries in fixed positions.
		if (followupCustomerCategory != null) {
			allCustomerCategories.add(followupCustomerCategory);
		} else {
			followupCustomerCategory = getDefaultCategory(FOLLOW_UP_CUSTOMER);
			allCustomerCategories.add(followupCustomerCategory);
		}
		// 3、优惠顾客(isSystem = 1)
		CustomerCategory privilegedCustomerCategory = getSystemCategory(PRIVILEGED_CUSTOMER);
		if (privilegedCustomerCategory != null) {
			allCustomerCategories.add(privilegedCustomerCategory);
		} else {
			privilegedCustomerCategory = getDefaultCategory(PRIVILEGED_CUSTOMER);
			allCustomerCategories.add(privilegedCustomerCategory);
		}
		// 4、自定义分类
		String[] selectionArgs = new String[] { ownerID };
		List<CustomerCategory> defineCustomerCategory = customerCategoryDao.queryByCondition(
				"ownerAda = ? and status <> -1 and isSystem = 0", selectionArgs);
		// User categories (isSystem 0) sit between the system entries and OTHER_CUSTOMER.
		allCustomerCategories.addAll(defineCustomerCategory);
		// 5、其他分类(isSystem = 1)
		CustomerCategory otherCustomerCategory = getSystemCategory(OTHER_CUSTOMER);
		if (otherCustomerCategory != null) {
			allCustomerCategories.add(otherCustomerCategory);
		} else {
			otherCustomerCategory = getDefaultCategory(OTHER_CUSTOMER);
			allCustomerCategories.add(otherCustomerCategory);
		}

		return allCustomerCategories;
	}

	/**
	 * 当没有预置分类（"待跟进顾客"，“其他”，“优惠顾客”）时需要创建
	 * 
	 * @param name
	 * @return
	 */
	private CustomerCategory getDefaultCategory(String name) {
		// Nothing is inserted here; the object exists only in the returned list and has no
		// terminalId or owner.
		CustomerCategory defineCustomerCategory = new CustomerCategory();

		defineCustomerCategory.setIsSystem(1);

		defineCustomerCategory.setName(name);

		return defineCustomerCategory;
	}

	/**
	 * 根据客户分类名字寻找客户分类
	 * 
	 * @param name
	 * @return
	 */
	public CustomerCategory findByName(String name) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// Matches system and user categories alike, but never soft-deleted ones.
		return customerCategoryDao
				.queryByUniqueProperty("name = ? and ownerAda = ? and status <> -1", name, ownerID);
	}

	/**
	 * 根据terminalID查询分类
	 * 
	 * @param terminalID
	 * @return
	 */
	public CustomerCategory findByTerminalID(String terminalID) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		return customerCategoryDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", terminalID,
				ownerID);
	}

	/**
	 * 根据是否是系统分类查询
	 * 
	 * @param b
	 * @return
	 */
	public List<CustomerCategory> findByIsSystem(boolean b) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// The boolean is turned into the string "1" or "0" because the DAO takes string selection
		// arguments.
		String bs = "1";
		if (!b)
			bs = "0";
		return customerCategoryDao.queryByCondition("isSystem = ? and ownerAda = ? and status <> -1", bs, ownerID);
	}

	/**
	 * 根据顾客terminalId查询所属分类
	 * 
	 * @param customerTerminalID
	 * @return
	 */
	public List<CustomerCategory> findByCustomerTerminalID(String customerTerminalID) {

		// 1、查找顾客的关联
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// Takes the customer's live relations of any relationType, then resolves each
		// relateObjTerminalId to a category.
		List<CustomerRelation> customerRelationsList = customerRelationDao.queryByCondition(
				"objTerminalId = ? and ownerAda = ? and status <> -1", customerTerminalID, ownerAda);
		// 2、查找关联对应的分类
		List<CustomerCategory> customerCategories = new ArrayList<CustomerCategory>();
		Iterator<CustomerRelation> iterator = customerRelationsList.iterator();
		while (iterator.hasNext()) {
			CustomerRelation customerRelation = iterator.next();
			String customerCategoryTerminalId = customerRelation.getRelateObjTerminalId();
			CustomerCategory dataModel = customerCategoryDao.queryByUniqueProperty(
					"terminalId = ? and ownerAda = ? and status <> -1", customerCategoryTerminalId, ownerAda);
			// Relations whose target matches no live category row of this owner are skipped rather
			// than added as null.
			if (dataModel != null) {
				customerCategories.add(dataModel);
			}
		}
		return customerCategories;
	}

	/**
	 * 根据名字查找系统预置分类
	 * 
	 * @param isSystem
	 *            分类名字
	 * @return
	 */
	public CustomerCategory getSystemCategory(String isSystem) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		String[] selectionArgs = new String[] { isSystem, ownerID };
		// The parameter named isSystem carries the category name; the condition itself pins
		// isSystem to 1.
		return customerCategoryDao.queryByUniqueProperty("name = ? and ownerAda = ? and status <> -1 and isSystem = 1",
				selectionArgs);
	}

	/**
	 * 查询当前用户的所有分类，包括已删除的
	 * 
	 * @return
	 */
	public List<CustomerCategory> getAllCategory() {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// No status filter, so rows marked -1 are included.
		return customerCategoryDao.queryByCondition("ownerAda = ?", ownerID);
	}

	/**
	 * 查找分类，排序为：待跟进顾客，自定义分类，优惠用户，其他
	 * 
	 * @return
	 */
	public List<CustomerCategory> findCategories() {

		String ownerID = ShellSDK.getInstance().getCurrentAda();
		List<CustomerCategory> allCustomerCategories = new ArrayList<CustomerCategory>();

		// 1、待跟进顾客
		CustomerCategory followupCustomerCategory = getSystemCategory(FOLLOW_UP_CUSTOMER);
		if (followupCustomerCategory != null) {
			allCustomerCategories.add(followupCustomerCategory);
		} else {
			followupCustomerCategory = getDefaultCategory(FOLLOW_UP_CUSTOMER);
			allCustomerCategories.add(followupCustomerCategory);
		}
		// 2、自定义分类
		String[] selectionArgs = new String[] { ownerID };
		List<CustomerCategory> defineCustomerCategory = customerCategoryDao.queryByCondition(
				"ownerAda = ? and status <> -1 and isSystem = 0", selectionArgs);
		allCustomerCategories.addAll(defineCustomerCategory);
		// 3、优惠顾客
		CustomerCategory privilegedCustomerCategory = getSystemCategory(PRIVILEGED_CUSTOMER);
		if (privilegedCustomerCategory != null) {
			allCustomerCategories.add(privilegedCustomerCategory);
		} else {
			privilegedCustomerCategory = getDefaultCategory(PRIVILEGED_CUSTOMER);
			allCustomerCategories.add(privilegedCustomerCategory);
		}
		// 4、其他分类
		CustomerCategory otherCustomerCategory = getSystemCategory(OTHER_CUSTOMER);
		if (otherCustomerCategory != null) {
			allCustomerCategories.add(otherCustomerCategory);
		} else {
			otherCustomerCategory = getDefaultCategory(OTHER_CUSTOMER);
			allCustomerCategories.add(otherCustomerCategory);
		}

		return allCustomerCategories;
	}
}
