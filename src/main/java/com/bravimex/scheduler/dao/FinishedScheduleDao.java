/*
 * Maps FinishedScheduleEntity objects to rows of the MSTB_SYNC_FinishedSchedule SQLite table
 * through greenDAO's AbstractDao. greenDAO calls bindValues when writing and readKey or readEntity
 * when loading, and all three rely on the column positions fixed by the Properties ordinals. Every
 * lookup, delete and business-id update helper first reads the current ada from ShellSDK and adds
 * "ADA = ?" to its WHERE clause, so it only sees rows stored under that ada. Rows are found by
 * BUSINESS_ID, PUSH_ID or OP_TYPE. Updates by business id copy the stored row's _id onto the
 * caller's entity, so that the keyed update() overwrites that row.
 */
package com.bravimex.scheduler.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.entity.FinishedScheduleEntity;
import com.bravimex.scheduler.entity.ScheduleEntity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;
import java.util.List;

public class FinishedScheduleDao extends AbstractDao<FinishedScheduleEntity, Long> {
    /**
     * Log tag used by the create and find helpers.
     */
    private static final String TAG = FinishedScheduleDao.class.getSimpleName();
    /**
     * Used when raw SQL is built in this class, so it must stay equal to the quoted table name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "MSTB_SYNC_FinishedSchedule";

    /**
     * Properties of entity FinishedScheduleEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It equals the cursor offset used in readEntity
         * and is one less than the bind index in bindValues: TITLE has ordinal 4, is read at
         * offset + 4 and is bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PushId = new Property(1, Integer.class, "pushId", false, "PUSH_ID");
        public final static Property BusinessId = new Property(2, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property Ada = new Property(3, String.class, "ada", false, "ADA");
        public final static Property Title = new Property(4, String.class, "title", false, "TITLE");
        public final static Property StartTime = new Property(5, java.util.Date.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(6, java.util.Date.class, "endTime", false, "END_TIME");
        public final static Property RemindTime = new Property(7, java.util.Date.class, "remindTime", false, "REMIND_TIME");
        public final static Property AHead = new Property(8, String.class, "aHead", false, "A_HEAD");
        public final static Property Repeat = new Property(9, String.class, "repeat", false, "REPEAT");
        public final static Property EndRepeatTime = new Property(10, java.util.Date.class, "endRepeatTime", false, "END_REPEAT_TIME");
        public final static Property Customers = new Property(11, String.class, "customers", false, "CUSTOMERS");
        public final static Property Memo = new Property(12, String.class, "memo", false, "MEMO");
        public final static Property ScheduleType = new Property(13, String.class, "scheduleType", false, "SCHEDULE_TYPE");
        public final static Property Md5 = new Property(14, String.class, "md5", false, "MD5");
        public final static Property IsRelevanceAda = new Property(15, String.class, "isRelevanceAda", false, "IS_RELEVANCE_ADA");
        public final static Property CreateTime = new Property(16, java.util.Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(17, java.util.Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property IsNeedPush = new Property(18, String.class, "isNeedPush", false, "IS_NEED_PUSH");
        public final static Property OpType = new Property(19, String.class, "opType", false, "OP_TYPE");
        public final static Property IsFinish = new Property(20, String.class, "isFinish", false, "IS_FINISH");
    }


    public FinishedScheduleDao(DaoConfig config) {
        super(config);
    }

    /**
     * Used when the DAO belongs to a DaoSession, which getSession() then returns.
     */
    public FinishedScheduleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the Properties ordinals. BUSINESS_ID is UNIQUE across the whole
        // table, not per ADA, so a second insert with the same business id fails even under
        // another ada. Date columns hold Date.getTime() milliseconds as INTEGER.
        db.execSQL("CREATE TABLE " + constraint + "'MSTB_SYNC_FinishedSchedule' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'PUSH_ID' INTEGER," + // 1: pushId
                "'BUSINESS_ID' TEXT NOT NULL UNIQUE ," + // 2: businessId
                "'ADA' TEXT NOT NULL ," + // 3: ada
                "'TITLE' TEXT," + // 4: title
                "'START_TIME' INTEGER," + // 5: startTime
                "'END_TIME' INTEGER," + // 6: endTime
                "'REMIND_TIME' INTEGER," + // 7: remindTime
                "'A_HEAD' TEXT," + // 8: aHead
                "'REPEAT' TEXT," + // 9: repeat
                "'END_REPEAT_TIME' INTEGER," + // 10: endRepeatTime
                "'CUSTOMERS' TEXT," + // 11: customers
                "'MEMO' TEXT," + // 12: memo
                "'SCHEDULE_TYPE' TEXT," + // 13: scheduleType
                "'MD5' TEXT," + // 14: md5
                "'IS_RELEVANCE_ADA' TEXT," + // 15: isRelevanceAda
                "'CREATE_TIME' INTEGER," + // 16: createTime
                "'UPDATE_TIME' INTEGER," + // 17: updateTime
                "'IS_NEED_PUSH' TEXT," + // 18: isNeedPush
                "'OP_TYPE' TEXT," + // 19: opType
                "'IS_FINISH' TEXT);"); // 20: isFinish
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MSTB_SYNC_FinishedSchedule'";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, FinishedScheduleEntity entity) {
        // greenDAO reuses compiled statements, so old bindings are cleared first. Any parameter
        // left unbound below is then written as NULL instead of keeping the previous entity's
        // value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves _id unbound (NULL), so on insert SQLite assigns the rowid itself.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer pushId = entity.getPushId();
        if (pushId != null) {
            stmt.bindLong(2, pushId);
        }
        // Neither value is null-checked. Android's bindString rejects null, so callers must set
        // both businessId and ada, matching their NOT NULL columns.
        stmt.bindString(3, entity.getBusinessId());
        stmt.bindString(4, entity.getAda());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }

        java.util.Date startTime = entity.getStartTime();
        if (startTime != null) {
            // Stored as epoch milliseconds; for example new Date(1500) is bound as 1500. The same
            // null-check pattern follows for every other Date column.
            stmt.bindLong(6, startTime.getTime());
        }

        java.util.Date endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindLong(7, endTime.getTime());
        }

        java.util.Date remindTime = entity.getRemindTime();
        if (remindTime != null) {
            stmt.bindLong(8, remindTime.getTime());
        }

        String aHead = entity.getaHead();
        if (aHead != null) {
            stmt.bindString(9, aHead);
        }

        String repeat = entity.getRepeat();
        if (repeat != null) {
            stmt.bindString(10, repeat);
        }

        java.util.Date endRepeatTime = entity.getEndRepeatTime();
        if (endRepeatTime != null) {
            stmt.bindLong(11, endRepeatTime.getTime());
        }

        String customers = entity.getCustomers();
        if (customers != null) {
            stmt.bindString(12, customers);
        }

        String memo = entity.getMemo();
        if (memo != null) {
            stmt.bindString(13, memo);
        }

        String scheduleType = entity.getScheduleType();
        if (scheduleType != null) {
            stmt.bindString(14, scheduleType);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(15, md5);
        }

        String isRelevanceAda = entity.getIsRelevanceAda();
        if (isRelevanceAda != null) {
            stmt.bindString(16, isRelevanceAda);
        }

        java.util.Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(17, createTime.getTime());
        }

        java.util.Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(18, updateTime.getTime());
        }

        String isNeedPush = entity.getIsNeedPush();
        if (isNeedPush != null) {
            stmt.bindString(19, isNeedPush);
        }

        String opType = entity.getOpType();
        if (opType != null) {
            stmt.bindString(20, opType);
        }

        String isFinish = entity.getIsFinish();
        if (isFinish != null) {
            stmt.bindString(21, isFinish);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block in the cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public FinishedScheduleEntity readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, and the argument order must
        // follow the constructor's parameter order. businessId and ada skip the isNull check
        // because their columns are NOT NULL.
        FinishedScheduleEntity entity = new FinishedScheduleEntity( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // pushId
                cursor.getString(offset + 2), // businessId
                cursor.getString(offset + 3), // ada
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
                cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // startTime
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // endTime
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // remindTime
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // aHead
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // repeat
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // endRepeatTime
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // customers
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // memo
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // scheduleType
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // md5
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // isRelevanceAda
                cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)), // createTime
                cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)), // updateTime
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // isNeedPush
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // opType
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20) // isFinish
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, FinishedScheduleEntity entity, int offset) {
        // Refreshes an existing instance in place, column by column, using the same offsets as the
        // constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPushId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setBusinessId(cursor.getString(offset + 2));
        entity.setAda(cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setEndTime(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setRemindTime(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setaHead(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRepeat(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEndRepeatTime(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setCustomers(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMemo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setScheduleType(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMd5(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setIsRelevanceAda(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCreateTime(cursor.isNull(offset + 16) ? null : new java.util.Date(cursor.getLong(offset + 16)));
        entity.setUpdateTime(cursor.isNull(offset + 17) ? null : new java.util.Date(cursor.getLong(offset + 17)));
        entity.setIsNeedPush(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setOpType(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setIsFinish(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(FinishedScheduleEntity entity, long rowId) {
        // Writes the rowid returned by insert back onto the entity, so later update or delete
        // calls keyed by id reach that row.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(FinishedScheduleEntity entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public void create(FinishedScheduleEntity entity){
        Log.d(TAG, "finishedScheduleEntity create: " + entity );
        // A businessId already in the table makes this insert fail on the UNIQUE constraint.
        insert(entity);
    }

    public List<FinishedScheduleEntity> findAll(){
        String ada = ShellSDK.getInstance().getCurrentAda();
        // Returns an empty list when the current ada has no rows.
        return queryBuilder()
                .where(Properties.Ada.eq(ada))
                .build()
                .list();
    }


    public void updateFinishedScheduleEntity(FinishedScheduleEntity finishedSchedulerEntity){
        String ada = ShellSDK.getInstance().getCurrentAda();
        // unique() gives null for no match. Because BUSINESS_ID is unique table-wide, at most one
        // row can match.
        FinishedScheduleEntity entity = queryBuilder()
                .where(Properties.Ada.eq(ada), Properties.BusinessId.eq(finishedSchedulerEntity.getBusinessId()))
                .build()
                .unique();
        // With no stored row, nothing is written and the passed entity's id is left unchanged.
        if (entity == null) {
            Log.d(TAG, "updateFinishedScheduleEntity: no entity for businessId " + finishedSchedulerEntity.getBusinessId());
            return;
        }
        Long id = entity.getId();
        // update() matches on _id, so the stored id is copied over first. Every column is then
        // replaced by the passed entity's values, including its nulls.
        finishedSchedulerEntity.setId(id);
        update(finishedSchedulerEntity);
    }


    public boolean deleteFinishScheduler(String businessId){
        String ada = ShellSDK.getInstance().getCurrentAda();
        String sql = "delete from " + TABLENAME + " where ADA = ? and " + Properties.BusinessId.columnName + " = ?";
        // Both values are bound as parameters. Rows of other adas with the same business id are
        // left alone.
        db.execSQL(sql, new Object[]{ada, businessId});
        // Returns true whether or not a row was deleted.
        return true;
    }


    public List<FinishedScheduleEntity> findUnSyncFinishScheduleList() {
        String ada = ShellSDK.getInstance().getCurrentAda();
        // Selects the current ada's rows whose OP_TYPE is not 'W'. In SQL, NULL <> 'W' is not
        // true, so rows with a NULL OP_TYPE are left out as well.
        String where = "WHERE "+Properties.Ada.columnName+" = ? and "+Properties.OpType.columnName+" <> 'W' ";
        // queryRaw appends this text to a SELECT of all entity columns and binds ada to the single
        // placeholder.
        List<FinishedScheduleEntity> entityList = queryRaw(where,ada);
        return entityList;
    }


    /**
     * businessIds 为拼接好的 IN 列表内容。
     */
    public List<FinishedScheduleEntity> findSchedulesByBusinessId(String businessIds){
        String ada = ShellSDK.getInstance().getCurrentAda();
        // Only ada is bound. businessIds is pasted as-is between the parentheses, so callers must
        // pass a quoted, comma-joined list, for example "'a','b'", which produces IN ('a','b').
        String where = "WHERE " +
                " "+Properties.Ada.columnName+" = ? ";
        where += " AND IS_FINISH = 'Y' ";
        where += " AND "+Properties.BusinessId.columnName+" IN ("+businessIds+")";
        // Matches only rows whose IS_FINISH is 'Y'.
        return queryRaw(where, ada);
    }

    public FinishedScheduleEntity findFinishSCByBusinessId(String businessId) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        // String.valueOf turns a null businessId into the text "null", which is then bound as the
        // value to match.
        List<FinishedScheduleEntity> list = queryRaw("WHERE " + Properties.Ada.columnName + " = ? and " + Properties.BusinessId.columnName + " = ?", ada, String.valueOf(businessId));
        FinishedScheduleEntity entity = null;
        // Returns the first matching row or null. An empty result from queryRaw leaves entity
        // null.
        if(list != null && list.size() > 0){
            entity = list.get(0);
        }
        Log.d(TAG, "findFinishSCByBusinessId: " + entity);
        return entity;
    }

    public FinishedScheduleEntity findFinishSCByPushId(int pushId) {
        String ada = ShellSDK.getInstance().getCurrentAda();
        // A null column array selects every column. pushId is written into the SQL as an int
        // literal, only ada is bound, and rows must also have SCHEDULE_TYPE 'P'.
        Cursor cursor = db.query(TABLENAME, null, Properties.Ada.columnName + " = ? and " + Properties.PushId.columnName + " = " + pushId + " and " + Properties.ScheduleType.columnName + " = 'P'", new String[]{ada}, null, null, null, null);
        // loadUnique reads the cursor's single row into an entity and returns null when no row
        // matches.
        return loadUnique(cursor);
    }

    public boolean updateOptype(ScheduleEntity scheduleEntity){
        // Sets OP_TYPE only on the row whose _id equals the ScheduleEntity's id, so that id must
        // be a _id of this table. The opType text is placed inside quotes in the SQL.
        String sql = "UPDATE " + TABLENAME + " SET " + Properties.OpType.columnName + " = '" + scheduleEntity.getOpType() + "' where " + Properties.Id.columnName + " = " + scheduleEntity.getId();
        db.execSQL(sql);
        // Returns true regardless of how many rows changed.
        return true;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
