/*
 * Maps Md5Entity rows of the table MSTB_SYNC_MD5 for greenDAO. Properties fixes the column order
 * and names, bindValues writes an entity into an insert or update statement, and the readEntity
 * methods rebuild it from a cursor. The two finder methods add queries that match by businessId
 * within the current ada from ShellSDK.
 */
package com.bravimex.scheduler.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.scheduler.entity.Md5Entity;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.List;

public class MD5Dao extends AbstractDao<Md5Entity, Long> {

    public static final String TABLENAME = "MSTB_SYNC_MD5";

    /**
     * The ordinals are column positions: bindValues uses ordinal + 1 and readEntity uses offset +
     * ordinal, so Properties, createTable and both methods must change together.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property BusinessId = new Property(1, String.class, "businessId", false, "BUSINESS_ID");
        public final static Property Ada = new Property(2, String.class, "ada", false, "ADA");
        public final static Property Md5 = new Property(3, String.class, "md5", false, "MD5");
        public final static Property BusinessType = new Property(4, String.class, "businessType", false, "BUSINESS_TYPE");
        public final static Property OpTime = new Property(5, java.util.Date.class, "opTime", false, "OP_TIME");
        public final static Property OpType = new Property(6, String.class, "opType", false, "OP_TYPE");
    }

    public MD5Dao(DaoConfig config) {
        super(config);
    }

    public MD5Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running setup
        // again doesn't fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'MSTB_SYNC_MD5' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'BUSINESS_ID' TEXT NOT NULL ," + // 1: businessId
                "'ADA' TEXT," + // 2: ada
                "'MD5' TEXT," + // 3: md5
                "'BUSINESS_TYPE' TEXT," + // 4: businessType
                "'OP_TIME' INTEGER," + // 5: opTime
                "'OP_TYPE' TEXT);"); // 6: opType
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MSTB_SYNC_MD5'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Md5Entity entity) {
        // The statement is reused, and a null field skips its bind. Clearing first makes those
        // skipped parameters NULL instead of the previous entity's values.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves the key unbound, so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // businessId must not be null: the column is NOT NULL, and bindString rejects null.
        stmt.bindString(2, entity.getBusinessId());
        if (entity.getAda() != null) {
            stmt.bindString(3, entity.getAda());
        }
        if (entity.getMd5() != null) {
            stmt.bindString(4, entity.getMd5());
        }
        if (entity.getBusinessType() != null) {
            stmt.bindString(5, entity.getBusinessType());
        }
        if (entity.getOpTime() != null) {
            // Dates are stored as epoch milliseconds and read back with new Date(long).
            stmt.bindLong(6, entity.getOpTime().getTime());
        }
        if (entity.getOpType() != null) {
            stmt.bindString(7, entity.getOpType());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public Md5Entity readEntity(Cursor cursor, int offset) {
        Md5Entity entity = new Md5Entity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Md5Entity entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // No null check here, matching the NOT NULL column.
        entity.setBusinessId(cursor.getString(offset + 1));
        entity.setAda(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMd5(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBusinessType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOpTime(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setOpType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected Long updateKeyAfterInsert(Md5Entity entity, long rowId) {
        // Copies SQLite's new rowid into the entity so that later updates and deletes can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Md5Entity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Returns the first match, or null. businessId has no unique constraint in this table, so any
     * further rows with the same ada and businessId are ignored.
     */
    public Md5Entity findMd5(String businessId) {
        List<Md5Entity> list = queryBuilder()
                .where(Properties.Ada.eq(ShellSDK.getInstance().getCurrentAda()), Properties.BusinessId.eq(businessId))
                .build()
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteMd5ByBusinessId(String businessId) {
        // Removes every matching row for the current ada. A null ada or businessId matches
        // nothing, because a comparison with NULL is never true.
        db.execSQL("DELETE FROM " + TABLENAME + " WHERE " + Properties.Ada.columnName + " = ? AND "
                + Properties.BusinessId.columnName + " = ?", new Object[]{ShellSDK.getInstance().getCurrentAda(), businessId});
    }
}
