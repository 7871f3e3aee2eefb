/*
 * Reads, deletes and updates message rows for the user id that ConfigManager currently reports,
 * and all but one of its methods add that user to their condition. It uses three access paths:
 * ORMLite builders on the inherited dao, raw SQL through dao.queryRaw, and Android SQLiteDatabase
 * calls through getDb(). On SQLException most methods print the trace and return a marker value
 * (null, 0, -1 or an empty list), so callers must handle those instead of an exception. Paging and
 * category methods combine the category tree from ThreeLevelMsgCategoryBusiness with message
 * queries and fill in level-2 category fields on the results.
 */
package com.bravimex.message.center.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.bravimex.message.center.business.ThreeLevelMsgCategoryBusiness;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.ThreeLevelMsgCategory;
import com.bravimex.message.center.manager.ConfigManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

public class MessageDao extends MsgDao {

	private static Class tClazz = MessageEntity.class;
	private ConfigManager configManager;
	/**
	 * The raw SQL strings and the SQLiteDatabase update calls use this name directly, so it has to
	 * match the table that the inherited dao maps MessageEntity to.
	 */
	private String tableName = "MESSAGE";

	/**
	 * Only the ConfigManager component is kept. getUserId() is called again in each query, so
	 * every query uses whichever user is current at call time.
	 */
	public MessageDao(Context context) {
		super(context, tClazz);
		configManager = SingleInstanceEngine.getInstance().getComponent(
				ConfigManager.class);
	}

	/**
	 * Matches both msgId and the current user, so another user's message with the same id gives
	 * null. Null is also returned when the query fails.
	 */
	public MessageEntity queryById(long msgId) {
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder();
		try {
			List<MessageEntity> list = queryBuilder.where()
					.eq("msgId", msgId).and()
					.eq("userId", configManager.getUserId())
					.query();
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public MessageEntity queryByTaskId(String taskId) {
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder();
		try {
			List<MessageEntity> list = queryBuilder.where()
					.eq("taskId", taskId).and()
					.eq("userId", configManager.getUserId())
					.query();
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns null both for no rows and on failure, never an empty list, so callers must
	 * null-check before iterating.
	 */
	public List<MessageEntity> queryByUserId() {
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder();
		try {
			List<MessageEntity> list = queryBuilder.where()
					.eq("userId", configManager.getUserId()).and()
					.eq("isRevocation", 0).query();
			if (list.size() > 0) {
				return list;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike queryByUserId, an empty result comes back as an empty list. Null here means only that
	 * the query failed.
	 */
	public List<MessageEntity> queryUnReadMsgList() {
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder();
		try {
			List<MessageEntity> list = queryBuilder.where()
					.eq("userId", configManager.getUserId()).and()
					.eq("isRead", 0).and()
					.eq("isRevocation", 0).query();
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<MessageEntity> queryUnReadMsgListByCategory(
			String templateTypeId) {
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder();
		try {
			List<MessageEntity> list = queryBuilder.where()
					.eq("userId", configManager.getUserId()).and()
					.eq("isRead", 0).and()
					.eq("templateTypeId", templateTypeId).and()
					.eq("isRevocation", 0).query();
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<MessageEntity> queryReadedMsgList() {
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder();
		try {
			List<MessageEntity> list = queryBuilder.where()
					.eq("userId", configManager.getUserId()).and()
					.eq("isRead", 1).and()
					.eq("isRevocation", 0).query();
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Counts by loading every matching entity and taking the list size, so the cost grows with the
	 * number of unread messages. Failure reads as 0.
	 */
	public int queryUnReadMsgAmount() {
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder();

		try {
			List<MessageEntity> list = queryBuilder
					.where()
					.eq("userId", configManager.getUserId())
					.and()
					.eq("isRead", 0)
					.and()
					.eq("isRevocation", 0).query();
			return list == null ? 0 : list.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Raw query whose rows come back as string arrays. Column 0 is msgId, parsed to Long. The
	 * condition has no isRevocation term, so revoked unread messages are included here.
	 */
	public List<Long> queryUnReadMsgAmountIdList() {
		List<Long> msgIdList = new ArrayList<Long>();

		try {
			String userId = configManager.getUserId();
			String sql = "SELECT " + "msgId" + " FROM " + tableName
					+ " WHERE " + "userId" + "=? and "
					+ "isRead" + "=0";
			GenericRawResults<String[]> rawResults = dao.queryRaw(sql, userId);
			List<String[]> results = rawResults.getResults();
			if (results != null && results.size() > 0) {
				for (String[] result : results) {
					if (result.length > 0) {
						// A value that Long.valueOf cannot parse throws and is caught below, so
						// the ids parsed before it are still returned.
						msgIdList.add(Long.valueOf(result[0]));
					}
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return msgIdList;
	}

	/**
	 * Sorts the user's rows by msgId descending and takes the first. Returns 0 when the user has
	 * no messages and -1 when the query fails, so callers can tell an empty table from an error.
	 */
	public long queryMaxId() {
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder().orderBy(
				"msgId", false);
		try {
			List<MessageEntity> list = queryBuilder.where()
					.eq("userId", configManager.getUserId())
					.query();
			if (list.size() > 0) {
				return list.get(0).getMsgId();
			} else {
				return 0L;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1L;
	}

	/**
	 * Same pattern as queryMaxId, but over collected rows only (isCollect=1), sorted by
	 * collectTime. Returns 0 for none and -1 on failure.
	 */
	public long queryLastCollectTime() {
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder().orderBy(
				"collectTime", false);
		try {
			List<MessageEntity> list = queryBuilder.where()
					.eq("userId", configManager.getUserId()).and()
					.eq("isCollect", 1).query();
			if (list.size() > 0) {
				return list.get(0).collectTime;
			} else {
				return 0L;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1L;
	}

	/**
	 * Returns the highest-msgId message in one category, whatever its isRevocation value, or null.
	 * MsgCategoryDao calls this once per category row.
	 */
	public MessageEntity queryLatestMsg(String templateTypeId) {
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder().orderBy(
				"msgId", false);

		try {
			List<MessageEntity> list = queryBuilder.where()
					.eq("userId", configManager.getUserId()).and()
					.eq("templateTypeId", templateTypeId)
					.query();
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns the number of rows removed: 0 if the id is not the current user's, -1 on failure.
	 */
	public int deleteById(long msgId) {
		DeleteBuilder<MessageEntity, Long> deleteBuilder = dao.deleteBuilder();
		try {
			deleteBuilder.where().eq("msgId", msgId)
					.and()
					.eq("userId", configManager.getUserId());
			int count = deleteBuilder.delete();

			return count;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Runs every deleteById inside one ORMLite batch. The returned count is the list size, not the
	 * rows actually deleted, because deleteById handles its own SQLException. -1 means a null list
	 * or an exception escaping the batch.
	 */
	public int deleteByIds(final List<Long> msgIds) {
		if (msgIds == null) {
			return -1;
		}
		int count = msgIds.size();
		try {
			dao.callBatchTasks(new Callable<Object>() {
				public Object call() throws Exception {
					for (int i = 0; i < msgIds.size(); i++) {
						deleteById(msgIds.get(i));
					}
					return null;
				}
			});

		} catch (Exception e) {
			count = -1;
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Sets isRead=1 on one message of the current user and returns the SQLiteDatabase row count,
	 * which is 0 when no row matched.
	 */
	public int updateReadStatus(long msgId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isRead", 1);
		SQLiteDatabase db = getDb();
		int result = db.update(tableName, contentValues, "userId=? and "
				+ "msgId" + "=?", new String[] {
				configManager.getUserId(), String.valueOf(msgId) });
		return result;
	}

	/**
	 * Marks only unread rows, so the returned count is the number of messages that changed state.
	 * For example, 3 unread rows in the category give 3.
	 */
	public int updateReadStatus(String templateTypeId) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isRead", 1);
		SQLiteDatabase db = getDb();
		int result = 0;
		StringBuilder sql = new StringBuilder();
		sql.append("userId=? and ").append("isRead").append("=0");
		String where = null;
		String[] values = null;
		// "-1" stands for all categories
		if (TextUtils.isEmpty(templateTypeId)
				|| templateTypeId.equals("-1")) {
			where = sql.toString();
			values = new String[] { configManager.getUserId() };
		} else {
			where = sql.append(" and ").append("templateTypeId")
					.append("=?").toString();
			values = new String[] { configManager.getUserId(), templateTypeId };
		}
		result = db.update(tableName, contentValues, where, values);

		return result;
	}

	/**
	 * Marks every unread message of the current user as read in one UPDATE.
	 */
	public int updateReadStatus() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isRead", 1);
		SQLiteDatabase db = getDb();
		int result = db.update(tableName, contentValues, "userId=? and "
				+ "isRead" + "=0", new String[] { configManager
				.getUserId() });
		return result;
	}

	/**
	 * Returns 1 for a null or empty list without touching the database, 1 after a committed loop,
	 * and -1 if any update threw. Each id goes through updateReadStatus(long) inside one
	 * transaction on the database field.
	 */
	public int updateReadStatus(List<Long> msgIds) {
		if (msgIds == null || msgIds.size() == 0) {
			return 1;
		}
		int result = 1;
		database.beginTransaction();
		try {
			for (Long msgId : msgIds) {
				updateReadStatus(msgId);
			}
			database.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block below still ends the transaction begun above on this early
			// return.
			return -1;
		} finally {
			database.endTransaction();
		}
		return result;
	}

	/**
	 * Builds raw SQL whose sixteen selected columns must stay in the order that
	 * getEntityFromCursor reads by index.
	 */
	public List<MessageEntity> queryByPage1(String templateTypeId,long maxMsgId,
			int pageSize) {
		SQLiteDatabase db = getDb();
		StringBuilder sql = new StringBuilder();
		sql.append("select msgId,msgType,templateTypeId,msgTitle,userId,msgSummary,url,createDate,isRead,isDelivery,videoUrl,picUrl,taskId,custom,phoneUrl,padUrl from ").append(tableName)
				.append(" where ");
		// Only a positive maxMsgId adds the strict bound. 0 or any negative value starts from the
		// newest message. The number is appended to the SQL text, not bound as a parameter.
		if (maxMsgId > 0) {
			sql.append("msgId").append(" < ").append(maxMsgId).append(" and ");
		}
		sql.append("userId").append(" = ? ");
		String param[] = null;
		// "-1" stands for all categories
		if (TextUtils.isEmpty(templateTypeId)
				|| templateTypeId.equals("-1")) {
			param = new String[] { configManager.getUserId() };
		} else {
			param = new String[] { configManager.getUserId(),String.valueOf(templateTypeId) };
			sql.append("and ").append("templateTypeId").append(" = ? ");
		}		
		sql.append("order by ").append("msgId").append(" DESC");
		// The offset is fixed at 0, so paging relies on the msgId bound: pass the smallest msgId
		// of the previous page to get the next one.
		int offset = 0;
		sql.append(" limit ").append(String.valueOf(offset)).append(",")
				.append(String.valueOf(pageSize));
		Cursor cursor = db.rawQuery(sql.toString(), param);
		return getMessageFromCursor(cursor);
	}
	
	/**
	 * Unlike queryByPage1, this orders by createDate rather than msgId, uses an inclusive msgId
	 * bound, and always filters by templateTypeId and excludes revoked rows. Failure gives an
	 * empty list.
	 */
	public List<MessageEntity> queryByPage(String templateTypeId,long maxMsgId,int size){
		List<MessageEntity> list = new ArrayList<MessageEntity>();
		
		try {
			QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder().limit(Long.valueOf(size)).orderBy("createDate", false);
			Where<MessageEntity, Long> where = queryBuilder.where().eq("userId", configManager.getUserId())
					.and()
					.eq("templateTypeId", templateTypeId)
					.and()
					.eq("isRevocation", 0);
			// -1 is the marker for "no upper bound". Any other value, including 0, adds msgId <=
			// maxMsgId.
			if (maxMsgId != -1) {
				where.and().le("msgId", maxMsgId);
			}
			
			List<MessageEntity> tmp = where.query();
			if (tmp != null && tmp.size() > 0) {
				list.addAll(tmp);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		
		return list;
	}

	public void distinctData() {

	}

	/**
	 * Scans the user's non-revoked messages in query order and returns true on the first msgId
	 * seen twice. An empty or null result returns false.
	 */
	public boolean isNeedDistinct() {
		List<Long> ids = new ArrayList<Long>();
		List<MessageEntity> lists = queryByUserId();
		if (lists != null && lists.size() > 0) {
			for (MessageEntity item : lists) {
				Long id = item.msgId;
				if (ids.contains(id)) {
					return true;
				}
				ids.add(id);
			}
		}
		return false;
	}

	/**
	 * The only query here with no userId condition, so it returns undelivered ids across all
	 * users' rows.
	 */
	public List<Long> getNeedDeliveryList() {

		String sql = "select " + "msgId" + " from " + tableName
				+ " where " + "isDelivery" + " = 0";
		SQLiteDatabase db = getDb();
		Cursor cursor = db.rawQuery(sql, null);
		List<Long> msgList = new ArrayList<Long>();
		while (cursor.moveToNext()) {
			Long msgId = cursor.getLong(0);
			if (msgId != null) {
				msgList.add(msgId);
			}
		}
		cursor.close();

		return msgList;
	}

	/**
	 * Loads the non-revoked messages of category "58", newest msgId first, and passes them to
	 * filterLatestSmartMessage. Failure returns null rather than an empty list.
	 */
	public List<MessageEntity> getLatestSmartMsg() {
		List<MessageEntity> list = null;
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder().orderBy(
				"msgId", false);
		try {
			list = queryBuilder
					.where()
					.eq("userId", configManager.getUserId())
					.and()
					.eq("templateTypeId", "58")
					.and()
					.eq("isRevocation", 0)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
		return filterLatestSmartMessage(list);
	}

	/**
	 * Keeps the first message and adds the second only when its createDate is close to the first.
	 * The result therefore holds zero, one or two entries.
	 */
	private List<MessageEntity> filterLatestSmartMessage(
			List<MessageEntity> list) {
		List<MessageEntity> listRes = new ArrayList<MessageEntity>();
		if (list != null && list.size() > 0) {
			int size = list.size();
			if (size > 0 && size < 2) {
				listRes.add(list.get(0));
			} else {
				MessageEntity msg0 = list.get(0);
				MessageEntity msg1 = list.get(1);
				listRes.add(0, msg0);
				long lastTime = msg0.createDate - msg1.createDate;
				if (lastTime < 0) {
					Log.i("MessageCenter",
							"sort error for get Smart assistant message");
				}
				// Example: createDate values 10,000,000 and 7,000,000 give lastTime 3,000,000,
				// which is within 3,600,000, so both are kept. A negative lastTime is logged above
				// and still passes this test.
				if (lastTime == 0 || lastTime <= 1000 * 60 * 60) {
					listRes.add(1, msg1);
				}
			}
		}
		return listRes;
	}

	/**
	 * moveToFirst reads row 0 and the following moveToNext loop reads the rest, so every row is
	 * converted in cursor order. The cursor is closed here, so callers must not reuse it.
	 */
	private List<MessageEntity> getMessageFromCursor(Cursor cursor) {
		List<MessageEntity> msgList = new ArrayList<MessageEntity>();
		if (cursor.moveToFirst()) {
			MessageEntity entity = getEntityFromCursor(cursor);

			msgList.add(entity);
		}
		while (cursor.moveToNext()) {
			MessageEntity entity = getEntityFromCursor(cursor);

			msgList.add(entity);
		}

		if (cursor != null) {
			cursor.close();
		}

		return msgList;
	}

	/**
	 * Reads by column index, so it only fits cursors built with queryByPage1's select list.
	 */
	private MessageEntity getEntityFromCursor(Cursor cursor) {

		MessageEntity entity = new MessageEntity();

		entity.setMsgId(cursor.getLong(0));
		entity.setMsgType(cursor.getInt(1));
		entity.setTempldateTypeId(cursor.getString(2));
		entity.setMsgTitle(cursor.getString(3));
		entity.setUserId(cursor.getString(4));
		entity.setMsgSummary(cursor.getString(5));
		entity.setUrl(cursor.getString(6));
		entity.setCreateDate(cursor.getLong(7));
		entity.setIsRead(cursor.getInt(8));
		entity.isDelivery = cursor.getInt(9);
		entity.videoUrl = cursor.getString(10);
		entity.picUrl = cursor.getString(11);
		entity.taskId = cursor.getString(12);
		entity.custom = cursor.getString(13);
		entity.phoneUrl = cursor.getString(14);
		entity.padUrl = cursor.getString(15);
		return entity;
	}

	/**
	 * Passes -1 for the bound, the size and the read filter, and 1 for isTopping. The result is
	 * every pinned, non-revoked message of the category tree, with no limit.
	 */
	public List<MessageEntity> getTopMessageByFirstCategoryCode(String categoryCode) {
		return getMessagesByFirstCategoryCode(categoryCode, -1, -1, 1, -1);
	}
	
	/**
	 * Collects the given code plus its children and grandchildren from
	 * ThreeLevelMsgCategoryBusiness, then queries messages whose templateTypeId is any of those
	 * codes. -1 disables the maxMsgId, isTopping and isRead filters, and size <= 0 means no limit.
	 * Returns null if the query fails.
	 */
	public List<MessageEntity> getMessagesByFirstCategoryCode(String categoryCode,long maxMsgId,int size,int isTopping,int isRead){
		List<ThreeLevelMsgCategory> mcList = new ArrayList<ThreeLevelMsgCategory>();//存储所有子分类信息
		List<ThreeLevelMsgCategory> lvl2List = new ArrayList<ThreeLevelMsgCategory>();//存储二级分类信息
		List<ThreeLevelMsgCategory> lvl3List = new ArrayList<ThreeLevelMsgCategory>();//三级分类信息
		Map<String, ThreeLevelMsgCategory> mcMap = new WeakHashMap<String, ThreeLevelMsgCategory>();//子分类code-分类对应map
		List<String> mcIdList = new ArrayList<String>();//存储code
		mcIdList.add(categoryCode);
		ThreeLevelMsgCategoryBusiness mcBusiness = new ThreeLevelMsgCategoryBusiness(context);
		lvl2List.addAll(mcBusiness.getCategoriesByParentId(categoryCode));
		if (lvl2List.size() != 0) {
			for (ThreeLevelMsgCategory categoryDto : lvl2List) {
				lvl3List.addAll(mcBusiness.getCategoriesByParentId(categoryDto.categoryCode));
			}
		}
		mcList.addAll(lvl2List);
		mcList.addAll(lvl3List);
		// The root code is added to mcIdList but never to mcMap, so messages filed directly under
		// the root match the query yet get no level-2 fields.
		for (ThreeLevelMsgCategory categoryDto : mcList) {
			mcIdList.add(categoryDto.categoryCode);
			mcMap.put(categoryDto.categoryCode, categoryDto);
		}
		List<MessageEntity> list = null;
		try {
			QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder().orderBy("createDate", false);
			if (size > 0) {
				queryBuilder.limit(Long.valueOf(size));
			}
			Where where = queryBuilder.where().eq("userId", configManager.getUserId())
					.and()
					.eq("isRevocation", 0);
			if (isTopping != -1) {
				where.and().eq("isTopping", isTopping);
			}
			if (isRead != -1) {
				where.and().eq("isRead", isRead);
			}
			where.and().in("templateTypeId", mcIdList);
			if (maxMsgId != -1) {
				where.and().le("msgId", maxMsgId);
			}
					
			list = where.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// For a level-3 message, its category's parentCode is a level-2 code found in mcMap, so
		// both code and name are set. For a level-2 message, parentCode is the root code, which is
		// absent from mcMap, so only level2_CategoryCode is set.
		if (list != null && list.size() != 0) {
			for (MessageEntity item : list) {
				ThreeLevelMsgCategory mt = mcMap.get(item.templateTypeId);
				if (mt == null) {
					continue;
				}
				item.level2_CategoryCode = mt.parentCode;
				ThreeLevelMsgCategory level2Category = mcMap.get(item.level2_CategoryCode);
				if (level2Category == null) {
					continue;
				} else {
					item.level2_name = level2Category.name;
				}
			}
			
		}
		
		return list;
	}
	
	/**
	 * Passes isRead 0 and no other filters. Copying into a new list hands the caller a mutable
	 * list it owns.
	 */
	public List<MessageEntity> queryUnReadMsgListByFirstCategoryCode(String categoryCode) {
		List<MessageEntity> resultList = new ArrayList<MessageEntity>();
		resultList.addAll(getMessagesByFirstCategoryCode(categoryCode, -1, -1, -1, 0));
		return resultList;
	}

	/**
	 * 获取 收藏消息列表
	 * */
	public List<MessageEntity> getCollectMsgListByMaxCollectTime(long maxCollectTime) {
		List<MessageEntity> list = null;
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder().orderBy(
				"msgId", false);
		try {
			// Returns collected messages whose collectTime is strictly greater than
			// maxCollectTime, newest msgId first. Null means the query failed.
			list = queryBuilder.where()
					.eq("userId", configManager.getUserId())
					.and().eq("isCollect", 1)
					.and().gt("collectTime", maxCollectTime)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * 获取 收藏消息列表
	 * */
	public List<MessageEntity> getCollectMsgListByLastMsgId(long lastMsgId) {
		List<MessageEntity> list = null;
		QueryBuilder<MessageEntity, Long> queryBuilder = dao.queryBuilder().orderBy(
				"msgId", false);
		try {
			// Same as the previous method but bounded by msgId: only ids strictly above lastMsgId
			// are returned.
			list = queryBuilder.where()
					.eq("userId", configManager.getUserId())
					.and().eq("isCollect", 1)
					.and().gt("msgId", lastMsgId)
					.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Writes the given status into isTopping for one message of the current user and returns the
	 * rows changed, 0 if none matched.
	 */
	public int updateTopStatus(long msgId, int status) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("isTopping", status);
		SQLiteDatabase db = getDb();
		int result = db.update(tableName, contentValues, "userId=? and "
				+ "msgId" + "=?", new String[] {
				configManager.getUserId(), String.valueOf(msgId) });
		return result;
	}
}
