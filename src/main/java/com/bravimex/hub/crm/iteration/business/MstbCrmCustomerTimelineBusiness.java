/*
 * Static helpers that hand timeline queries for a customer's related objects to
 * MstbCrmCustomerTimelineDao and return its results unchanged. Some return plain timeline entities
 * and others return MstbCrmCustomerTimelineDto views. They cover unread lists and counts, paged
 * queries, sync candidates and lookup by business id, and each call builds a fresh DAO from the
 * Context.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerTimelineDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;

import java.util.List;

public class MstbCrmCustomerTimelineBusiness {

    /**
     * This and getListNew3 return DTOs, while most other list methods here return plain entities.
     */
    public static List<MstbCrmCustomerTimelineDto> getListNewNotRead3(Context context, String customerBusId,
            String relateObjType) {
        return new MstbCrmCustomerTimelineDao(context).getListNewNotRead3(customerBusId, relateObjType);
    }

    public static List<MstbCrmCustomerTimelineDto> getListNew3(Context context, String customerBusId,
            String relateObjType) {
        return new MstbCrmCustomerTimelineDao(context).getListNew3(customerBusId, relateObjType);
    }

    public static List<MstbCrmCustomerTimeline> getAll(Context context) {
        return new MstbCrmCustomerTimelineDao(context).queryForAll();
    }

    /**
     * Paging uses limit for the page size and offset for the number of rows to skip; for example,
     * limit 20 and offset 40 asks for the third page of 20. orderBy chooses the ordering.
     */
    public static List<MstbCrmCustomerTimelineDto> queryList(Context context, String relateObjId, int limit,
            int offset, String orderBy) {
        return new MstbCrmCustomerTimelineDao(context).queryList(relateObjId, limit, offset, orderBy);
    }

    /**
     * Same paging without an orderBy argument, so the DAO's own ordering applies.
     */
    public static List<MstbCrmCustomerTimelineDto> queryList(Context context, String relateObjId, int limit, int offset) {
        return new MstbCrmCustomerTimelineDao(context).queryList(relateObjId, limit, offset);
    }

    public static List<MstbCrmCustomerTimeline> getListByCustomerBusId(Context context, String customerBusId,
            String relateObjType) {
        List<MstbCrmCustomerTimeline> list = new MstbCrmCustomerTimelineDao(context).getListByCustomerBusId(
                customerBusId, relateObjType);
        return list;
    }

    /**
     * customerBusId goes to the one-argument queryList of the DAO, which takes it as its only
     * filter.
     */
    public static List<MstbCrmCustomerTimelineDto> getListOfMstbCrmCustomerTimelineDto(Context context,
            String customerBusId) {
        return new MstbCrmCustomerTimelineDao(context).queryList(customerBusId);
    }

    public static List<MstbCrmCustomerTimeline> getList(Context context, String ownerId) {
        return new MstbCrmCustomerTimelineDao(context).getList(ownerId);
    }

    /**
     * 获取未读数据.
     * 
     * @param context Context对象
     * @param customerBusId 用户ID
     * @param relateObjType 关联对象类型
     * @param relateType 关联类型
     * @return 数据
     */
    public static List<MstbCrmCustomerTimeline> getListOfNotRead(Context context, String customerBusId,
            String relateObjType, int relateType) {
        // Narrows the unread entries by related object type and relation type; the overload below
        // filters only by customer.
        return new MstbCrmCustomerTimelineDao(context).getListOfNotRead(customerBusId, relateObjType, relateType);
    }

    public static List<MstbCrmCustomerTimeline> getListOfNotRead(Context context, String customerBusId) {
        return new MstbCrmCustomerTimelineDao(context).getListOfNotRead(customerBusId);
    }

    /**
     * The count is computed by the DAO and returned as a long, without loading the rows here.
     */
    public static long getNotReadCount(Context context, String customerBusId) {
        return new MstbCrmCustomerTimelineDao(context).getNotReadCount(customerBusId);
    }

    /**
     * 获取未读数据条数.
     * 
     * @param context Context对象
     * @param customerBusId 用户ID
     * @param relateObjType 关联对象类型
     * @return 未读数据条数
     */
    public static long getNotReadCountByCustomerBusId(Context context, String customerBusId, String relateObjType) {
        return new MstbCrmCustomerTimelineDao(context).getNotReadCountByCustomerBusId(customerBusId, relateObjType);
    }

    /**
     * 获取需要同步的数据.
     * 
     * @param context context对象
     * @param customerBusId 客户ids
     * @return 需要同步的数据
     */
    public static List<MstbCrmCustomerTimeline> getSyncData(Context context, String customerBusId,
            String relateObjType) {
        // The result is not checked, so a null from the DAO reaches the caller as is.
        return new MstbCrmCustomerTimelineDao(context).getSyncData(customerBusId, relateObjType);
    }

    public static MstbCrmCustomerTimeline getByBusinessId(Context context, String ownerId, String businessId) {
        return new MstbCrmCustomerTimelineDao(context).getByBusinessId(ownerId, businessId);
    }

}
