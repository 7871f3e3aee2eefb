/*
 * Builds an SQLiteOpenHelper subclass by reflection and opens a writable or readable database from
 * it, and closes such databases null-safely. The helper class passed in must declare a constructor
 * taking only a Context.
 */
package com.bravimex.pay.center.intf.network.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.lang.reflect.Constructor;

/**
 * @Description 数据库公共方法,创建数据库连接
 */

public class DBUtil {


    private final static String TAG = DBUtil.class.getSimpleName();

    /**
     * 根据class类获取对应数据库的连接
     * @param dbHelperClass 数据库实现类
     * @param context 上下文
     */
    public static SQLiteDatabase getDB(Class<? extends SQLiteOpenHelper> dbHelperClass, Context context){
        return getDB(dbHelperClass, context, true);
    }

    /**
     * 根据class类获取对应数据库的连接
     * @param dbHelperClass 数据库实现类
     * @param context 上下文
     * @param writeable true为可以进行写操作
     */
    public static SQLiteDatabase getDB(Class<? extends SQLiteOpenHelper> dbHelperClass, Context context, boolean writeable){
        SQLiteDatabase database = null;
        try{
            // Any failure, such as a missing (Context) constructor or an error while opening, is
            // caught below, and the method then returns null, so callers must expect a null
            // database.
            Constructor<?> constructor = dbHelperClass.getDeclaredConstructor(new Class<?>[]{Context.class});
            SQLiteOpenHelper dbHelper = (SQLiteOpenHelper)constructor.newInstance(new Object[]{context});
            if(writeable){
                database = dbHelper.getWritableDatabase();
            }else{
                database = dbHelper.getReadableDatabase();
            }
        }catch(Exception ex){
            Log.e(TAG, ex.getMessage());
        }
        return database;
    }

    /**
     * 数据库关闭
     * @param database 数据库
     */
    public static void closeDB(SQLiteDatabase database){
        // Null or already closed handles are skipped, so this can run in a finally block even when
        // opening failed.
        if(null != database && database.isOpen()){
            database.close();
        }
        Log.d(TAG, "数据库关闭完毕");
    }

}
