/*
 * greenDAO schema entry point for four tables, each created or dropped through its own DAO by the
 * static helpers. OpenHelper builds the tables when SQLite first creates the database, and
 * DevOpenHelper rebuilds them on any version change. Constructing a DaoMaster registers the four
 * DAO classes, and newSession hands their configs to a DaoSession, where the DAOs are actually
 * used.
 */
package com.bravimex.scheduler.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster
{
    /**
     * Passed to SQLiteOpenHelper. Raising it makes an existing database run onUpgrade, which under
     * DevOpenHelper erases every stored row.
     */
    public static final int SCHEMA_VERSION = 1;
    
    /** Creates underlying database table using DAOs.*/
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists)
    {
        LocalDao.createTable(db, ifNotExists);
        FinishedScheduleDao.createTable(db, ifNotExists);
        ScheduleDao.createTable(db, ifNotExists);
        MD5Dao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists)
    {
        LocalDao.dropTable(db, ifExists);
        FinishedScheduleDao.dropTable(db, ifExists);
        ScheduleDao.dropTable(db, ifExists);
        MD5Dao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because it gives no onUpgrade, so a subclass must choose how to migrate.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper
    {
        
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
        {
            super(context, name, factory, SCHEMA_VERSION);
        }
        
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a brand-new database, where no
            // table exists yet.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development.*/
    public static class DevOpenHelper extends OpenHelper
    {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory)
        {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Tables are dropped with IF EXISTS so that a partly created schema does not make the
            // upgrade fail, and they are then recreated empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    public DaoMaster(SQLiteDatabase db)
    {
        super(db, SCHEMA_VERSION);
        // Registration must cover every DAO that DaoSession later looks up in daoConfigMap, or its
        // get(...).clone() call throws NullPointerException.
        registerDaoClass(LocalDao.class);
        registerDaoClass(FinishedScheduleDao.class);
        registerDaoClass(ScheduleDao.class);
        registerDaoClass(MD5Dao.class);
    }
    
    @Override
    public DaoSession newSession()
    {
        // Session scope caches entities by key, so loading the same row twice through one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type)
    {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
