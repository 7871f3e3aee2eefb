package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.MstbCrmHistorySearchDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmHistorySearch;

import java.util.List;

/**
 * Static helpers over the search history DAO; each call builds a new DAO from the Context.
 */
public class MstbCrmHistorySearchBusiness {

    /**
     * 获取所有历史搜索记录.
     * 
     * @param context Context对象
     * @return 历史搜索记录
     */
    public static List<MstbCrmHistorySearch> getAll(Context context) {
        return new MstbCrmHistorySearchDao(context).queryForAll();
    }

    /**
     * 获取历史搜索记录.
     * 
     * @param context Context对象
     * @param ownerId 所属用户ID
     * @return 返回历史搜索记录
     */
    public static List<MstbCrmHistorySearch> getList(Context context, String ownerId) {
        return new MstbCrmHistorySearchDao(context).getList(ownerId);
    }

    /**
     * 获取10条历史搜索记录.
     * 
     * @param context Context对象
     * @param ownerId 所属用户ID
     * @return 返回10条历史搜索记录
     */
    public static List<MstbCrmHistorySearch> getListTop10(Context context, String ownerId) {
        // How many entries are returned, and in what order, depends on the DAO's getListTop10.
        List<MstbCrmHistorySearch> mstbCrmHistorySearchList = new MstbCrmHistorySearchDao(context)
                .getListTop10(ownerId);
        return mstbCrmHistorySearchList;
    }

    /**
     * 获取搜索内容的历史记录.
     * 
     * @param context Context对象
     * @param content 搜索内容
     * @return 搜索内容的历史记录
     */
    public static List<MstbCrmHistorySearch> getListByContent(Context context, String ownerId, String content) {
        return new MstbCrmHistorySearchDao(context).getListByContent(ownerId, content);
    }

    /**
     * 删除所有.
     * 
     * @param context Context对象
     * @return 是否删除成功
     */
    public static int deleteAll(Context context, String ownerId) {
        return new MstbCrmHistorySearchDao(context).deleteAll(ownerId);
    }

    /**
     * 根据搜索内容删除.
     * 
     * @param context Context对象
     * @param content 搜索内容
     * @return 是否删除成功
     */
    public static int deleteByContent(Context context, String ownerId, String content) {
        return new MstbCrmHistorySearchDao(context).deleteByContent(ownerId, content);
    }

    /**
     * 保存.
     * 
     * @param context Context对象
     * @param content 搜索内容
     * @return 是否保存成功
     */
    public static int save(Context context, String ownerId, String content) {
        return new MstbCrmHistorySearchDao(context).save(ownerId, content);
    }

}
