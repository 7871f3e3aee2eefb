/*
 * Data-access contract for one Entity subtype: each operation works on a SQLiteDatabase the caller
 * passes in, writes report success as a boolean, and queries return a Cursor.
 */
package com.bravimex.mshop.common.intf.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.mshop.entity.Entity;

/**
 * 数据访问接口,定义数据访问的4中基本操作：插入、删除、修改、查询
 *
 */
public interface IBaseDao<E extends Entity> {

    public boolean insert(E entity, SQLiteDatabase db);

    public boolean delete(E entity, SQLiteDatabase db);

    public boolean update(E entity, SQLiteDatabase db);

    public Cursor query(E entity, SQLiteDatabase db);
}
