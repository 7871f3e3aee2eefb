/*
 * Stores InitConfig entries through the inherited dao. It offers a full read ordered by index, a
 * first-match lookup by name, and saves of one entry or a whole list.
 */
package com.bravimex.hub.crm.iteration.db;

import android.content.Context;

import com.bravimex.hub.crm.iteration.entity.InitConfig;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class InitConfigDao extends CrmDao{
	
	private static Class clazz = InitConfig.class;

	public InitConfigDao(Context context) {
		super(context, clazz);
	}

	/**
	 * 查询数据并根据index升序排序
	 * @return
	 */
	public List<InitConfig> queryForAllOrderIndexAec() {
		try {
			QueryBuilder queryBuilder = dao.queryBuilder();
			// Sorts ascending on the index column; if the query fails or returns null, the method
			// falls back to a new empty list rather than null.
			queryBuilder.orderBy("index", true);
			List tmpList = queryBuilder.query();
			if(tmpList != null){
				return tmpList;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} 
		return new ArrayList<InitConfig>();
	}
	
	public InitConfig queryByName(String name) {
		QueryBuilder queryBuilder = dao.queryBuilder();
		InitConfig InitConfig = null;
		try {
			// Returns the first row whose name matches, or null when none matches or the query
			// throws.
			queryBuilder.where().eq("name", name);
			List tmp = queryBuilder.query();
			if (tmp!= null && tmp.size() > 0) {
				InitConfig = (InitConfig) tmp.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return InitConfig;
	}

	/**
	 * save InitConfig到数据库
	 * @param InitConfig
	 * @return
	 */
	public int save(InitConfig InitConfig) {
		return this.create(InitConfig);
	}
	
	public int save(List<InitConfig> list) {
		// Every existing row is deleted before inserting, so afterwards the stored set is the
		// given list; the returned count comes from create.
		this.delete(this.queryForAll());
		return this.create(list);
	}
}
