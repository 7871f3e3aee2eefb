/*
 * Opens the app's SQLite file and builds its schema from the statements that DBConstants produces.
 * On first open the platform calls onCreate, which creates eight tables and then the cart view
 * that reads from them. When the stored version is lower than the requested one, onUpgrade drops
 * every user view and table listed in sqlite_master and calls onCreate again, so an upgrade
 * discards all stored rows. The platform runs these hooks inside one transaction, so a statement
 * that throws rolls the whole step back.
 */
package com.bravimex.mshop.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravimex.mshop.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库创建类
 */
public class AppDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "AppDatabaseHelper";

    //数据库名,版本号
    private static final String DATABASE_NAME = "mshop.db";
    /**
     * Raising this makes the next open of an existing file go through onUpgrade, which drops and
     * rebuilds every table and view.
     */
    private static final int INIT_VERSION = 2;


    private Context context;

    /**
     * Opens the fixed mshop.db file at INIT_VERSION. The context is kept with the helper.
     */
    public AppDatabaseHelper(Context cxt) {
        super(cxt, DATABASE_NAME, null, INIT_VERSION);
        context = cxt;
    }

    /**
     * Lets the caller choose the file name, cursor factory and version. onUpgrade rebuilds the
     * schema inside the file opened here.
     */
    public AppDatabaseHelper(Context cxt, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(cxt, name, factory, version);
        context = cxt;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.i(TAG, "开始创建数据库");
        //创建产品表SQL语句
        String productSql = DBConstants.TableCreateSQL.createProductSQL();
        String stockSql = DBConstants.TableCreateSQL.createStockSQL();
        String lastUpdateTimeSql = DBConstants.TableCreateSQL.createLastUpdateTimeSQL();
        String cartItemTableSQL = DBConstants.TableCreateSQL.createCartItemSQL();
        String cartItemProducttableSql = DBConstants.TableCreateSQL.createCartItemProductRelationshipSQL();
        String customerTableSql = DBConstants.TableCreateSQL.createCustomerSQL();
        String favoriteTableSql = DBConstants.TableCreateSQL.createFavoriteSQL();
        String deliverAreaTableSql = DBConstants.TableCreateSQL.createDeliverArea();

        // 创建购物车View
        String cartItemVSql = DBConstants.ViewCreateSQL.createCartItem();

        //t_product
        LogUtil.d(TAG, "创建产品表sql语句为:\n", productSql);
        // Statements run in the order written. An exception from any of them leaves onCreate and
        // fails the open, and the platform rolls back the statements that already ran.
        db.execSQL(productSql);
        LogUtil.d(TAG, "创建产品表成功");


        //t_stock
        LogUtil.d(TAG, "创建库存表sql语句为:\n", stockSql);
        db.execSQL(stockSql);
        LogUtil.d(TAG, "创建库存表成功");

        //t_lastUpdateTime
        LogUtil.d(TAG, "创建检查库存更新时间记表sql语句为:\n", lastUpdateTimeSql);
        db.execSQL(lastUpdateTimeSql);
        LogUtil.d(TAG, "创建检查库存更新时间记录表成功");


        //t_cartItem
        LogUtil.d(TAG, "创建购物车条目表sql语句为:\n", cartItemTableSQL);
        db.execSQL(cartItemTableSQL);
        LogUtil.d(TAG, "创建购物车条目表成功");

        //t_cartItem_product_relationship
        LogUtil.d(TAG, "创建购物车条目与产品关联表sql语句为:\n", cartItemProducttableSql);
        db.execSQL(cartItemProducttableSql);
        LogUtil.d(TAG, "创建购物车条目与产品关联表成功");

        //t_customer
        LogUtil.d(TAG, "创建客户表sql语句为:\n", customerTableSql);
        db.execSQL(customerTableSql);
        LogUtil.d(TAG, "创建客户表成功");

        LogUtil.d(TAG, "创建收藏表sql语句为:\n", favoriteTableSql);
        db.execSQL(favoriteTableSql);
        LogUtil.d(TAG, "创建收藏表成功");

        LogUtil.d(TAG, "创建配送地址表sql语句为:\n", deliverAreaTableSql);
        db.execSQL(deliverAreaTableSql);
        LogUtil.d(TAG, "创建配送地址表成功");

        // v_cartItem view
        LogUtil.d(TAG, "创建购物车条目视图表(含产品信息)sql语句为:\n", cartItemVSql);
        // The view is created last, after the cart, relationship, product and customer tables it
        // selects from.
        db.execSQL(cartItemVSql);
        LogUtil.d(TAG, "创建购物车条目视图表(含产品信息)成功");

        LogUtil.i(TAG, "创建数据库完毕");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "onUpgrade...");
        // oldVersion and newVersion are not read, so every version change gets the same full
        // rebuild: views are dropped, then tables, and then onCreate recreates both.
        dropSchema(db, "view");
        dropSchema(db, "table");
        onCreate(db);
    }

    private void dropSchema(SQLiteDatabase db, String type) {
        List<String> names = new ArrayList<>();
        // Names are read into a list and the cursor is closed before any DROP runs, so
        // sqlite_master does not change while it is being iterated. Internal sqlite_ objects and
        // android_metadata, the platform's locale table, are left out.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ?"
                + " AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'", new String[]{type});
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            // type goes into the SQL as given, and both calls pass view or table. The name is
            // quoted and each inner double quote is doubled, so a table named a"b becomes "a""b".
            db.execSQL("DROP " + type + " IF EXISTS \"" + name.replace("\"", "\"\"") + "\"");
        }
    }
}
