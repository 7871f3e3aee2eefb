/*
 * Gives callers one-call access to the SQLite database. Each method builds a new
 * AppDatabaseHelper, opens the database, runs one insert, delete, update, batch or query, and
 * closes it again. getCursor is the exception: it returns a cursor whose database stays open. The
 * class holds no fields besides the log tag, so its methods are independent and can be called in
 * any order.
 */
package com.bravimex.mshop.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mshop.common.utils.LogUtil;

import java.util.List;

/**
 * 数据库操作类
 */
public class DBUtil {

    private static final String TAG = "DBUtil";

    /**
     * 获得可写数据库
     *
     * @param ctx   上下文
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getWritableDB(Context ctx) {
        // Before returning, getWritableDatabase runs onCreate or onUpgrade when the file is new or
        // its stored version is below the helper's.
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(ctx);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        LogUtil.i(TAG, "Writable数据库打开完毕");
        return db;
    }

    /**
     * 获得只读数据库
     *
     * @param ctx   上下文
     * @return SQLiteDatabase
     */
    public SQLiteDatabase getReadableDB(Context ctx) {
        AppDatabaseHelper dbHelper = new AppDatabaseHelper(ctx);
        // getReadableDatabase normally returns the same writable handle. It opens read-only only
        // when opening for writing fails.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        LogUtil.i(TAG, "Readable数据库打开完毕");
        return db;
    }

    /**
     * 关闭数据库
     *
     * @param db    数据库
     */
    public void closeDB(SQLiteDatabase db) {
        // Null and already closed handles are both accepted, and the log line is written in either
        // case.
        if (db != null && db.isOpen()) {
            db.close();
        }
        LogUtil.i(TAG, "数据库关闭完毕");
    }

    /**
     * 插入数据
     *
     * @param ctx   上下文
     * @param name  表名
     * @param cv    内容对象
     */
    public void insert(Context ctx, String name, ContentValues cv) {
        SQLiteDatabase db = getWritableDB(ctx);
        // insert returns the new row id, or -1 when it rejects the row, and neither value is
        // passed back to the caller.
        db.insert(name, null, cv);
        closeDB(db);
    }

    /**
     * 批量数据写入
     *
     * @param ctx   上下文
     * @param name  表名
     * @param cvs   内容对象列表
     */
    public void batchInsert(Context ctx, String name, List<ContentValues> cvs) {
        SQLiteDatabase db = getWritableDB(ctx);
        try{
            // All inserts share one transaction and commit together. setTransactionSuccessful is
            // reached only after the loop ends, so an exception skips it and endTransaction rolls
            // every row back. A row that insert rejects returns -1 without throwing, so the other
            // rows still commit. An empty list commits nothing.
            db.beginTransaction();
            for(ContentValues cv : cvs) {
                db.insert(name, null, cv);
            }
            db.setTransactionSuccessful();
        }finally{
            db.endTransaction();
            closeDB(db);
        }
    }

    /**
     * 删除数据
     *
     * @param ctx    上下文
     * @param name   表名
     * @param whereClause   查询条件
     * @param whereArgs     查询条件参数
     */
    public void delete(Context ctx, String name, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDB(ctx);
        // A null whereClause deletes every row of the table. The count of deleted rows is not
        // returned.
        db.delete(name, whereClause, whereArgs);
        closeDB(db);
    }

    /**
     * 更新数据
     *
     * @param ctx       上下文
     * @param name      表名
     * @param cv        内容对象
     * @param whereClause    查询条件
     * @param whereArgs      查询条件参数
     */
    public void update(Context ctx, String name, ContentValues cv, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDB(ctx);
        // A null whereClause updates every row. Columns not named in cv keep their values, and the
        // count of changed rows is not returned.
        db.update(name, cv, whereClause, whereArgs);
        closeDB(db);
    }

    /**
     * 查询操作
     *
     * @param ctx      上下文
     * @param sql      查询语句
     * @param selectionArgs  查询条件参数
     * @return 查询结果游标
     */
    public Cursor getCursor(Context ctx, String sql, String[] selectionArgs) {
        SQLiteDatabase db = getReadableDB(ctx);
        // The database is left open because the returned cursor reads through it.
        Cursor cursor = db.rawQuery(sql, selectionArgs);
        return cursor;
    }

    /**
     * 清空数据库内容
     *
     * @param ctx 上下文
     */
    public void clearDatabases(Context ctx) {
        SQLiteDatabase db = getWritableDB(ctx);
        //最后更新时间
        StringBuilder lastTime = new StringBuilder();
        lastTime.append("delete from   ");
        lastTime.append(DBConstants.TableName.LASTUPDATETIME_TABLE_NAME);
        lastTime.append(";");
        // Each DELETE runs as its own statement with no surrounding transaction, so a failure part
        // way leaves the earlier tables already empty.
        db.execSQL(lastTime.toString());
        //客户信息
        StringBuilder customer = new StringBuilder();
        customer.append("delete from  ");
        customer.append(DBConstants.TableName.CUSTOMER_TABLE_NAME);
        customer.append(";");
        db.execSQL(customer.toString());
        //收藏
        StringBuilder favorite = new StringBuilder();
        favorite.append("delete from  ");
        favorite.append(DBConstants.TableName.FAVORITE_TABLE_NAME);
        favorite.append(";");
        db.execSQL(favorite.toString());
        //库存
        StringBuilder stock = new StringBuilder();
        stock.append("delete from ");
        stock.append(DBConstants.TableName.STOCK_TABLE_NAME);
        stock.append(";");
        db.execSQL(stock.toString());
        //购物车条目与产品关联
        StringBuilder relationship = new StringBuilder();
        relationship.append("delete from ");
        relationship.append(DBConstants.TableName.CARTITEM_PRODUCT_RELATIONSHIP_TABLE_NAME);
        relationship.append(";");
        // Cart lines are cleared before carts. No foreign keys are declared, so SQLite would
        // accept either order.
        db.execSQL(relationship.toString());
        //购物车
        StringBuilder cartItem = new StringBuilder();
        cartItem.append("delete from  ");
        cartItem.append(DBConstants.TableName.CARTITEM_TABLE_NAME);
        cartItem.append(";");
        db.execSQL(cartItem.toString());
        // t_product and t_deliverarea are not emptied; only the six tables above lose their rows.
        closeDB(db);
    }
}
