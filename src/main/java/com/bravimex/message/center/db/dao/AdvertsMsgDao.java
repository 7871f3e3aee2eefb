/*
 * Reads and updates advertisement rows through the DAO and context inherited from MsgDao. Most
 * lookups keep only rows with status 0, a display window that covers the current time, or rows of
 * the current user. The user id comes from ConfigManager in the taskId methods and from the
 * USER_ADA preference in getAdvertsFromDB and markPlayDate. SQL errors are printed and turned into
 * null or -1 results.
 */
package com.bravimex.message.center.db.dao;

import android.content.Context;

import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.db.DbCommons;
import com.bravimex.message.center.db.PreferenceHelper;
import com.bravimex.message.center.entity.AdvertsMsgDownloadEntity;
import com.bravimex.message.center.entity.AdvertsMsgEntity;
import com.bravimex.message.center.manager.ConfigManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AdvertsMsgDao extends MsgDao {

    /**
     * Passed to the MsgDao constructor to select the entity the inherited DAO works on.
     */
    public static Class tClass = AdvertsMsgEntity.class;
    private String tableName = DbCommons.AD_MSG_TABLE_NAME;
    private ConfigManager configManager;

    public AdvertsMsgDao(Context context) {
        super(context, tClass);
        configManager = SingleInstanceEngine.getInstance().getComponent(ConfigManager.class);
    }

    /**
     * Deletes every row with raw SQL and returns the number of rows affected, or -1 if the
     * statement fails.
     */
    public int cleanTable() {
        String sql = "DELETE FROM " + tableName;
        int state = -1;
        try {
            state = dao.executeRawNoArgs(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return state;
    }

    public AdvertsMsgEntity queryById(String id) {
        QueryBuilder quBuilder = dao.queryBuilder();
        List<AdvertsMsgEntity> rt;
        try {
            // Returns the first matching row with status 0, or null if none matches or the query
            // fails.
            rt = quBuilder.where().eq("id", id).and().eq("status", 0).query();
            if (rt.size() > 0) {
                return rt.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public AdvertsMsgEntity queryByTaskId(String taskId) {
        QueryBuilder quBuilder = dao.queryBuilder();
        List<AdvertsMsgEntity> rt;
        try {
            // Scoped to the current user, so the same taskId stored for another user is not
            // returned.
            rt = quBuilder.where().eq("taskId", taskId).and().eq("userId", configManager.getUserId()).query();
            if (rt.size() > 0) {
                return rt.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询当前时间段所有有效广告
     *
     * @return
     */
    public List<AdvertsMsgEntity> queryAllAdvert() {
        // The times are epoch milliseconds and both bounds are inclusive: with posterStartTime
        // 1000 and posterEndTime 5000, a ts of 3000 or 5000 matches and 5001 does not.
        long ts = System.currentTimeMillis();
        try {
            return dao.queryBuilder().where().eq("status", 0).and().le("posterStartTime", ts).and().ge("posterEndTime", ts).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns null on a query error, but an empty list when no advertisement matches.
        return null;

    }

    /**
     * 从数据库获取当前用户可用的广告数据，可用广告必须满足以下条件：
     * 1.广告投放开始时间早于当前时间 && 广告投放结束时间晚于当前时间
     * 2.今天没有展示过该广告
     * 3.按投放频率升序、广告级别降序、创建时间降序输出
     * 4.取第一个元素
     *
     * @return 可用的广告，没有或出错时返回 null
     */
    public AdvertsMsgEntity getAdvertsFromDB() {
        AdvertsMsgEntity entity = null;
        Date curDate = new Date(System.currentTimeMillis());//系统当前时间
        // The date comes from the default time zone, and playDate is compared with it as a string,
        // so markPlayDate must store dates in this same yyyy-MM-dd form.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String date = formatter.format(curDate);
        long ts = System.currentTimeMillis();
        try {
            // Example: a row with posterRate 1 comes before one with rate 2; at the same rate,
            // level 5 comes before level 3; then the newer createTime wins. queryForFirst returns
            // null when no row passes the filters.
            entity = (AdvertsMsgEntity) dao.queryBuilder().orderBy("posterRate", true).orderBy("posterLevel", false).orderBy("createTime", false).where().eq("status", 0).and().eq("userId", PreferenceHelper.getInstance(context).getString(PreferenceHelper.StoreKey.USER_ADA)).and().ne("playDate", date).and().le("posterStartTime", ts).and().ge("posterEndTime", ts).queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public int deleteById(String id) {
        int result = -1;
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            // Returns the number of rows deleted, or -1 on failure.
            result = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public int deleteTaskId(String taskId) {
        int result = -1;
        try {
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("taskId", taskId).and().eq("userId", configManager.getUserId());
            result = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public void update(AdvertsMsgDownloadEntity downEntity) {
        try {
            UpdateBuilder updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("taskId", downEntity.taskId).and().eq("userId", configManager.getUserId());
            // The column to set is named at run time by templateName, and it receives savePathName
            // in each row of this user that has the taskId.
            updateBuilder.updateColumnValue(downEntity.templateName, downEntity.savePathName);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 标记今天已经展示过
     *
     * @param taskId
     */
    public void markPlayDate(String taskId, String date) {
        try {
            UpdateBuilder updateBuilder = dao.updateBuilder();
            // Uses the USER_ADA preference for the user id, the same source getAdvertsFromDB uses,
            // so the row marked here is one that method can select.
            updateBuilder.where().eq("taskId", taskId).and().eq("userId", PreferenceHelper.getInstance(context).getString(PreferenceHelper.StoreKey.USER_ADA));
            // Once playDate equals today's string, getAdvertsFromDB skips the row until the date
            // changes.
            updateBuilder.updateColumnValue("playDate", date);
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
