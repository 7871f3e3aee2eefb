/*
 * Maps one annotated model class to one table. SqlHelper turns models into ContentValues and query
 * rows back into models. Every instance shares one static DBUtils, created from the first Context
 * given to a constructor or to init; the static raw-SQL helpers and DBTransction need it to exist
 * first. The primary key name is learned only in createTable, so insertOrUpdate without explicit
 * columns calls createTable to obtain it. Upserts look for an existing row using the model's own
 * column values, then insert or update.
 */
package com.bravimex.hub.crm.engine.database;

import android.content.ContentValues;
import android.content.Context;

import com.bravimex.hub.crm.config.Environment;
import com.bravimex.hub.crm.engine.database.annotation.Table;
import com.bravimex.hub.crm.engine.database.orm.Converter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GenericDao<T> implements IBaseDao<T>{
	/**
	 * Static, so all DAOs and static helpers share it; it stays null until a constructor or init
	 * runs.
	 */
	private static DBUtils dbUtils;
	private Class<?> modelClazz;
	private String mTableName;
	private String primaryKey;
	private static final String dbName=Environment.DB_NAME;
	public GenericDao(){}
	public GenericDao(Context context,Class<?> mModelClazz){
		modelClazz=mModelClazz;
		mTableName=Converter.getTableName(modelClazz);
		// Only the first Context ever supplied opens the database; later contexts are ignored.
		if(dbUtils==null)
			dbUtils=new DBUtils(context,dbName);
	}

	public static void init(Context context){
		if(dbUtils==null)
			dbUtils=new DBUtils(context,dbName);
	}
	
	/**
	 * 删除表
	 */
	public void dropTable(){
		String dropTableSQL="DROP TABLE IF EXISTS " + mTableName;
		// Any exception from the drop is swallowed, so the caller never learns of a failure.
		try {
			dbUtils.execSQL(dropTableSQL);
		} catch (Exception e) {
		}
	}
	/**
	 * 创建表
	 * */
	public void createTable(){
		// The callback stores the primary key column name on this instance while the create
		// statement is built; insertOrUpdate depends on it.
		String sql=SqlHelper.getCreateTableSQL(modelClazz,new SqlHelper.OnPrimaryKeyListener() {
			@Override
			public void onGetPrimaryKey(String primaryKey) {
				GenericDao.this.primaryKey=primaryKey;
			}
		});
		dbUtils.execSQL(sql);
		
	}
	
	/**
	 * 单条插入记录
	 * */
	public boolean insert(T model){
		ContentValues values=new ContentValues();
		SqlHelper.parseModelToContentValues(model, values);
		return dbUtils.insert(mTableName, values);
	}
	
	/**
	 * 批量插入记录
	 * */
	@Override
	public boolean batchInsert(List<T> list) {
		List<ContentValues> cvList=new ArrayList<ContentValues>();
		for(T t : list){
			ContentValues values=new ContentValues();
			SqlHelper.parseModelToContentValues(t, values);
			cvList.add(values);
		}
		return dbUtils.batchInsert(mTableName, cvList);
	}
	
	/**
	 * 更新操作
	 * */
	@Override
	public boolean update(T model, String whereClause, String... whereArgs) {
		ContentValues contentValues=new ContentValues();
		SqlHelper.parseModelToContentValues(model, contentValues);
		return dbUtils.update(mTableName, contentValues, whereClause, whereArgs);
	}
	
	/**
	 * 删除操作
	 * */
	@Override
	public boolean delete(String whereClause, String... whereArgs) {
		return dbUtils.delete(mTableName, whereClause,whereArgs);
	}

	public List<T> queryByCondition(String whereClause, String... whereArgs){
		return queryByCondition(null, whereClause, null, whereArgs);
	}
	
	/**
	 * 查询操作
	 */
	public List<T> queryByCondition(String[] columns,
			String selection,
			String orderBy,
			String... selectionArgs){
		return queryByCondition(columns, selection, null, null, orderBy, selectionArgs);
	}

	public List<T> queryByCondition(String[] columns,
			String selection,
			String groupBy,
			String having,
			String orderBy,
			String... selectionArgs){
		List<T> list=new ArrayList<T>();
		// Each returned row is mapped onto a new modelClazz instance appended to list.
		List<QueryResult> queryResultList = dbUtils.query(mTableName, columns, selection, groupBy, having, orderBy, selectionArgs);
		SqlHelper.parseQueryResultListToModelList(queryResultList, list, modelClazz);
		return list;
	}

	@Override
	public List<QueryResult> execQuerySQL(String sql, String... whereArgs){
		return dbUtils.execQuerySQL(sql, whereArgs);

	}
	
	/**
	 * Static form for callers without a DAO instance; dbUtils must already exist.
	 */
	public static List<QueryResult> execRawQuerySQL(String sql, String... whereArgs){
		return dbUtils.execQuerySQL(sql, whereArgs);

	}
	
	/**
	 * 执行一个sql语句
	 * */
	@Override
	public boolean execUpdateSQL(String sql, Object... args) {
		return dbUtils.execSQL(sql, args);
	}
	
	public static boolean execRawUpdateSQL(String sql, Object... args){
		return dbUtils.execSQL(sql, args);
	}
	
	@Override
	public boolean deleteAll() {
		// Passes a null where clause and an empty argument array to delete.
		return delete(null);
	}
	@Override
	public T queryByUniqueProperty(String whereClause, String... whereArgs) {
		List<T> list=queryByCondition(whereClause, whereArgs);
		// Returns the first row whether one or several match, and null when none match.
		if(list!=null && list.size()==1)
			return list.get(0);
		else if(list!=null && list.size()>1){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	@Override
	public boolean insertOrUpdate(T model, String... whereClauseColumns) {
		String sql;
		String[] whereVal;
		// With no columns given, the match is on the primary key alone. For example, key "id" with
		// a model value of 5 gives sql "id=?" and args {"5"}.
		if(whereClauseColumns==null||whereClauseColumns.length==0){
			if(primaryKey==null){
				// primaryKey is set only by createTable's callback, so createTable runs here to
				// learn the name.
				reGainPrimaryKey();
			}
			whereVal=new String[1];
			sql=primaryKey+"=?";
			whereVal[0]=getValueByColumnName(model, primaryKey);
		}else{
			whereVal=new String[whereClauseColumns.length];
			StringBuilder builder=new StringBuilder();
			for(int i=0;i<whereClauseColumns.length;i++){
				String column=whereClauseColumns[i];
				String val=getValueByColumnName(model,column);
				// A null field value becomes an "is null" test with no placeholder. That slot of
				// whereVal stays null for arrayRemoveNull to drop.
				if(val==null){
					builder.append(" "+column+"  is null  ");
				}else{
					whereVal[i]=val;
					builder.append(" "+column+"=? ");
				}
				builder.append("and");
			}
			// Cuts the trailing "and". For columns {name, phone} with phone null, the clause
			// becomes " name=? and phone  is null  " with args {name's value}.
			sql=builder.toString().substring(0,builder.length()-3);
		}
		whereVal=arrayRemoveNull(whereVal);
		// The same clause and arguments are reused below as the update's where clause.
		T old = queryByUniqueProperty(sql, whereVal);
		//没有相同的数据，采用insert，否则采用update
		ContentValues values=new ContentValues();
		SqlHelper.parseModelToContentValues(model, values);
		if(old==null){
			return dbUtils.insert(mTableName, values);
		}else{
			return dbUtils.update(mTableName, values, sql, whereVal);
		}
	}
	
	@Override
	public boolean batchInsertOrUpdate(List<T> list, String... whereClauseColumns) {
		// Each model is upserted separately, and true is returned whatever the individual calls
		// returned.
		for(T model : list){
			insertOrUpdate(model, whereClauseColumns);
		}
		return true;
	}
	
	public interface DBTransctionInterface{
		void onTransction();
	}
	
	/**
	 * Runs a callback inside one transaction on the shared DBUtils.
	 */
	public static class DBTransction{
		private DBTransctionInterface mTransctionInterface;
		public DBTransction(DBTransctionInterface transctionInterface){
			mTransctionInterface=transctionInterface;
		}
		/**
		 * synchronized locks only this DBTransction object, so separate instances are not
		 * serialized against each other.
		 */
		public synchronized void process(){
			if(mTransctionInterface!=null){
				dbUtils.beginTransaction();
				// If onTransction throws, setTransactionSuccessful is skipped, endTransaction
				// still runs in finally, and the exception reaches the caller.
				try {
					mTransctionInterface.onTransction();
					dbUtils.setTransactionSuccessful();
				} finally{
					dbUtils.endTransaction();
				}
			}
		}

	}
	
	private String getValueByColumnName(T model,String column){
		// Only fields declared on the model's runtime class are searched, not inherited ones; the
		// column matches each @Table.Column name ignoring case.
		Field[] fields=model.getClass().getDeclaredFields();
		for(Field field : fields){
			field.setAccessible(true);
			Table.Column columnAnnotation=field.getAnnotation(Table.Column.class);
			if(columnAnnotation!=null && column.equalsIgnoreCase(columnAnnotation.name())){
				try {
					// Returns the field's toString, or null for a null field; falling through also
					// yields null for no match or a failed read.
					return field.get(model)!=null?field.get(model).toString():null;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * 重新获取主键字段名
	 * */
	private void reGainPrimaryKey(){
		// Runs the create statement again so its callback refills primaryKey.
		createTable();
	}
	/**
	 * 去除字符串数组中的null
	 * @param whereVal 字符串数组
	 * @return whereVal 去除null后的字符串数组
	 * */
	private static String[] arrayRemoveNull(String[] whereVal){
		// Keeps the non-null values in order so they still line up with the ? placeholders.
		List<String> valueList=new ArrayList<String>();
		for(String value : whereVal){
			if(value!=null)
				valueList.add(value);
		}
		return valueList.toArray(new String[]{});
	}
}
