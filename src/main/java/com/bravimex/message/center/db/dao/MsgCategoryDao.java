/*
 * Reads the message category table and combines each category with figures from the message table.
 * getCategoryInfo runs one raw query that counts, for the current user, the unread messages per
 * category. It then asks MessageDao for the newest message of each category row. cleanTable
 * empties the category table, and queryById looks up one category by templateTypeId.
 */
package com.bravimex.message.center.db.dao;

import android.content.Context;
import android.database.Cursor;

import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.MsgCategory;
import com.bravimex.message.center.entity.MsgCategoryDto;
import com.bravimex.message.center.manager.ConfigManager;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MsgCategoryDao extends MsgDao {
	public static Class tClass = MsgCategory.class;
	private String tableName = "MESSAGE_CATEGORY";

	/**
	 * A separate MessageDao used only to attach the latest message to each category row.
	 */
	private MessageDao messageDao;

	public MsgCategoryDao(Context context) {
		super(context, tClass);

		messageDao = new MessageDao(context);
	}

	/**
	 * Not scoped by user. Returns the first category with that templateTypeId, or null when none
	 * matches or the query fails.
	 */
	public MsgCategory queryById(String templateTypeId) {
		QueryBuilder<MsgCategory, String> queryBuilder = dao.queryBuilder();
		try {
			List<MsgCategory> list = queryBuilder.where()
					.eq("templateTypeId", templateTypeId).query();
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<MsgCategoryDto> getCategoryInfo() {
		List<MsgCategoryDto> list = new ArrayList<MsgCategoryDto>();
		StringBuilder sql = new StringBuilder();
		// Column 6 is a correlated subquery counting MESSAGE rows t2 with the same templateTypeId,
		// isRead 0 and the bound userId. A category with no unread messages therefore gets 0, not
		// a missing row.
		sql.append("select ").append("templateTypeId").append(",")
				.append("type").append(",")
				.append("url").append(",")
				.append("status").append(",")
				.append("createTime").append(",")
				.append("updateTime").append(",")
				.append("(select count(t2.").append("templateTypeId").append(") from ").append("MESSAGE").append(" t2")
				.append(" where t1.").append("templateTypeId").append(" = t2.").append("templateTypeId")
				.append(" and ").append("isRead").append(" = 0 and ").append("userId").append(" = ?")
				.append(")").append(" from ").append(tableName).append(" t1 ");
		String userId = SingleInstanceEngine.getInstance()
				.getComponent(ConfigManager.class).getUserId();
		Cursor cursor = getDb()
				.rawQuery(sql.toString(), new String[] { userId });
		// Every cursor row costs one extra MessageDao query in getLatestMsg, so N categories run
		// N+1 queries.
		if (cursor.moveToFirst()) {
			MsgCategoryDto mdto = getLatestMsg(cursor);

			list.add(mdto);
		}
		while (cursor.moveToNext()) {
			MsgCategoryDto mdto = getLatestMsg(cursor);

			list.add(mdto);
		}

		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	private MsgCategoryDto getLatestMsg(Cursor cursor) {
		MsgCategoryDto mdto = getFromCursor(cursor);

		if (mdto != null) {
			MessageEntity message = messageDao.queryLatestMsg(mdto.templateTypeId);

			mdto.msg = message;
		}
		return mdto;
	}

	/**
	 * Returns the value from executeRawNoArgs, or -1 if the delete failed.
	 */
	public int cleanTable() {
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ").append(tableName);
		int res = -1;
		try {
			res = dao.executeRawNoArgs(sql.toString());

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Column indexes follow the select list built in getCategoryInfo, with index 6 being the
	 * unread count.
	 */
	private MsgCategoryDto getFromCursor(Cursor cursor) {
		MsgCategoryDto mdto = new MsgCategoryDto();
		mdto.setTemplateTypeId(cursor.getString(0));
		mdto.setType(cursor.getString(1));
		mdto.setUrl(cursor.getString(2));
		mdto.setStatus(cursor.getInt(3));
		mdto.setCreateTime(cursor.getLong(4));
		mdto.setUpdateTime(cursor.getLong(5));
		mdto.unreadCount = cursor.getInt(6);
		return mdto;
	}
}
