/*
 * Stores the three-level category tree through ThreeLevelMsgCategoryDao. Rows are keyed by
 * category code and linked to their parent by parent code. A single create inserts only an absent
 * code, while the list create deletes and re-inserts each code in one transaction. Lookups by
 * level, by parent, for a child's parent and for all descendants are handed to the DAO, with the
 * descendant query seeded with an empty list.
 */
package com.bravimex.message.center.business;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravimex.message.center.db.dao.ThreeLevelMsgCategoryDao;
import com.bravimex.message.center.entity.ThreeLevelMsgCategory;
import com.bravimex.message.center.intf.DaoImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级消息分类相应的DaoImp处理
 */
public class ThreeLevelMsgCategoryBusiness implements DaoImpl<ThreeLevelMsgCategory> {
    public ThreeLevelMsgCategoryDao dao;

    public Context context;

    public ThreeLevelMsgCategoryBusiness(Context context) {
        dao = new ThreeLevelMsgCategoryDao(context);
    }

    /**
     * 单个创建
     *
     * @param entity
     * @return
     */
    @Override
    public int create(ThreeLevelMsgCategory entity) {
        // check is record exist.
        if (dao.queryById(entity.getCategoryCode()) == null) {
            return dao.create(entity);
        } else {
            // An existing code returns 1 and keeps the stored row. To overwrite it, use update or
            // the list create.
            return 1;
        }
    }

    /**
     * 多个创建
     *
     * @param entities
     * @return
     */
    @Override
    public int create(List<ThreeLevelMsgCategory> entities) {
        // Returns 1 for null or empty input and for a committed batch, and -1 if any delete or
        // insert throws, in which case the whole batch is rolled back.
        int state = 1;
        SQLiteDatabase sqlite = null;
        if (entities == null || entities.size() == 0) {
            return state;
        }
        try {
            sqlite = dao.database;
            sqlite.beginTransaction();

            for (ThreeLevelMsgCategory entity : entities) {
                //先删除再创建
                deleteByCategoryCode(entity.categoryCode);
                // Because the delete above ran first, each code ends up holding only the incoming
                // row, even when the list repeats a code; the last occurrence wins.
                dao.create(entity);
            }
            sqlite.setTransactionSuccessful();
        } catch (Exception e) {
            state = -1;
            e.printStackTrace();
        }
        // Called after both success and exception. It commits only when setTransactionSuccessful
        // ran.
        sqlite.endTransaction();
        return state;
    }

    /**
     * 更新
     *
     * @param entity
     * @return
     */
    @Override
    public int update(ThreeLevelMsgCategory entity) {
        return dao.update(entity);
    }

    /**
     * 多个更新
     *
     * @param entities
     * @return
     */
    @Override
    public int update(List<ThreeLevelMsgCategory> entities) {
        return dao.update(entities);
    }

    /**
     * 删除
     *
     * @param entity
     * @return
     */
    @Override
    public int delete(ThreeLevelMsgCategory entity) {
        return dao.delete(entity);
    }

    /**
     * 多个删除
     *
     * @param entities
     * @return
     */
    @Override
    public int delete(List<ThreeLevelMsgCategory> entities) {
        return dao.delete(entities);
    }

    /**
     * 根据code删除
     *
     * @param categoryCode
     * @return
     */
    public int deleteByCategoryCode(String categoryCode) {
        return dao.deleteByCategoryCode(categoryCode);
    }

    /**
     * 删除所有
     *
     * @return
     */
    public int cleanTable() {
        return dao.cleanTable();
    }

    /**
     * 根据code查询对应的分类
     *
     * @return
     */
    public ThreeLevelMsgCategory getThreeLevelMsgCategoryByCode(String categoryCode) {
        // The same lookup create uses for its existence check, returning the row for this category
        // code.
        return dao.queryById(categoryCode);
    }

    /**
     * 根据层级查询对应的数据
     *
     * @param categoryLevel
     * @return
     */
    public List<ThreeLevelMsgCategory> getCategoriesByLevel(String categoryLevel) {
        return dao.getCategoriesByLevel(categoryLevel);
    }

    /**
     * Like getCategoriesByLevel, but the ordering direction is chosen by isAscendingSort.
     */
    public List<ThreeLevelMsgCategory> getCategoriesByLevelWithSort(String categoryLevel, boolean isAscendingSort) {
        return dao.getCategoriesByLevelWithSort(categoryLevel, isAscendingSort);
    }


    /**
     * 根据父code得到对应的子Category
     *
     * @param parentCode
     * @return
     */
    public List<ThreeLevelMsgCategory> getCategoriesByParentId(String parentCode) {
        return dao.getCategoriesByParentId(parentCode);
    }


    public List<ThreeLevelMsgCategory> getCategoriesByParentIdWithSort(String parentCode, boolean isAscendingSort) {
        return dao.getCategoriesByParentIdWithSort(parentCode, isAscendingSort);
    }


    /**
     * 根据孩子的父code得到对应的父Category
     *
     * @param childParentCode
     * @return
     */
    public ThreeLevelMsgCategory getParentCategoriesByChildParentCode(String childParentCode) {
        return dao.getParentCategoriesByChildParentCode(childParentCode);
    }

    /**
     * 获取所有子category的入口
     *
     * @param headCategoryCode
     * @return
     */
    public List<ThreeLevelMsgCategory> getAllChildCategoryListByCode(String headCategoryCode) {
        // A new empty list is made on each call as the starting collection handed to the DAO, so
        // results from earlier calls are never mixed in.
        List<ThreeLevelMsgCategory> category = new ArrayList<>();
        return dao.getAllChildCategoryListByCode(headCategoryCode, category);
    }


    /**
     * Passes through to the DAO, which resolves a category from a message template type id.
     */
    public ThreeLevelMsgCategory JSGetFirstCategoryCodeByMsgTemplateTypeId(String msgTemplateTypeId) {
        return dao.JSGetFirstCategoryCodeByMsgTemplateTypeId(msgTemplateTypeId);
    }
}
