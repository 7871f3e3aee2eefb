/*
 * Opens the message SQLite database through ORMLite with a single helper for the whole process.
 * onCreate creates the four entity tables, onUpgrade either drops and recreates tables or adds a
 * column depending on the stored version, and getDao caches each DAO by class. getDao is also used
 * inside onUpgrade to run raw ALTER statements.
 */
package com.bravimex.message.center.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.message.center.entity.AdvertsMsgEntity;
import com.bravimex.message.center.entity.MessageEntity;
import com.bravimex.message.center.entity.MsgCategory;
import com.bravimex.message.center.entity.ThreeLevelMsgCategory;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class OrmDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static OrmDatabaseHelper helper;
    private Map<String, Dao> daos = new HashMap<>();
    /**
     * Raising this number makes Android call onUpgrade with the version stored in the existing
     * database file.
     */
    private final static int DB_VERSION = 8;
    private Context context;

    private OrmDatabaseHelper(Context context) {
        super(context, DbCommons.DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; the context passed on any
     * later call is ignored.
     */
    public static synchronized OrmDatabaseHelper getInstance(Context context) {
        if (helper == null) {
            helper = new OrmDatabaseHelper(context);
        }
        return helper;
    }


    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists lets onUpgrade reuse this method after dropping only some of
            // the tables.
            TableUtils.createTableIfNotExists(connectionSource, MessageEntity.class);
            TableUtils.createTableIfNotExists(connectionSource, MsgCategory.class);
            TableUtils.createTableIfNotExists(connectionSource, ThreeLevelMsgCategory.class);
            TableUtils.createTableIfNotExists(connectionSource, AdvertsMsgEntity.class);

        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Stored versions up to 6 lose all rows in the three dropped tables; the
            // ThreeLevelMsgCategory table is not dropped, and onCreate leaves it unchanged because
            // it already exists. The true argument makes dropTable ignore errors such as a missing
            // table.
            if (oldVersion <=6){
                TableUtils.dropTable(connectionSource, MessageEntity.class, true);
                TableUtils.dropTable(connectionSource, MsgCategory.class, true);
                TableUtils.dropTable(connectionSource, AdvertsMsgEntity.class, true);
                onCreate(database, connectionSource);
            }else if(oldVersion == 7){
                // The empty-string default gives every existing MESSAGE row a non-null
                // coverImgUrl.
                getDao(MessageEntity.class).executeRawNoArgs("alter table MESSAGE add coverImgUrl text default \"\"");
            }
        } catch (Exception e){
            e.printStackTrace();
        }



    }


    private void db1To2(){
        try {
            getDao(MessageEntity.class).executeRawNoArgs("alter table MESSAGE add videoUrl text default \"\"");
            getDao(MessageEntity.class).executeRawNoArgs("alter table MESSAGE add picUrl text default \"\"");
            getDao(MessageEntity.class).executeRawNoArgs("alter table MESSAGE add taskId text default \"\"");
            getDao(MsgCategory.class).executeRawNoArgs("alter table MESSAGE_CATEGORY add ename text default \"\"");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dbVesion2To3(){
        try {
            getDao(MsgCategory.class).executeRawNoArgs("alter table MESSAGE add custom text default \"\"");
            getDao(MsgCategory.class).executeRawNoArgs("alter table MESSAGE add padUrl text default \"\"");
            getDao(MsgCategory.class).executeRawNoArgs("alter table MESSAGE add phoneUrl text default \"\"");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized Dao getDao(Class clazz) {
        Dao dao = null;
        try {
            String className = clazz.getSimpleName();
            if (daos.containsKey(className)) {
                dao = daos.get(className);
            }
            if (dao == null) {
                dao = super.getDao(clazz);
                daos.put(className, dao);
            }
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return dao;
    }

    @Override
    public void close() {
        for (String key : daos.keySet()) {
            Dao dao = daos.get(key);
        }
        super.close();
    }
}
