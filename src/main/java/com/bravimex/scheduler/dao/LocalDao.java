/*
 * Stores LocalEntity rows in the MSTB_SYNC_Local table, each pairing an ADA and a DATE with
 * SCHEDULE_ID text that the comma-handling helpers treat as a comma-separated list of ids.
 * greenDAO writes through bindValues and loads through readEntity, using the Properties ordinals
 * as column positions. Most query helpers read the current ada from ShellSDK and filter by it.
 * Date lookups parse "yyyy-MM-dd" strings through DateUtils and compare the stored milliseconds
 * for equality. deleteLocalByBusinessId, replaceTwoCommasToOne and deleteOneCommaOrNull each
 * rewrite or remove SCHEDULE_ID lists for the current ada.
 */
package com.bravimex.scheduler.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.entity.LocalEntity;
import com.bravimex.scheduler.utils.DateUtils;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;

public class LocalDao extends AbstractDao<LocalEntity, Long> {


    /**
     * Used by the raw UPDATE and DELETE statements below, so it must match the table name in
     * createTable.
     */
    public static final String TABLENAME = "MSTB_SYNC_Local";
    private final static String TAG = "LocalDao";

    /**
     * Properties of entity LocalEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ada = new Property(1, String.class, "ada", false, "ADA");
        /**
         * Stored as milliseconds, so a date query only matches a row whose stored value equals the
         * parsed Date exactly.
         */
        public final static Property Date = new Property(2, java.util.Date.class, "date", false, "DATE");
        public final static Property Schedule_id = new Property(3, String.class, "schedule_id", false, "SCHEDULE_ID");

    };


    public LocalDao(DaoConfig config) {
        super(config);
    }

    public LocalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATE has no UNIQUE constraint, so several rows of one ada may share a date. This is why
        // findLocalByDate returns a list, while the unique() lookups need at most one row per
        // date.
        db.execSQL("CREATE TABLE " + constraint + "'MSTB_SYNC_Local' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'ADA' TEXT NOT NULL ," + // 1: ada
                "'DATE' INTEGER NOT NULL ," + // 2: date
                "'SCHEDULE_ID' TEXT);"); // 3: schedule_id
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MSTB_SYNC_Local'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocalEntity entity) {
        // Clears old bindings so that unbound parameters become NULL instead of keeping the
        // previous entity's values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // ada must be non-null for bindString. A null date leaves the parameter NULL, which the
        // NOT NULL constraint on DATE rejects.
        stmt.bindString(2, entity.getAda());

        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }

        String schedule_id = entity.getSchedule_id();
        if (schedule_id != null) {
            stmt.bindString(4, schedule_id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public LocalEntity readEntity(Cursor cursor, int offset) {
        // Read order follows the constructor parameters. ada is read without isNull because its
        // column is NOT NULL.
        LocalEntity entity = new LocalEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getString(offset + 1), // ada
                cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // date
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // schedule_id
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAda(cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setSchedule_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocalEntity entity, long rowId) {
        // Stores the assigned rowid on the entity, so later updates keyed by id target it.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(LocalEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public boolean create(LocalEntity localEntity){
        // Returns true after any insert that does not throw.
        insert(localEntity);
        return true;
    }


    /**
     * 批量插入
     * @param localList
     */
    public void batchInsertOrUpdate(final List<LocalEntity> localList) {
        // A null or empty list returns at once, without opening a transaction.
        if(localList == null || localList.isEmpty()){
            return ;
        }
        // Runs every write in one transaction, so an exception from any row rolls back the whole
        // batch. This requires the DAO to have been built with a DaoSession. insertOrReplace
        // overwrites a row with the same _id, and entities with a null id are added as new rows.
        getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for(int i=0; i<localList.size(); i++) {
                    LocalEntity entity = localList.get(i);
                    insertOrReplace(entity);
                }
            }
        });
    }

    public void deleteLocalByBusinessId(String schedule_id) {

        String current_ada = ShellSDK.getInstance().getCurrentAda();

        // Wraps the list in commas, replaces ",id," with "," and trims the edge commas. For
        // example, removing b turns a,b,c into ,a,c, and then into a,c, while a list holding only
        // b becomes an empty string. This applies to every row of the current ada, and NULL lists
        // stay NULL.
        String sql = "UPDATE " + TABLENAME +
                " SET " + Properties.Schedule_id.columnName + " = TRIM(REPLACE(',' || " + Properties.Schedule_id.columnName +
                " || ',', ',' || ? || ',', ','), ',')" + " WHERE " + Properties.Ada.columnName + " = ?";

        db.execSQL(sql,new Object[]{schedule_id, current_ada});

    }


    public void replaceTwoCommasToOne(){
        String current_ada = ShellSDK.getInstance().getCurrentAda();

        // A single non-overlapping pass, so a,,b becomes a,b but ",,," becomes ",,".
        String sql = "UPDATE " + TABLENAME +
                " SET " + Properties.Schedule_id.columnName + " = REPLACE(" + Properties.Schedule_id.columnName +
                "," + "',,', ',')" +
                " where "+ Properties.Ada.columnName + " = ? " ;
        db.execSQL(sql, new Object[]{current_ada});
    }

    public void deleteOneCommaOrNull(){
        String current_ada = ShellSDK.getInstance().getCurrentAda();
        // Removes the current ada's rows whose list is only a comma or empty. Rows with a NULL
        // SCHEDULE_ID do not match.
        String sql = "DELETE FROM " + TABLENAME +
                " WHERE (" + Properties.Schedule_id.columnName + " = ',' OR " +
                Properties.Schedule_id.columnName + " = '')" +
                " AND " + Properties.Ada.columnName + " = ? ";
        db.execSQL(sql,new Object[]{ current_ada,});
    }



    public void updateEntity(LocalEntity localEntity){
        String ada = ShellSDK.getInstance().getCurrentAda();
        // Finds the current ada's row for the same date. unique() returns null when there is none
        // and fails when several rows share that date.
        LocalEntity entity = queryBuilder()
                .where(Properties.Ada.eq(ada), Properties.Date.eq(localEntity.getDate()))
                .build()
                .unique();
        if (entity == null) {
            // Clears any id so that insert assigns a fresh rowid.
            localEntity.setId(null);
            insert(localEntity);
            return;
        }
        Long id = entity.getId();
        // Reuses the stored id so that update() overwrites that row with all of the passed values.
        localEntity.setId(id);
        update(localEntity);
    }

    public String findBusinessIdByDate(String date) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        java.util.Date date_util = DateUtils.stringToDate("yyyy-MM-dd",date);
        List<LocalEntity> entityList = queryBuilder()
                .where(Properties.Ada.eq(ada),Properties.Date.eq(date_util))
                .build()
                .list();
        // Returns an empty string when no row exists. Otherwise it returns the first row's
        // SCHEDULE_ID, which may be null.
        if(entityList == null || entityList.size() == 0){
            return "";
        }else{
            return entityList.get(0).getSchedule_id();
        }
    }
    /**
     * 通过日期查询此日期的entity集合
     * @param dateStr yyyy-MM-dd
     */
    public List<LocalEntity> findLocalByDate(String dateStr) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        Date date = DateUtils.stringToDate("yyyy-MM-dd", dateStr);
        List<LocalEntity> localEntities = queryBuilder()
                .where(Properties.Date.eq(date),Properties.Ada.eq(ada))
                .build()
                .list();
        return localEntities;
    }

    public LocalEntity findLocalEntityByDate(String dateStr) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        Date date = DateUtils.stringToDate("yyyy-MM-dd", dateStr);
        // Returns null for no match. Several rows on the same date make unique() fail.
        LocalEntity localEntity = queryBuilder()
                .where(Properties.Date.eq(date),Properties.Ada.eq(ada))
                .build()
                .unique();
        return localEntity;
    }


    public List<LocalEntity> findAll(){
        String ada = ShellSDK.getInstance().getCurrentAda();

        return queryBuilder()
                .where(Properties.Ada.eq(ada))
                .build()
                .list();
    }

    /**
     * where is the raw text appended after the SELECT, for example "WHERE ADA = ?", with arguments
     * bound in order. No ada filter is added here.
     */
    public List<LocalEntity> queryByCondition(String where , String ... arguments){
        return queryRaw(where,arguments);
    }

    public List<LocalEntity> findLocalsOfMonthByDate(String monthStartStr,String monthEndStr) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        Date monthStart = DateUtils.stringToDate("yyyy-MM-dd",monthStartStr);
        Date monthEnd = DateUtils.stringToDate("yyyy-MM-dd",monthEndStr);
        // BETWEEN includes both ends, so rows stored at exactly the parsed start or end value are
        // returned.
        List<LocalEntity> localEntities = queryBuilder()
                .where(Properties.Date.between(monthStart,monthEnd),Properties.Ada.eq(ada))
                .build()
                .list();
        return localEntities;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
