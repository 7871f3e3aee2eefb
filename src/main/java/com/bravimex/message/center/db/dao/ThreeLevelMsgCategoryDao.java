/*
 * Reads and deletes rows of the category table through the inherited ORMLite dao, matching on
 * categoryCode, level or parentCode. The level queries also fill each category's unreadCount from
 * MsgBusiness, while the parent queries leave that field as loaded. The child lookups feed a
 * recursive walk that gathers every descendant of a code, and the single-code lookup feeds an
 * upward walk that follows parentCode until it reaches a level-1 category. Each database call
 * catches SQLException, prints it and falls back to null or -1.
 */
package com.bravimex.message.center.db.dao;

import android.content.Context;

import com.bravimex.message.center.business.MsgBusiness;
import com.bravimex.message.center.entity.ThreeLevelMsgCategory;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class ThreeLevelMsgCategoryDao extends MsgDao {
    /**
     * Used only by cleanTable's raw SQL, so it has to name the same table that ORMLite maps the
     * entity to.
     */
    private String tableName = "THREE_LEVEL_MESSAGE_CATEGORY";

    /**
     * Passed to the superclass constructor so that the inherited dao is bound to the category
     * entity.
     */
    public static Class tClass = ThreeLevelMsgCategory.class;

    public ThreeLevelMsgCategoryDao(Context context) {
        super(context, tClass);
    }

    /**
     * Returns the first row whose categoryCode equals id, or null when nothing matches or the
     * query throws.
     */
    public ThreeLevelMsgCategory queryById(String id) {
        QueryBuilder qb = dao.queryBuilder();
        try {
            List<ThreeLevelMsgCategory> list = qb.where().eq("categoryCode", id).query();
            if (list.size() >0){
                return list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int deleteByCategoryCode(String id) {
        // Stays -1 only when the delete throws; otherwise it holds the number of rows the delete
        // removed, which can be 0.
        int result = -1;
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("categoryCode", id);
            result = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public int cleanTable() {
        int result = -1;
        // The DELETE has no WHERE clause, so it empties the table but keeps its structure.
        String sql = "DELETE FROM " + tableName;
        try {
            result = dao.executeRawNoArgs(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    public List<ThreeLevelMsgCategory> getCategoriesByLevel(String level) {
        List<ThreeLevelMsgCategory> list = null;

        try {

            list = dao.queryBuilder().where().eq("level", level).query();

        } catch (SQLException e) {

            e.printStackTrace();

        }

        // A null list means the query failed, so unread counts are filled only for a non-empty
        // result.
        if (list != null && list.size() != 0 ){

            // One MsgBusiness instance serves every category in the loop.
            MsgBusiness msgBusiness = new MsgBusiness(context);
            for (ThreeLevelMsgCategory c : list) {
                // unreadCount becomes the size of the message list MsgBusiness returns for this
                // category's code, so three matching messages give 3.
                c.unreadCount = msgBusiness.queryUnReadMsgListByFirstCategoryCode(c.categoryCode).size();
            }

        }

        return list;

    }

    public List<ThreeLevelMsgCategory> getCategoriesByLevelWithSort(String level,boolean asc) {

        List<ThreeLevelMsgCategory> list = null;

        try {

            // Rows come back ordered by the sort column, ascending when asc is true and descending
            // when it is false.
            list = dao.queryBuilder().orderBy("sort", asc).where().eq("level", level).query();

        } catch (SQLException e) {

            e.printStackTrace();

        }

        if (list != null && list.size() != 0 ){

            MsgBusiness msgBusiness = new MsgBusiness(context);
            for (ThreeLevelMsgCategory c : list) {
                c.unreadCount = msgBusiness.queryUnReadMsgListByFirstCategoryCode(c.categoryCode).size();
            }

        }

        return list;

    }

    public List<ThreeLevelMsgCategory> getCategoriesByParentId(String parentId) {

        List<ThreeLevelMsgCategory> list = null;

        try {

            // Unlike the level queries, this does not compute unreadCount.
            list = dao.queryBuilder().where().eq("parentCode", parentId).query();

        } catch (SQLException e) {

            e.printStackTrace();

        }

        return list;

    }

    public List<ThreeLevelMsgCategory> getCategoriesByParentIdWithSort(String parentId, boolean asc) {

        List<ThreeLevelMsgCategory> list = null;

        try {

            list = dao.queryBuilder().orderBy("sort", asc).where().eq("parentCode", parentId).query();

        } catch (SQLException e) {

            e.printStackTrace();

        }

        return list;

    }

    // Collects all descendants of the given category into the list, recursively.
    public List<ThreeLevelMsgCategory> getAllChildCategoryListByCode(String categoryCode, List<ThreeLevelMsgCategory> list) {
        // All direct children are appended before any recursion, so for A with children B and C,
        // where B has child D, the list ends as B, C, D; the caller's list is filled in place and
        // also returned.
        List<ThreeLevelMsgCategory> children = this.getCategoriesByParentId(categoryCode);
        list.addAll(children);
        if (children != null && children.size() != 0) {
            for (ThreeLevelMsgCategory category : children) {
                this.getAllChildCategoryListByCode(category.categoryCode, list);
            }
        }

        return list;
    }

    public ThreeLevelMsgCategory getParentCategoriesByChildParentCode(String childCode) {
        ThreeLevelMsgCategory category = null;
        try {
            // queryForFirst yields null when no row has this categoryCode.
            category = (ThreeLevelMsgCategory) dao.queryBuilder().where().eq("categoryCode", childCode).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return category;
    }

    /**
     * Starts from the row whose categoryCode is templateTypeId and climbs parentCode links, so a
     * level-3 start takes two more lookups to reach level 1; it returns null if any link finds no
     * row.
     */
    public ThreeLevelMsgCategory JSGetFirstCategoryCodeByMsgTemplateTypeId(String templateTypeId) {
        ThreeLevelMsgCategory oneCategory = this.getParentCategoriesByChildParentCode(templateTypeId);

        // Walk up the parent chain until a level-1 category is reached.
        while(oneCategory != null && oneCategory.level != 1) {
            oneCategory = this.getParentCategoriesByChildParentCode(oneCategory.parentCode);
            // Prints each visited ancestor to standard output as JSON.
            System.out.println((new Gson()).toJson(oneCategory));
        }

        return oneCategory;
    }
}
