/*
 * Keeps the current owner's customers in the local database, together with the rows hanging off
 * them: categories, tags, extra field contents, interactions, time lines and time-line pictures.
 * These are joined through CustomerRelation rows, whose relationType is 1 for
 * customer-to-category, 2 for customer-to-event and 3 for time-line-to-picture. Creation, update,
 * import and setCustomersCategory build their rows and write them inside a GenericDao.DBTransction
 * run by process(). Removal of a child row mostly follows one rule: a row with no server id is
 * deleted outright, while a synced one is kept with status -1 and isUpdate 0, which the lookups
 * filtering on status <> -1 then skip. Read methods scope to the owner ada fetched from ShellSDK
 * at each call, and several of them group customers into a letter-index map whose keys sort with
 * "#" last.
 */
package com.bravimex.hub.crm.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.bravimex.hub.crm.R;
import com.bravimex.hub.crm.common.Constants;
import com.bravimex.hub.crm.common.FileHelper;
import com.bravimex.hub.crm.common.HzPyUtil;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.GenericDao;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.engine.database.QueryResult;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerCategory;
import com.bravimex.hub.crm.model.CustomerInteractive;
import com.bravimex.hub.crm.model.CustomerRelation;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.crm.model.CustomerTimeLine;
import com.bravimex.hub.crm.model.Event;
import com.bravimex.hub.crm.model.FieldContent;
import com.bravimex.hub.crm.model.PictureInfo;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.component.ComponentEngine;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * @description: 顾客
 */
public class CustomerManager extends BaseComponent {
	/**
	 * Category name that isPrivilegedCustomer compares against; a customer counts as privileged
	 * only when its single live category relation points at a category with this name.
	 */
	private  static final String PRIVILEGED_CUSTOMER = "优惠顾客";
	/**
	 * Name of the system category that createCustomer and updateCustomer fall back to when a
	 * customer is left with no live type-1 relation; it is inserted with isSystem 1 the first time
	 * it is needed.
	 */
	private  static final String OTHER_CUSTOMER = "其他";
	
	/**
	 * Taken from ShellSDK once at construction; used for the addNewCustomer string resource in
	 * time lines and for the content resolver in getPhoneContacts.
	 */
	private Context context;
	/**
	 * These collaborating managers stay null until softDeleteWithCustomer fetches them from
	 * ComponentEngine; no other method in this class reads them.
	 */
	private CustomerInteractiveManager interactiveManager;
	private CustomerRelationManager relationManger;
	private CustomerTagManager tagManager;
	private CustomerTimeLineManager timeLineManager;
	private PictureInfoManager pictureInfoManager;
	private FieldContentManager fieldContentManager;

	/**
	 * One DAO per table, all created in the constructor from the same context and shared by every
	 * method below.
	 */
	private IBaseDao<Customer> customerDao;
	private IBaseDao<CustomerCategory> categoryDao;
	private IBaseDao<CustomerRelation> relationDao;
	private IBaseDao<CustomerTag> tagDao;
	private IBaseDao<FieldContent> fieldContentDao;
	private IBaseDao<CustomerTimeLine> timeLineDao;
	private IBaseDao<CustomerInteractive> interactiveDao;
	private IBaseDao<PictureInfo> pictureInfoDao;

	public CustomerManager() {
		super();
		// get current context
		this.context = ShellSDK.getInstance().getCurrentContext();
		// create object dao
		this.customerDao = DaoFactory.createGenericDao(context, Customer.class);
		this.categoryDao = DaoFactory.createGenericDao(context, CustomerCategory.class);
		this.relationDao = DaoFactory.createGenericDao(context, CustomerRelation.class);
		this.tagDao = DaoFactory.createGenericDao(context, CustomerTag.class);
		this.fieldContentDao = DaoFactory.createGenericDao(context, FieldContent.class);
		this.timeLineDao = DaoFactory.createGenericDao(context, CustomerTimeLine.class);
		this.interactiveDao = DaoFactory.createGenericDao(context, CustomerInteractive.class);
		this.pictureInfoDao = DaoFactory.createGenericDao(context, PictureInfo.class);

	}

	// create a new customer
	public Customer create(Customer entity) {
		// save obejct in database
		customerDao.insert(entity);
		// Returns the same instance that was passed in; unlike createCustomer, nothing here sets
		// status, owner, picture or any related rows.
		return entity;
	}

	/**
	 * 新增顾客
	 * @param customer
	 * @param fieldContentList 别名customer字段内容
	 * @param picContent base64字符串
	 */
	public void createCustomer(final Customer customer, final List<FieldContent> fieldContentList, final List<CustomerCategory> categoryList, final List<CustomerTag> tagList, final String picContent) {
		// current ada
		final String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// do transction
		GenericDao.DBTransction transction = new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {

			// transction process
			@Override
			public void onTransction() {

				// 将顾客图片保存成文件路径
				if (!StringHelper.isEmpty(picContent)) {
					// The picture is written to a file first so that the customer row inserted
					// below stores the file path rather than the base64 text; an empty picContent
					// leaves pic as the caller set it.
					String picPath = FileHelper.saveBase64File(picContent, ownerAda, "customer");
					customer.setPic(picPath);
				}

				// The caller must have set the customer's terminalId: every relation, the
				// interaction and the time line created below point at it.
				String terminalId = customer.getTerminalId();
				// New customers are stored with status 1; updateCustomer writes status 2 and a
				// synced deletion is marked -1.
				customer.setStatus(1);
				customer.setIsUpdate(0);
				// save customer
				customerDao.insert(customer);
				// save customer extend properties
				fieldContentDao.batchInsert(fieldContentList);
				// 新增类别
				categoryDao.batchInsertOrUpdate(categoryList, "terminalId");
				// 新增标签
				tagDao.batchInsert(tagList);
				// 顾客与客户类别关系
				for (CustomerCategory category : categoryList) {
					// categoryList is iterated without a null check, so an empty list, not null,
					// is needed when no category is chosen; each chosen category gets its own
					// type-1 relation with a fresh UUID terminal id.
					String categoryTerminalId=category.getTerminalId();
					CustomerRelation relation = new CustomerRelation();
					relation.setIsUpdate(0);
					relation.setObjTerminalId(terminalId);
					relation.setOwnerAda(ownerAda);
					relation.setRelateObjTerminalId(categoryTerminalId);
					relation.setRelationType(1);
					relation.setStatus(1);
					relation.setTerminalCreateDate(new Date());
					relation.setTerminalId(Utils.getUUID());
					// add relation
					relationDao.insert(relation);
				}
													
				/*
				 * 若没有分组,系统增加其他分组。
				 */
				String where = "objTerminalId = ? and relationType = 1 and ownerAda = ? and status <> -1";
				// Re-reads the live type-1 relations just written. Example: with an empty
				// categoryList this returns nothing, so the customer is linked to the fallback
				// category below.
				List<CustomerRelation> queryByCondition = relationDao.queryByCondition(where, terminalId, ownerAda);
				if(queryByCondition == null||queryByCondition.isEmpty()){
					
					// getSystemCategory matches name, current owner, isSystem 1 and status other
					// than -1; when none exists a new system category is inserted here, and its
					// server id stays empty because it has not been synced.
					CustomerCategory categoryother = getSystemCategory(OTHER_CUSTOMER);
					String categoryTerminalId="";
					String categoryServerId="";
			     	if(categoryother!=null){//如果系统已经存在“其他” 分组，则获取该分组的terminalId
			     		categoryTerminalId=categoryother.getTerminalId();
			     		categoryServerId=categoryother.getServerId();
			    	}else{//系统不存在“其他” 分组，则新增一个分组到系统
			    		CustomerCategory category = new CustomerCategory();
						category.setIsSystem(1);
						category.setIsUpdate(0);
						category.setName(OTHER_CUSTOMER);
						category.setOwnerAda(ownerAda);
						category.setStatus(1);
						category.setTerminalCreateDate(new Date());
						categoryTerminalId = Utils.getUUID();
						category.setTerminalId(categoryTerminalId);
						categoryDao.insert(category);
			    	}
					// 新增顾客与分组关系
					CustomerRelation relation = new CustomerRelation();
					relation.setIsUpdate(0);
					relation.setObjTerminalId(terminalId);
					relation.setOwnerAda(ownerAda);
					relation.setRelateObjTerminalId(categoryTerminalId);
					relation.setRelateObjServerId(categoryServerId);
					relation.setRelationType(1);
					relation.setStatus(1);
					relation.setTerminalCreateDate(new Date());
					relation.setTerminalId(Utils.getUUID());
					relationDao.insert(relation);
				}
				
				// 顾客互动
				CustomerInteractive interactive = new CustomerInteractive();
				// Each new customer gets one interaction of type 99 dated now, tied to it by
				// customerTerminalId.
				interactive.setCareDate(new Date());
				interactive.setCustomerTerminalId(terminalId);
				interactive.setIsUpdate(0);
				interactive.setOwnerAda(ownerAda);
				interactive.setStatus(1);
				interactive.setTerminalCreateDate(new Date());
				interactive.setTerminalId(Utils.getUUID());
				interactive.setType(99);
				interactiveDao.insert(interactive);

				// 新建顾客时间线
				String timeLineTerminalId = Utils.getUUID();
				CustomerTimeLine line = new CustomerTimeLine();
				// Time-line text is read from the addNewCustomer string resource through the
				// context, not stored as a literal.
				line.setContent(context.getString(R.string.addNewCustomer));
				line.setCustomerTerminalId(terminalId);
				line.setIsUpdate(0);
				line.setLineDate(new Date());
				line.setOwnerAda(ownerAda);
				line.setStatus(1);
				line.setTerminalCreateDate(new Date());
				line.setTerminalId(timeLineTerminalId);
				timeLineDao.insert(line);
				
				// 顾客时间线图片
				String timeLinePictureTerminalId = Utils.getUUID();
				// A PictureInfo without a picPath is inserted and linked by a type-3 relation with
				// the time line as obj and the picture as relateObj; updateCustomer and
				// softDeleteWithCustomer find time-line pictures through that relation.
				PictureInfo info = new PictureInfo();
				info.setIsUpdate(0);
				info.setOwnerAda(ownerAda);
				info.setStatus(1);
				info.setTerminalCreateDate(new Date());
				info.setTerminalId(timeLinePictureTerminalId);
				pictureInfoDao.insert(info);
				CustomerRelation relation = new CustomerRelation();
				relation.setIsUpdate(0);
				relation.setObjTerminalId(timeLineTerminalId);
				relation.setOwnerAda(ownerAda);
				relation.setRelateObjTerminalId(timeLinePictureTerminalId);
				relation.setRelationType(3);
				relation.setStatus(1);
				relation.setTerminalId(Utils.getUUID());
				relation.setTerminalCreateDate(new Date());
				relationDao.insert(relation);

			}
		});

		// 执行事务
		transction.process();
	}

	/**
	 * Applies an edited customer and its changed children in one transaction. Each child carries
	 * its own status: status -1 with no server id means delete the row, anything else is upserted
	 * by terminalId, so synced deletions are stored as status -1 rows. timeLinePictureMap maps a
	 * time-line terminal id to a picture URI string whose content is copied into a new file. Null
	 * or empty lists are skipped.
	 */
	public void updateCustomer(final Customer customer, final List<FieldContent> fieldContentList, final List<CustomerCategory> categoryList, final List<CustomerTimeLine> timeLineList, final List<CustomerTag> tagList, final String picContent,final Map<String, String> timeLinePictureMap) {
		// current ada
		final String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// do transction
		GenericDao.DBTransction transction = new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {

			// transction process
			@SuppressWarnings("unused")
			@Override
			public void onTransction() {

				// 将顾客图片保存成文件路径
				if (!StringHelper.isEmpty(picContent)) {
					// An existing pic path is reused and the new image overwrites that file, so
					// the stored path does not change; only a customer with no path yet gets a new
					// file and path.
					String pic = customer.getPic();
					if (StringHelper.isEmpty(pic)) {
						// 当本地文件未创建时创建文件路径
						String picPath = FileHelper.saveBase64File(picContent, ownerAda, "customer");
						customer.setPic(picPath);
					} else {
						// 更新旧图片路径
						FileHelper.saveBase64File(picContent, pic);
					}
				}

				// Status 2 marks an edited customer; the upsert matches on terminalId, so a
				// customer not yet stored is inserted instead.
				customer.setIsUpdate(0);
				customer.setStatus(2);
				String terminalId = customer.getTerminalId();
				// save customer
				customerDao.insertOrUpdate(customer, "terminalId");
				// save customer extend properties
				if ((fieldContentList != null) && (!fieldContentList.isEmpty())) {
					for (FieldContent content : fieldContentList) {
						String serverId = content.getServerId() ;
						// Example: a field added locally and then removed has status -1 and no
						// server id, so its row is deleted; a synced field with status -1 is
						// upserted and keeps its row marked -1.
						if ((content.getStatus() == -1) && (StringHelper.isEmpty(serverId))) {
							fieldContentDao.delete("terminalId = ? and ownerAda = ? and status <> -1", content.getTerminalId(), ownerAda);
						} else {
							content.setIsUpdate(0);
							fieldContentDao.insertOrUpdate(content, "terminalId");
						}
					}
				}

				// 修改顾客分组
				if ((categoryList != null) && (!categoryList.isEmpty())) {
					for (CustomerCategory category : categoryList) {
						String serverId = category.getServerId() ;
						int status = category.getStatus();
						String categoryTerminalId = category.getTerminalId();
						// 查找顾客与客户分类的关系
						String where = "objTerminalId = ? and relateObjTerminalId = ? and relationType = 1 and ownerAda = ? and status <> -1";
						// Looks up the live type-1 relation between this customer and this
						// category; queryByUniqueProperty gives one relation or null.
						CustomerRelation relation = relationDao.queryByUniqueProperty(where, terminalId, categoryTerminalId, ownerAda);
						// 若已存在关系,则判断是否需要删除
						if (relation != null) {
							String relationServerId = relation.getServerId();
							// An existing relation is only touched when the category is marked -1:
							// an unsynced relation is deleted, a synced one is marked -1 and
							// upserted.
							if (status == -1) {
								if (StringHelper.isEmpty(relationServerId)) {
									// 没有服务器ID
									relationDao.delete("terminalId = ? and ownerAda = ? and status <> -1", relation.getTerminalId(), ownerAda);
								} else {
									// 已同步,标记为删除
									relation.setStatus(-1);
									relation.setIsUpdate(0);
									relationDao.insertOrUpdate(relation, "terminalId");
								}
							}

						} else {
							// 新增顾客与分组关系
							relation = new CustomerRelation();
							relation.setIsUpdate(0);
							relation.setObjTerminalId(terminalId);
							relation.setOwnerAda(ownerAda);
							relation.setRelateObjTerminalId(categoryTerminalId);
							relation.setRelationType(1);
							relation.setStatus(1);
							relation.setTerminalCreateDate(new Date());
							relation.setTerminalId(Utils.getUUID());
							// add relation
							relationDao.insert(relation);
						}
					}
					
					/**
					 * 若没有分组,系统增加其他分组。
					 */
					String where = "objTerminalId = ? and relationType = 1 and ownerAda = ? and status <> -1";
					// This fallback sits inside the categoryList block, so it runs only when
					// categories were passed. Example: if every passed category is marked -1 and
					// all relations go away, the query returns nothing and the customer is linked
					// to the fallback category.
					List<CustomerRelation> queryByCondition = relationDao.queryByCondition(where, terminalId, ownerAda);
					if(queryByCondition == null||queryByCondition.isEmpty()){
						
						CustomerCategory categoryother = getSystemCategory(OTHER_CUSTOMER);
						String categoryTerminalId="";
						String categoryServerId="";
						if(categoryother!=null){//如果系统已经存在“其他” 分组，则获取该分组的terminalId
							categoryTerminalId=categoryother.getTerminalId();
							categoryServerId=categoryother.getServerId();
						}else{//系统不存在“其他” 分组，则新增一个分组到系统
							CustomerCategory category = new CustomerCategory();
							category.setIsSystem(1);
							category.setIsUpdate(0);
							category.setName(OTHER_CUSTOMER);
							category.setOwnerAda(ownerAda);
							category.setStatus(1);
							category.setTerminalCreateDate(new Date());
							categoryTerminalId = Utils.getUUID();
							category.setTerminalId(categoryTerminalId);
							categoryDao.insert(category);
						}
						// 新增顾客与分组关系
						CustomerRelation relation = new CustomerRelation();
						relation.setIsUpdate(0);
						relation.setObjTerminalId(terminalId);
						relation.setOwnerAda(ownerAda);
						relation.setRelateObjTerminalId(categoryTerminalId);
						relation.setRelateObjServerId(categoryServerId);
						relation.setRelationType(1);
						relation.setStatus(1);
						relation.setTerminalCreateDate(new Date());
						relation.setTerminalId(Utils.getUUID());
						relationDao.insert(relation);
					}
				}

				// 更新顾客时间线
				if ((timeLineList != null) && (!timeLineList.isEmpty())) {
					for (CustomerTimeLine line : timeLineList) {
						String serverId = line.getServerId();
						int status = line.getStatus();
						String timeLineTerminalId = line.getTerminalId();
						// Time lines follow the same rule as field contents: an unsynced deletion
						// is removed, everything else is upserted by terminalId.
						if ((status == -1) && (StringHelper.isEmpty(serverId))) {
							//已删除 but 没有serverId
							timeLineDao.delete("terminalId = ? and ownerAda = ? and status <> -1", timeLineTerminalId, ownerAda);
						} else {
							line.setIsUpdate(0);
							timeLineDao.insertOrUpdate(line, "terminalId");
						}
						
						String where = "objTerminalId = ? and relationType = 3 and ownerAda = ? and status <> -1";
						// Finds the live type-3 relation from this time line to its picture, or
						// null when it has none.
						CustomerRelation relation = relationDao.queryByUniqueProperty(where, timeLineTerminalId, ownerAda);
						
						if ((status == -1) && (relation != null)) {
							// 当该顾客时间线被删除，删除与顾客时间线的相关图片
							String relationServerId = relation.getRelateObjServerId();
							
							String pictureInfoWhere = "serverId = ? and ownerAda = ?";
							// The picture is matched by the relation's relateObjServerId against
							// PictureInfo.serverId, so a picture is found only when its relation
							// carries a server id.
							PictureInfo picInfo = pictureInfoDao.queryByUniqueProperty(pictureInfoWhere, relationServerId, ownerAda);
							
							if (picInfo != null) {
								// The file and row are removed only for a picture that has a
								// server id; any other picture is left in place.
								if (!StringHelper.isEmpty(picInfo.getServerId())) {
									// 已同步图片
									FileHelper.deleteFileByPath(picInfo.getPicPath());
									pictureInfoDao.delete("serverId = ? and ownerAda = ?", relationServerId, ownerAda);
								}
							}
						}
						
						// The relation itself is removed or marked -1 by the same server-id rule,
						// and only when the time line is marked -1.
						if (relation != null) {
							String relationServerId = relation.getServerId();
							if (status == -1) {
								if (StringHelper.isEmpty(relationServerId)) {
									// 没有服务器ID
									relationDao.delete("terminalId = ? and ownerAda = ? and status <> -1", relation.getTerminalId(), ownerAda);
								} else {
									// 已同步,标记为删除
									relation.setStatus(-1);
									relation.setIsUpdate(0);
									relationDao.insertOrUpdate(relation, "terminalId");
								}
							}

						} 
					}
				}

				// 更改顾客标签
				if ((tagList != null) && (!tagList.isEmpty())) {
					for (CustomerTag tag : tagList) {
						// Writes each tag's name and status to standard output before the tag is
						// stored.
						System.out.println("CustomerManager->updateCustomer->tag.getName()="+tag.getName()+",tag.getStatus()="+tag.getStatus());
						String serverId = tag.getServerId();
						int status = tag.getStatus();
						String tagTerminalId = tag.getTerminalId();
						// Tags follow the same rule: an unsynced deleted tag is removed, any other
						// tag is upserted by terminalId.
						if ((status == -1) && (StringHelper.isEmpty(serverId))) {
							//已删除 but 没有serverId
							tagDao.delete("terminalId = ? and ownerAda = ? and status <> -1", tagTerminalId, ownerAda);
						}else{
							tag.setIsUpdate(0);
							tagDao.insertOrUpdate(tag, "terminalId");
						}
						
					}
				}
				
				//保存顾客时间线图片
				if(timeLinePictureMap != null){
					// Each entry adds a new picture and type-3 relation; an existing picture of
					// that time line is not replaced here, so a time line can gain several.
					for (Map.Entry<String, String> entry : timeLinePictureMap.entrySet()) {
						// 顾客时间线图片
						String timeLinePictureTerminalId = Utils.getUUID();
						String timeLineTerminalId = entry.getKey();
						// The map value is a URI string; its content is read as base64 and written
						// to a new file by saveBase64File with the "timeLine" argument, and that
						// new path is stored on the PictureInfo.
						String base64String = FileHelper.getBase64StringByUri(entry.getValue());

						PictureInfo info = new PictureInfo();
						info.setIsUpdate(0);
						info.setOwnerAda(ownerAda);
						String picPath = FileHelper.saveBase64File(base64String, ownerAda, "timeLine");
						info.setPicPath(picPath);
						info.setStatus(1);
						info.setTerminalCreateDate(new Date());
						info.setTerminalId(timeLinePictureTerminalId);
						pictureInfoDao.insert(info);
						CustomerRelation relation = new CustomerRelation();
						relation.setIsUpdate(0);
						relation.setObjTerminalId(timeLineTerminalId);
						relation.setOwnerAda(ownerAda);
						relation.setRelateObjTerminalId(timeLinePictureTerminalId);
						relation.setRelationType(3);
						relation.setStatus(1);
						relation.setTerminalCreateDate(new Date());
						relation.setTerminalId(Utils.getUUID());
						relationDao.insert(relation);
					}
				}

			}

		});

		// 执行事务
		transction.process();
	}

	/*
	 * 删除客户：未同步则直接删除，已同步则更新
	 */
	private boolean delete(Customer customer) {
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// An unsynced customer (empty server id) is deleted from the table; a synced one is
		// written back with whatever fields the caller set, since this method itself does not
		// change its status. Returns the DAO's result.
		String serverId = customer.getServerId();
		String terminalId = customer.getTerminalId();
		if (StringHelper.isEmpty(serverId)) {
			return customerDao.delete("terminalId = ? and ownerAda = ?", terminalId, ownerAda);
		} else {
			return customerDao.update(customer, "terminalId = ? and ownerAda = ?", terminalId, ownerAda);
		}
	}

	// find all customers
	public List<Customer> findAll() {
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// define condition
		// return-all:有删除的顾客
		String where = "ownerAda = ? ";
		// query all customers
		return customerDao.queryByCondition(where, ownerAda);
	}

	// find customer by ada
	public Customer findByAda(String ada) {
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// define condition
		String where = "ada = ? and ownerAda = ? and status <> -1";
		// query customer
		return customerDao.queryByUniqueProperty(where, ada, ownerAda);
	}

	// find customer by name
	public Customer findByName(String name) {
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// define condition
		String where = "name = ? and ownerAda = ? and status <> -1";
		// query customer
		return customerDao.queryByUniqueProperty(where, name, ownerAda);
	}

	// find customer by phone number
	public List<Customer> findByPhoneNum(String phoneNum) {
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// define condition
		String where = "phoneNum = ? and ownerAda = ? and status <> -1";
		// query customer
		return customerDao.queryByCondition(where, phoneNum, ownerAda);
	}

	// find customer by terminalid
	public Customer findByTerminalId(String terminalId) {
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// define condition
		String where = "terminalId = ? and ownerAda = ? and status <> -1";
		// query customer
		return customerDao.queryByUniqueProperty(where, terminalId, ownerAda);
	}

	// find customer by category
	public List<Customer> findByCategory(CustomerCategory category) {
		// 获取当前用户ADA
		String ownerAda = ShellSDK.getInstance().getCurrentAda();

		/**
		 * 查询customerCategory对应的customerList
		 */

		String where = "relationType = 1 and relateObjTerminalId = ? and ownerAda = ? and status <> -1";
		// Walks the live type-1 relations that point at the category and loads each customer,
		// keeping relation order; customers that are missing or marked -1 are skipped.
		List<CustomerRelation> relationList = relationDao.queryByCondition(where, category.getTerminalId(), ownerAda);
		List<Customer> result = new ArrayList<Customer>();
		Customer tempCustomer;
		String objTerminalId;
		for (CustomerRelation relation : relationList) {
			objTerminalId = relation.getObjTerminalId();
			where = "terminalId = ? and ownerAda = ? and status <> -1";
			tempCustomer = customerDao.queryByUniqueProperty(where, objTerminalId, ownerAda);
			if (tempCustomer != null)
				result.add(tempCustomer);
		}
		return result;
	}

	// find customer by field content
	public List<Customer> findByFieldContent(FieldContent fieldContent) {
		return new ArrayList<>();
	}
	/*
	 * 根据terminal[]查找Customer;
	 */
	public List<Customer> findByTerminalIdArr(String[] customerTerminalIds){
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		//返回值
		List<Customer> customers = new ArrayList<Customer>();
		// tmp is overwritten by each lookup; a terminal id with no live customer adds null, so the
		// result has one entry per input id, in input order.
		Customer tmp = new Customer();
		for(String customerTerminalId : customerTerminalIds){
			tmp = customerDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1",customerTerminalId,ownerAda);
			customers.add(tmp);
		}
		return customers;
	}
	
	/**
	 * Example: a customer with live relations to both the privileged category and another category
	 * has two relations and gets false; one with a single relation to the privileged category gets
	 * true.
	 */
	public boolean isPrivilegedCustomer(String customerTerminalId){
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		String where = "relationType = 1 and objTerminalId = ? and ownerAda = ? and status <> -1";
		List<CustomerRelation> relations = relationDao.queryByCondition(where , customerTerminalId , ownerAda);
		if (relations != null && relations.size()==1){
			String categoryTerminalId = relations.get(0).getRelateObjTerminalId();
			// A missing or deleted related category counts as not privileged.
			CustomerCategory cCategory = categoryDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1",categoryTerminalId , ownerAda);
			if (cCategory != null && PRIVILEGED_CUSTOMER.equals(cCategory.getName())){
				return true;
			}
		}
		return false;
	}

	// find customer by event
	public List<Customer> findByEvent(Event event) {
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// define condition
		String where = "relationType = 2 and relateObjTerminalId = ? and ownerAda = ? and status <> -1";

		// query customer
		List<CustomerRelation> list = relationDao.queryByCondition(where, event.getTerminalId(), ownerAda);
		// Type-2 relations hold the customer as obj and the event as relateObj; each customer is
		// loaded by terminal id and skipped if missing or marked -1.
		List<Customer> result = new ArrayList<>();
		Customer tempCustomer;
		for (CustomerRelation relation : list) {
			// 获取customerTerminalId
			String customerTerminalId = relation.getObjTerminalId();
			// query customer
			where = "terminalId = ? and ownerAda = ? and status <> -1";
			tempCustomer = customerDao.queryByUniqueProperty(where, customerTerminalId, ownerAda);
			if (tempCustomer != null) {
				result.add(tempCustomer);
			}
		}
		return result;
	}
	/**
	 * 获取用户所有顾客,按首字母排序，"#"放在末尾
	 * 
	 * @return Map<String, List<Customer>>
	 */
	public Map<String, List<Customer>> findSoretdAllCustomers() {
		// Builds on findAll, so customers with status -1 are included; they are grouped by indexs
		// and the keys ordered with "#" last.
		return mapSortByKey(getCustomerIndexMap(findAll()));
	}

	/**
	 * 获取顾客按姓名首拼分类列表
	 */
	private Map<String, List<Customer>> getCustomerIndexMap(List<Customer> customerList) {
		// Groups customers by their indexs value; customers whose indexs is null are left out.
		// Each bucket is sorted again after every insertion, so the final bucket order depends
		// only on the comparator and the input order of ties.
		Map<String, List<Customer>> customerIndexMap = new HashMap<>();
		for (Customer customer : customerList) {
			if (customer.getIndexs() != null) {
				List<Customer> customerList_index = null;
				if (customerIndexMap.get(customer.getIndexs()) != null) {
					customerList_index = customerIndexMap.get(customer.getIndexs());
				} else {
					customerList_index = new ArrayList<>();
				}
				customerList_index.add(customer);
				Collections.sort(customerList_index, new Comparator<Customer>() {
					@Override
					public int compare(Customer o1, Customer o2) {
						if ((TextUtils.isEmpty(o1.getName())) || (TextUtils.isEmpty(o2.getName()))) {
							return 0;
						} else {
							// Compares only the first UTF-16 character of each name. Example: "Bo"
							// against "Al" gives 'B' - 'A' = 1, so "Al" comes first; names sharing
							// a first character, or with an empty name, compare as equal and keep
							// their relative order.
							int ret = o1.getName().charAt(0) - o2.getName().charAt(0);
							return ret;
						}
					}
				});
				customerIndexMap.put(customer.getIndexs(), customerList_index);
			}
		}

		return customerIndexMap;
	}
	
	
	// find customer by tagName
	public Map<String, List<Customer>> findByTagName(String tagName) {
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		// Collects the customer terminal id of every live tag with exactly this name and groups
		// those customers; with no such tag an empty TreeMap is returned.
		String where = "name = ? and ownerAda = ? and status <> -1";
		
		TreeMap<String, List<Customer>> customerIndexMap = new TreeMap<String, List<Customer>>();
		
		List<CustomerTag> tagList = tagDao.queryByCondition(where, tagName, ownerAda);
		if(tagList != null&&!tagList.isEmpty()){
			String[] customerTerminalIds =new String[tagList.size()];
			
			for(int i = 0;i < tagList.size();i++){
				customerTerminalIds[i] = tagList.get(i).getCustomerTerminalId();
			}
			List<Customer> tmpCustomer = findByTerminalIdArr(customerTerminalIds);
			return mapSortByKey(getCustomerIndexMap(tmpCustomer));
		}
		return customerIndexMap;
		
	}
	
	// find customer by CategoryName
	public Map<String, List<Customer>> findByCategoryName(String categoryName) {
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		String where = "name = ? and ownerAda = ? and status <> -1";
		
		TreeMap<String, List<Customer>> customerIndexMap = new TreeMap<String, List<Customer>>();

		// Returns an empty map when no live category has this name; otherwise the customers of its
		// live type-1 relations are loaded through findByTerminalId, which yields null for missing
		// or deleted ones, and those are skipped.
		CustomerCategory category = categoryDao.queryByUniqueProperty(where, categoryName, ownerAda);
		if(category == null ){
			return customerIndexMap;
		}
		
		//近根据category来查找
		where = "relateObjTerminalId = ? and ownerAda = ? and status <> -1 and relationType = 1";
		List<CustomerRelation> relationList = relationDao.queryByCondition(where, category.getTerminalId(), ownerAda);
		List<Customer> result = new ArrayList<>();
		Customer tempCustomer;
		for (CustomerRelation relation : relationList) {
			tempCustomer = findByTerminalId(relation.getObjTerminalId());
			if (tempCustomer != null) {
				result.add(tempCustomer);
			}
		}
		return mapSortByKey(getCustomerIndexMap(result));
		
	}
	
		// find customer by Customer_tagOrCustomer_name
		public Map<String, List<Customer>> findByCustomerTagOrCustomerName(String name) {
			// current ada
			String ownerAda = ShellSDK.getInstance().getCurrentAda();
			TreeMap<String, List<Customer>> customerIndexMap = new TreeMap<String, List<Customer>>();
			// The HashSet drops customers found by both name and tag only if Customer defines
			// equality; a tag whose customer is gone is skipped.
			Set<Customer> treeSet = new HashSet<Customer>();
			String where = "name like ? and ownerAda = ? and status <> -1";
			// The term is wrapped in % on both sides, so it matches anywhere in the name; a % or _
			// inside the term acts as a LIKE wildcard too. Tags are searched with the same
			// pattern.
			List<Customer> customerList = customerDao.queryByCondition(where, "%"+name+"%", ownerAda);
			where = "name like ? and ownerAda = ? and status <> -1";
			List<CustomerTag> tagList = tagDao.queryByCondition(where, "%"+name+"%", ownerAda);
			treeSet.addAll(customerList);
			Customer tmp = null;
			for(CustomerTag tag:tagList){
				tmp = customerDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", tag.getCustomerTerminalId(), ownerAda);
				if (tmp != null) {
					treeSet.add(tmp);
				}
			}
			List<Customer> listResult = new ArrayList<Customer>();
			listResult.addAll(treeSet);
			return mapSortByKey(getCustomerIndexMap(listResult));
		}
	/**
	 * find customer by customerName
	 * @param name
	 * @return
	 */
	
	public List<Customer> findByCustomerName(String name) {
		// current ada
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		Set<Customer> treeSet = new HashSet<Customer>();
		
		String where = "name like ? and ownerAda = ? and status <> -1";
		List<Customer> customerList = customerDao.queryByCondition(where, "%"+name+"%", ownerAda);
		// Copying through a HashSet leaves the result in the set's iteration order rather than the
		// query's row order.
		treeSet.addAll(customerList);
		List<Customer> listResult = new ArrayList<Customer>();
		listResult.addAll(treeSet);
		return listResult;
	}

	/**
	 * 字母排序,使"#"排在末尾
	 */
	private static Map<String, List<Customer>> mapSortByKey(Map<String, List<Customer>> map) {
		// Example: keys {"B", "#", "A"} come out as A, B, #.
		Map<String, List<Customer>> result;
		// The comparator orders keys naturally, except that "#" sorts after every other key.
		TreeMap<String, List<Customer>> mapT = new TreeMap<String, List<Customer>>(new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				boolean h1 = "#".equals(o1);
				boolean h2 = "#".equals(o2);
				if (h1 != h2) {
					return h1 ? 1 : -1;
				}
				return o1.compareTo(o2);
			}
		});
		// Keys are put into the tree in natural order; the comparator leaves "#" last.
		Object[] objs = map.keySet().toArray();
		Arrays.sort(objs);
		for (int i = 0; i < objs.length; i++) {
			mapT.put(objs[i].toString(), map.get(objs[i]));
		}
		// tailMap from the first key spans every entry, so the result is a sorted view over mapT;
		// an empty map is returned directly because TreeMap.firstKey throws on an empty map.
		if (mapT.size() > 0) {
			result = mapT.tailMap(mapT.firstKey());
		} else {
			result = mapT;
		}
		return result;
	}

	/**
	 * 设置顾客类型
	 * 
	 * @param customerTerminalId
	 * @param relationTerminalId
	 * @param category
	 */
	public void setCustomersCategory(final String customerTerminalId,final String relationTerminalId,final CustomerCategory category) {
		// 获取当前用户的ada
		final String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// The relation points from the customer to relationTerminalId as given; the category row
		// is inserted in the same transaction, and nothing here checks that the two refer to the
		// same category.
		GenericDao.DBTransction transction = new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
			@Override
			public void onTransction() {
				// 建立关系
				CustomerRelation customerRelation = new CustomerRelation();
				customerRelation.setTerminalId(Utils.getUUID());
				customerRelation.setObjTerminalId(customerTerminalId);
				customerRelation.setRelateObjTerminalId(relationTerminalId);
				customerRelation.setRelationType(1);
				customerRelation.setIsUpdate(0);
				customerRelation.setOwnerAda(ownerAda);
				customerRelation.setStatus(1);
				// 将关系插入数据库
				relationDao.insert(customerRelation);
				categoryDao.insert(category);
			}

		});
		transction.process();
	}

	
	/**
	 * 删除顾客与分组的关系
	 * 
	 * @param customer
	 */
	public void deleteCustomersCategory(Customer customer) {
		// 删除
		String terminalId = customer.getTerminalId();
        // The relation type is bound as the string "1" to the relationType placeholder.
        String Relation = "1";
		// Unsynced relations of the current owner are removed; synced ones are marked -1.
		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		List<CustomerRelation> relations = relationDao.queryByCondition("objTerminalId = ? and relationType = ? and ownerAda = ? and status <> -1", terminalId, Relation, ownerAda);
		for (CustomerRelation relation : relations) {
			if (StringHelper.isEmpty(relation.getServerId())) {
				relationDao.delete("terminalId = ? and ownerAda = ? and status <> -1", relation.getTerminalId(), ownerAda);
			} else {
				relation.setStatus(-1);
				relation.setIsUpdate(0);
				relationDao.insertOrUpdate(relation, "terminalId");
			}
		}
	}

	/**
	 * Fetches the six collaborating managers on each call and stores them in the fields, then
	 * removes the customer and its dependants. Time lines are handled before pictures because
	 * their terminal ids are needed to read the type-3 relations, and findRelateByObj reads those
	 * relations before deleteByObjTerminalIds removes them at the end.
	 */
	public void softDeleteWithCustomer(Customer customer) {
		interactiveManager = ComponentEngine.getInstance().getComponent(CustomerInteractiveManager.class);
		tagManager = ComponentEngine.getInstance().getComponent(CustomerTagManager.class);
		timeLineManager = ComponentEngine.getInstance().getComponent(CustomerTimeLineManager.class);
		relationManger = ComponentEngine.getInstance().getComponent(CustomerRelationManager.class);
		pictureInfoManager = ComponentEngine.getInstance().getComponent(PictureInfoManager.class);
		fieldContentManager = ComponentEngine.getInstance().getComponent(FieldContentManager.class);

		// 删除客户
		delete(customer);
		// 删除顾客互动
		interactiveManager.deleteWithCustomer(customer);
		// 删除顾客标签
		tagManager.deleteWithCustomer(customer);
		// 删除顾客时间线
		List<CustomerTimeLine> customerTimeLines = timeLineManager.deleteWithCustomer(customer);
		// Collects the terminal ids of the time lines that deleteWithCustomer returns; they key
		// both the picture lookup and the final type-3 relation removal.
		List<String> terminalIdTimeLine = new ArrayList<>();
		for (CustomerTimeLine line : customerTimeLines) {
			terminalIdTimeLine.add(line.getTerminalId());
		}
		// 删除顾客时间线图片
		List<String> terminalIdPic = relationManger.findRelateByObj(terminalIdTimeLine, "3");
		// Pictures are removed by the terminal ids read from the type-3 relations, which is why
		// this runs before those relations are deleted below.
		pictureInfoManager.deleteByTerminalIds(terminalIdPic);
		// 删除顾客拓展字段
		fieldContentManager.deleteWithCustomer(customer);
		// 删除与顾客相关的其他类型(1为与CustomerCategory的关系，2为与Event的关系）
		List<String> objTerminalId = new ArrayList<>();
		// Type 1 and 2 relations have the customer as obj, so they are removed by its terminal id;
		// type 3 relations have the time line as obj, so they use the time-line ids.
		objTerminalId.add(customer.getTerminalId());
		relationManger.deleteByObjTerminalIds(objTerminalId, "1");
		relationManger.deleteByObjTerminalIds(objTerminalId, "2");
		relationManger.deleteByObjTerminalIds(terminalIdTimeLine, "3");
		

	}
	
	
	/**
	 * 查询所有系统分组的名字是 otherName 的分组
	 * 
	 * @param otherName
	 * @return
	 */
	private CustomerCategory getSystemCategory(String otherName) {
		// Binds the name and the current owner ada; only a category with isSystem 1 and status
		// other than -1 matches.
		String[] namesAndOwnerAda = new String[2];
		namesAndOwnerAda[0] = otherName;
		namesAndOwnerAda[1] = ShellSDK.getInstance().getCurrentAda();
		String sql = "name = ? and ownerAda = ? and status <> -1 and isSystem = 1";
		return categoryDao.queryByUniqueProperty(sql, namesAndOwnerAda);
	}
	
	/**
	 * Returns another live customer of the current owner with the same phone number, excluding the
	 * entity itself by terminalId; returns null when the entity has no phone number or nothing
	 * else matches.
	 */
	public Customer isExistCustomerPhone(Customer entity){
		if (entity.getPhoneNum() == null || "".equals(entity.getPhoneNum()))
			return null;
		else{
			String ownerAda = ShellSDK.getInstance().getCurrentAda();
			String[] params = new String[3];
			params[0] = entity.getPhoneNum();
			params[1] = ownerAda;
			params[2] = entity.getTerminalId();
			return customerDao.queryByUniqueProperty("phoneNum = ? and ownerAda = ? and status <> -1 and terminalId != ?", params);
		}
	}
	
	/**
	 *查询客户服务登记表的机器信息，包括多少WTS产品，多少ATS产品
	 *
	 */
	public List<Map<String,Object>> findCustomerServiceEvents(String key){
		//查询语句
		String sql = "select \n"
				+ "  t.customerTerminalId,\n"
				+ "  t.customerServerId,\n"
				+ "  t.cname,\n"
				+ "  t.ename,\n"
				+ "  t.ada,\n"
				+ "  sum(case ifnull(tt.product,'n') when 'WTS' then 1 else 0 end) WTS_Count,\n"
				+ "  sum(case ifnull(tt.product,'n') when 'ATS' then 1 else 0 end) ATS_Count\n"
				+ "from \n"
				+ "  CRM_ServiceRegister t\n"
				+ "  left join\n"
				+ "  (select\n"
				+ "      t1.machineNum,\n"
				+ "      t1.isFinish,\n"
				+ "      t2.product\n"
				+ "    from \n"
				+ "      CRM_Event t1    left join CRM_EventType t2   on  t1.eventType=t2.eventTypeid\n"
				+ "    where\n"
				+ "      t1.status<> -1\n"
				+ "      and t1.isFinish=0\n"
				+ "      and t1.ownerAda=?\n"
				+ "      and strftime('%Y-%m-%d',t1.startDate)<=? \n"
				+ "      and t2.eventTypeid not in(2,4)\n"
				+ "      and t2.isValid=1\n"
				+ "  ) tt \n"
				+ " on t.machineNum = tt.machineNum\n"
				+ "where\n"
				+ "  1=1\n"
				+ "  and t.status<>-1\n"
				+ "  and t.isPubilc=1\n"
				+ "  and t.ownerAda=?\n"
				+ "  @Where\n"
				+ "group by\n"
				+ "  t.customerTerminalId \n"
				+ "order by \n"
				+ "  t.cname  desc ";
		
		// 单引号转义，防止SQL注入
		sql=sql.replace("@Where", StringHelper.isEmpty(key)?"":String.format(" and t.productCode='%s'", key.trim().replace("'", "''")));
		// An empty key leaves @Where out; otherwise the key is trimmed, single quotes are doubled
		// and it becomes a productCode filter. Example: " A'B " becomes " and
		// t.productCode='A''B'".
		String CurrentAda = ShellSDK.getInstance().getCurrentAda();
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		// Each result row is one customer from public, live CRM_ServiceRegister rows; events
		// joined by machineNum are counted per product WTS or ATS, and a machine with no matching
		// event adds 0 to both. The placeholders bind in order: owner ada for events, the
		// TimeHelper value compared with startDate formatted as year-month-day, then owner ada for
		// the register.
		List<QueryResult> result = customerDao.execQuerySQL(sql, CurrentAda,TimeHelper.getDifferentYear(1),CurrentAda);
		for(int i = 0;i < result.size();i++){
			// Each QueryResult becomes its column-name-to-value map, keyed by the SQL aliases such
			// as WTS_Count.
			list.add(result.get(i).getNameValueMap());
		}
		return list;
	}
	/**
	 * 获取手机联系人，用于手机导入
	 * 
	 */
	public Map<String, List<Customer>> getPhoneContacts(String searchName) {
		// Reads display name and number from the phone data rows, which hold one row per phone
		// number, so a contact with two numbers appears twice; a non-empty searchName adds a LIKE
		// filter on the display name.
		Map<String, List<Customer>> customerIndexMap = new HashMap<String, List<Customer>>();
		int id = 0;
		ContentResolver cr = context.getContentResolver();
		Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		String selection = null;
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(searchName)) {
			selection = String.format(" %s like ? ", ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			selectionArgs = new String[] { "%" + searchName + "%" };
		}
		Cursor cursor = cr.query(phoneUri,projection,selection,selectionArgs, null);
		
        if (cursor != null) {
            Customer phoneContact = null;
            List<Customer> customerList = new ArrayList<Customer>();
            while (cursor.moveToNext()) {
            	phoneContact = new Customer();
                id++;
                // Terminal ids are the row positions 1, 2, 3 of this call, not UUIDs, and restart
                // at 1 on each call.
                phoneContact.setTerminalId(String.valueOf(id));// id
                phoneContact.setName(cursor.getString(0));
                phoneContact.setPhoneNum(cursor.getString(1));
                phoneContact.setStatus(1);
                phoneContact.setIsUpdate(0);
                // The index key is the pinyin result when Constants.ZM contains it, else "#"; the
                // contacts are then grouped and sorted the same way as stored customers.
                String shortName = HzPyUtil.toPinYin(phoneContact.getName());
                if (Constants.ZM.contains(shortName)) {
                	phoneContact.setIndexs(shortName);
                } else {
                	phoneContact.setIndexs("#");
                }
                phoneContact.setOwnerAda(ShellSDK.getInstance().getCurrentAda());
                customerList.add(phoneContact);
            }
            cursor.close();
            customerIndexMap = getCustomerIndexMap(customerList);
        }
        // A null cursor leaves the empty HashMap, so an empty sorted map is returned.
        return mapSortByKey(customerIndexMap);
    }


	/**
	 * 导入客户，默认“待跟进顾客”分组
	 * @param customerList
	 */
	public void importCustomer(final ArrayList<Customer> customerList) {
		
		// Returns without writing anything when the list is null or empty.
		if(customerList == null ||customerList.size() == 0 ){
			return ;
		}
		//首先获取系统分组
		CustomerCategory category = getSystemCategory("待跟进顾客");
		
		// Also returns without writing when the current owner has no live system category with
		// this name, so no customer is imported without its default category.
		if(category == null ){
			return ;
		}
		
		final String ownerAda = ShellSDK.getInstance().getCurrentAda();
		
		// All dependent rows are built before the transaction starts; the transaction then only
		// performs six batch inserts.
		final List<CustomerRelation> listRelation = new ArrayList<>();
		final List<CustomerInteractive> list_ci = new ArrayList<>();
		final List<CustomerTimeLine> list_tl = new ArrayList<>();
		final List<PictureInfo> list_pic = new ArrayList<>();
		final List<CustomerRelation> list_cr = new ArrayList<>();
		
		// Per customer this mirrors createCustomer: a type-1 relation to the system category
		// carrying its server id, a type-99 interaction, an addNewCustomer time line, an empty
		// PictureInfo and a type-3 relation between those two.
		for(Customer customer : customerList){
			
			//添加默认分组的关系
			CustomerRelation relation = new CustomerRelation();
			relation.setIsUpdate(0);
			// The customers' own terminal ids are used as given, so they must be set before
			// import; their status and isUpdate are not changed here.
			relation.setObjTerminalId(customer.getTerminalId());
			relation.setOwnerAda(ownerAda);
			relation.setRelateObjTerminalId(category.getTerminalId());
			relation.setRelateObjServerId(category.getServerId());
			relation.setRelationType(1);
			relation.setStatus(1);
			relation.setTerminalCreateDate(new Date());
			relation.setTerminalId(Utils.getUUID());
			
			listRelation.add(relation);
			
			// 顾客互动
			CustomerInteractive interactive = new CustomerInteractive();
			interactive.setCareDate(new Date());
			interactive.setCustomerTerminalId(customer.getTerminalId());
			interactive.setIsUpdate(0);
			interactive.setOwnerAda(ownerAda);
			interactive.setStatus(1);
			interactive.setTerminalCreateDate(new Date());
			interactive.setTerminalId(Utils.getUUID());
			interactive.setType(99);
			list_ci.add(interactive);

			// 新建顾客时间线
			String timeLineTerminalId = Utils.getUUID();
			CustomerTimeLine line = new CustomerTimeLine();
			line.setContent(context.getString(R.string.addNewCustomer));
			line.setCustomerTerminalId(customer.getTerminalId());
			line.setIsUpdate(0);
			line.setLineDate(new Date());
			line.setOwnerAda(ownerAda);
			line.setStatus(1);
			line.setTerminalCreateDate(new Date());
			line.setTerminalId(timeLineTerminalId);
			list_tl.add(line);
			
			// 顾客时间线图片
			String timeLinePictureTerminalId = Utils.getUUID();
			PictureInfo info = new PictureInfo();
			info.setIsUpdate(0);
			info.setOwnerAda(ownerAda);
			info.setStatus(1);
			info.setTerminalCreateDate(new Date());
			info.setTerminalId(timeLinePictureTerminalId);
			list_pic.add(info);
			
			CustomerRelation relation1 = new CustomerRelation();
			relation1.setIsUpdate(0);
			relation1.setObjTerminalId(timeLineTerminalId);
			relation1.setOwnerAda(ownerAda);
			relation1.setRelateObjTerminalId(timeLinePictureTerminalId);
			relation1.setRelationType(3);
			relation1.setStatus(1);
			relation1.setTerminalId(Utils.getUUID());
			relation1.setTerminalCreateDate(new Date());
			list_cr.add(relation1);
		}
		
		GenericDao.DBTransction dbTransction = new GenericDao.DBTransction(new GenericDao.DBTransctionInterface() {
			
			@Override
			public void onTransction() {
				//对顾客 ， 顾客 和分组的关系，两个时间线数据写库
				customerDao.batchInsert(customerList);
				relationDao.batchInsert(listRelation);
				interactiveDao.batchInsert(list_ci);
				timeLineDao.batchInsert(list_tl);
				pictureInfoDao.batchInsert(list_pic);
				relationDao.batchInsert(list_cr);
				
			}
		});
		dbTransction.process();
	}
}
