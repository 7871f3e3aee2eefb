/*
 * Manages the current owner's customer tags; each tag row carries a customerTerminalId, so tags
 * are stored per customer. findAll groups stored rows by name, ranks the names by use count, and
 * appends an unsaved placeholder for each predefined name from R.array.tags that has no row.
 * findSystemTags returns those predefined names alone. Deletion removes unsynced rows and marks
 * synced ones -1.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.R;
import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.Utils;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerTag;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomerTagManager extends BaseComponent {

	/**
	 * Used both to build the DAO and to read the R.array.tags resource, so it must be initialized
	 * first.
	 */
	private Context context = ShellSDK.getInstance().getCurrentContext();

	private IBaseDao<CustomerTag> customerTagDao = DaoFactory.createGenericDao(context, CustomerTag.class);

	/**
	 * 创建顾客标签
	 * 
	 * @param tag
	 */
	public CustomerTag create(CustomerTag tag) {
		// Inserted as given; nothing is defaulted.
		customerTagDao.insert(tag);
		return tag;
	}

	/**
	 * 删除顾客的标签，如果标签在服务器不存在则删除，如果存在，将其状态置为无效
	 * 
	 * @param customer
	 */
	public void deleteWithCustomer(Customer customer) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// Only the customer's live tags are visited.
		List<CustomerTag> tags = findByCustomer(customer);
		Iterator<CustomerTag> iterator = tags.iterator();
		while (iterator.hasNext()) {
			CustomerTag customerTag = iterator.next();
			String customerTagServerID = customerTag.getServerId();
			// 1.1、判断customerTerminalId是否存在于服务器
			String customerTagTerminalId = customerTag.getTerminalId();

			// No serverId means the tag never reached the server, so the row is removed; otherwise
			// it is marked -1 and isUpdate is set to 0.
			if (StringHelper.isEmpty(customerTagServerID)) {// 表示在服务器不存在删除
				customerTagDao.delete("terminalId = ? and ownerAda = ?", customerTagTerminalId, ownerID);
			} else {
				customerTag.setStatus(-1);
				customerTag.setIsUpdate(0);
				customerTagDao.update(customerTag, "terminalId = ? and ownerAda = ?", customerTagTerminalId, ownerID);
			}

		}
	}

	/**
	 * 查找所有tag
	 * 
	 * @return
	 */
	public List<CustomerTag> findAllTag() {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// No status filter, so tags marked -1 are returned too.
		return customerTagDao.queryByCondition("ownerAda = ?", ownerID);
	}

	/**
	 * 查找所有tag，按使用次数排序，缺少的预定义tag追加在后面
	 * 
	 * @return
	 */
	public List<CustomerTag> findAll() {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// count(name) is aliased as sum so that the grouping by name below can be ordered on it.
		String[] projection = new String[] { "count(name) as sum", "*" };

		// One row per distinct name, most used first, soft-deleted rows counted too: stored names
		// A, A, B give A (sum 2) then B (sum 1).
		List<CustomerTag> customerTags = customerTagDao.queryByCondition(projection, "ownerAda = ?", "name", null,
				"sum desc", new String[]{ownerID});

		String[] tagTypes = context.getResources().getStringArray(R.array.tags);
		// With no stored tags, the list holds the predefined names in resource order.
		if (customerTags == null || customerTags.isEmpty()) {
			if (customerTags == null) {
				customerTags = new ArrayList<CustomerTag>();
			}
			for (String string : tagTypes) {
				addDefaultCutomerTag(customerTags, string);
			}
		} else {

			// Each predefined name is looked for among the stored names with an exact,
			// case-sensitive equals; missing ones are appended after all stored tags, in resource
			// order.
			for (String string : tagTypes) {
				boolean needAddDefaultCutomer = true;
				Iterator<CustomerTag> iterator2 = customerTags.iterator();
				while (iterator2.hasNext()) {
					CustomerTag customerTag = iterator2.next();
					// 翻译名称和服务器名称相对应
					if (string.equals(customerTag.getName())) {
						needAddDefaultCutomer = false;
						break;
					}
				}
				if (needAddDefaultCutomer) {

					addDefaultCutomerTag(customerTags, string);
				}
			}
		}

		return customerTags;
	}

	/**
	 * 查找顾客可见预定义分类
	 * 
	 * @return
	 */
	public List<CustomerTag> findSystemTags() {

		// Returns new objects that carry only a name: no terminalId, no owner, and nothing stored.
		String[] tagNames = context.getResources().getStringArray(R.array.tags);

		List<CustomerTag> customerTags = new ArrayList<CustomerTag>();
		for (String string : tagNames) {
			CustomerTag customerTag = new CustomerTag();

			customerTag.setName(string);

			customerTags.add(customerTag);

		}
		return customerTags;
	}

	/**
	 * 为此名字创建默认的tag并加入列表
	 * 
	 * @param customerTags
	 * @param defaultName
	 */
	private void addDefaultCutomerTag(List<CustomerTag> customerTags, String defaultName) {
		CustomerTag defaultCustomerTag = new CustomerTag();
		defaultCustomerTag.setName(defaultName);

		// A new UUID on every call, so a placeholder's terminalId differs between calls; the tag
		// is not inserted.
		String id =Utils.getUUID();
		defaultCustomerTag.setTerminalId(id);

		customerTags.add(defaultCustomerTag);
	}

	/**
	 * 根据名字查询Tag
	 * 
	 * @param name
	 */
	public CustomerTag findByName(String name) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		String[] selectionArgs = new String[] { name, ownerID };
		// Looks only at live tags; since rows are per customer, several may share a name.
		return customerTagDao.queryByUniqueProperty("name = ? and ownerAda = ? and status <> -1", selectionArgs);
	}

	/**
	 * 根据terminalID查询Tag
	 * 
	 * @param terminalID
	 * @return
	 */
	public CustomerTag findByTerminalID(String terminalID) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		String[] selectionArgs = new String[] { terminalID, ownerID };
		return customerTagDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", selectionArgs);
	}

	/**
	 * 根据顾客查询标签
	 * 
	 * @param customer
	 * @return
	 */
	public List<CustomerTag> findByCustomer(Customer customer) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// customer must be non-null; only its terminalId is used.
		String[] selectionArgs = new String[] { customer.getTerminalId(), ownerID };
		return customerTagDao.queryByCondition("customerTerminalId = ? and ownerAda = ? and status <> -1", selectionArgs);
	}
}
