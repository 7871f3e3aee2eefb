/*
 * Stores message categories through MsgCategoryDao, keyed by template type id. Both create forms
 * insert only ids that are absent, so existing rows change only through update. The list form runs
 * its checks and inserts in one transaction and returns 1 on success or empty input, -1 on an
 * exception.
 */
package com.bravimex.message.center.business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.message.center.db.dao.MsgCategoryDao;
import com.bravimex.message.center.entity.MsgCategory;
import com.bravimex.message.center.entity.MsgCategoryDto;
import com.bravimex.message.center.intf.DaoImpl;

import java.util.List;

public class MsgCategoryBusiness implements DaoImpl<MsgCategory> {
	public MsgCategoryDao dao;
	public Context context;

	public MsgCategoryBusiness(Context context) {
        dao = new MsgCategoryDao(context);
	}

	@Override
	public int create(MsgCategory entity) {
        // The same queryById lookup is used by getCategoryNameById below.
        MsgCategory msgCategory = dao.queryById(entity.getTemplateTypeId());
		// check is record exist.
		if(msgCategory==null){
			return (dao.create(entity));
		} else {
			// An existing id returns 1, so callers cannot tell an insert from a skipped duplicate
			// by the result alone.
			return 1;
		}
	}
    @Override
    public int create(List<MsgCategory> entities) {
        SQLiteDatabase sqlite = null;
        int i = 1;
        if (entities == null || entities.size() == 0) {
            return i;
        }
        // If any lookup or insert throws, the success mark is skipped and endTransaction rolls
        // back every insert in the batch.
        try {
            sqlite = dao.database;
            sqlite.beginTransaction();
            for (MsgCategory msgCategory : entities) {
                // 不存在时才插入
                if (dao.queryById(msgCategory.getTemplateTypeId()) == null) {
                    dao.create(msgCategory);
                }
            }
            sqlite.setTransactionSuccessful();
        } catch (Exception e) {
            i = -1;
            e.printStackTrace();
        }
        sqlite.endTransaction();
        return i;
    }

    @Override
    public int update(MsgCategory entity) {
        return dao.update(entity);
    }

    @Override
    public int update(List<MsgCategory> entities) {
        return dao.update(entities);
    }

    @Override
    public int delete(MsgCategory entity) {
        return dao.delete(entity);
    }

    @Override
    public int delete(List<MsgCategory> entities) {
        return dao.delete(entities);
    }

    public int cleanTable() {
        return dao.cleanTable();
    }

    public List<MsgCategoryDto> getCategoryList() {
        return dao.getCategoryInfo();
    }


    /**
     * Gives the category's type, or an empty string when the id is not found, so callers never
     * receive null.
     */
    public String getCategoryNameById(String categoryId){
        MsgCategory msg = dao.queryById(categoryId);
        return msg != null ? msg.getType() : "";
    }
}
