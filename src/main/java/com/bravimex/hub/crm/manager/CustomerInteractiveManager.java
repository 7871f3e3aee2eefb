/*
 * Stores and queries customer interactions for the current owner through one DAO. Reads skip rows
 * with status -1. Deletion removes rows that have no serverId and marks the others -1.
 * deleteWithCustomer applies that rule to each live interaction of one customer, found through
 * findByCustomer.
 */
package com.bravimex.hub.crm.manager;

import android.content.Context;

import com.bravimex.hub.crm.common.StringHelper;
import com.bravimex.hub.crm.common.TimeHelper;
import com.bravimex.hub.crm.engine.database.DaoFactory;
import com.bravimex.hub.crm.engine.database.IBaseDao;
import com.bravimex.hub.crm.model.Customer;
import com.bravimex.hub.crm.model.CustomerInteractive;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CustomerInteractiveManager extends BaseComponent {

	/**
	 * Must stay above interactiveDao, which reads it during its own initialization.
	 */
	private Context context = ShellSDK.getInstance().getCurrentContext();

	private IBaseDao<CustomerInteractive> interactiveDao = DaoFactory.createGenericDao(context, CustomerInteractive.class);

	/**
	 * 创建顾客互动
	 * 
	 * @param dataModel
	 */
	public CustomerInteractive create(CustomerInteractive dataModel) {
		// Inserted as passed; the caller supplies terminalId, ownerAda and status.
		interactiveDao.insert(dataModel);
		return dataModel;
	}

	/**
	 * 删除
	 * 
	 * @param dataModel
	 * @return
	 */
	public boolean deleteWithCustomerInteractive(CustomerInteractive dataModel) {
		// Matches on terminalId and owner; an unsynced row is removed, a synced one is marked -1
		// so the server learns of the deletion.
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		if (StringHelper.isEmpty(dataModel.getServerId())) {
			// Unlike the reads, this condition has no status filter, so a row that is already
			// marked -1 is matched too.
			return interactiveDao.delete("terminalId = ? and ownerAda = ?", dataModel.getTerminalId(), ownerID);
		}
		// Mutates the caller's object before writing it back.
		dataModel.setStatus(-1);
		dataModel.setIsUpdate(0);
		return interactiveDao.update(dataModel, "terminalId = ? and ownerAda = ?", dataModel.getTerminalId(), ownerID);
	}

	public boolean updateWithCustomerInteractive(CustomerInteractive dataModel) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		String customerTerminalId = dataModel.getTerminalId();
		// Only live rows are updated; the DAO's boolean result is returned as is.
		return interactiveDao.update(dataModel, "terminalId = ? and ownerAda = ? and status <> -1", customerTerminalId,
				ownerID);
	}

	/**
	 * 查找careDate早于TimeHelper.getDifferentDay(-7)的互动，按careDate排序
	 * 
	 * @return
	 */
	public List<CustomerInteractive> findAll() {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// The cutoff is a date string compared in SQL, so its format must match what strftime
		// produces.
		String date = TimeHelper.getDifferentDay(-7);
		
		String sortOrder="careDate";
		
		// Uses the six-argument query form (projection, selection, groupBy, having, orderBy, args)
		// with no projection or grouping; strftime reduces careDate to year-month-day, and the
		// strict < leaves out rows that fall on the cutoff day.
		return interactiveDao.queryByCondition(null, "ownerAda = ? and status <> -1 and strftime('%Y-%m-%d',careDate) < ?", null,
				null, sortOrder, new String[]{ownerID, date});
	}

	public List<CustomerInteractive> findByDate(Date date) {
		return new ArrayList<CustomerInteractive>();
	}

	/**
	 * 根据terminalID查询互动
	 * 
	 * @param terminalID
	 * @return
	 */
	public CustomerInteractive findByTerminalID(String terminalID) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		return interactiveDao.queryByUniqueProperty("terminalId = ? and ownerAda = ? and status <> -1", terminalID, ownerID);
	}

	/**
	 * 根据类型查询互动
	 * 
	 * @param type
	 * @return
	 */
	public List<CustomerInteractive> findByType(String type) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// type is passed as a string argument and compared directly with the type column.
		return interactiveDao.queryByCondition("type = ? and ownerAda = ? and status <> -1", type, ownerID);
	}

	/**
	 * 根据顾客查询互动
	 * 
	 * @param customer
	 * @return
	 */
	public List<CustomerInteractive> findByCustomer(Customer customer) {

		String ownerAda = ShellSDK.getInstance().getCurrentAda();
		// customer must be non-null; only its terminalId is used for the match.
		String[] selectionArgs = new String[] { customer.getTerminalId(), ownerAda };
		return interactiveDao.queryByCondition("customerTerminalId = ? and ownerAda = ? and status <> -1", selectionArgs);
	}

	/**
	 * 删除顾客的互动，如果互动在服务器不存在则删除，如果存在，将其状态置为无效
	 * 
	 * @param customer
	 */
	public void deleteWithCustomer(Customer customer) {
		String ownerID = ShellSDK.getInstance().getCurrentAda();
		// Goes through findByCustomer, so only live interactions are visited; the per-row rule
		// matches deleteWithCustomerInteractive.
		List<CustomerInteractive> dataModels = findByCustomer(customer);
		Iterator<CustomerInteractive> iterator = dataModels.iterator();
		while (iterator.hasNext()) {
			CustomerInteractive customerInteractive = iterator.next();
			String interactiveServerID = customerInteractive.getServerId();
			// 1.2、判断customerInteractive是否存在于服务器
			String interactiveTerminalId = customerInteractive.getTerminalId();
			if (StringHelper.isEmpty(interactiveServerID)) {
				interactiveDao.delete("terminalId = ? and ownerAda = ?", interactiveTerminalId, ownerID);
			} else {
				customerInteractive.setStatus(-1);
				customerInteractive.setIsUpdate(0);

				interactiveDao.update(customerInteractive, "terminalId = ? and ownerAda = ?", interactiveTerminalId,
						ownerID);
			}
		}
	}
}
