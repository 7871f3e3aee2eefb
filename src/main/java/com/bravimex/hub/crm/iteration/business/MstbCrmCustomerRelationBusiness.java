/*
 * Static lookups over MstbCrmCustomerRelationDao for relation records that tie a customer to other
 * objects, filtered by object type and relation type. Every method builds a new DAO from the
 * Context and keeps no state. The only added logic is the VIP check, which searches for one
 * specially formed relation.
 */
package com.bravimex.hub.crm.iteration.business;

import android.content.Context;

import com.bravimex.hub.crm.iteration.db.MstbCrmCustomerRelationDao;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;

import java.util.List;

public class MstbCrmCustomerRelationBusiness {

    /**
     * Returns every relation row, with no filtering.
     */
    public static List<MstbCrmCustomerRelation> getAll(Context context) {
        return new MstbCrmCustomerRelationDao(context).queryForAll();
    }

    /**
     * 根据customerBusId关联对象类型获取数据.
     * 
     * @param context Context对象
     * @param customerBusId 关联客户ID
     * @param relateObjType 关联对象类型
     * @return 数据
     */
    public static List<MstbCrmCustomerRelation> getListByCustomerBusId(Context context, String customerBusId,
            String relateObjType) {
        return new MstbCrmCustomerRelationDao(context).getListByCustomerBusId(customerBusId, relateObjType);
    }

    /**
     * 根据关联关系获取数据.
     * 
     * @param context Context对象
     * @param customerBusId 客户ID
     * @param relateObjType 关联对象类型
     * @param relationType 关联类型
     * @return 返回数据
     */
    public static List<MstbCrmCustomerRelation> getListByCustomerBusId(Context context, String customerBusId,
            String relateObjType, int relationType) {
        return new MstbCrmCustomerRelationDao(context).getListByCustomerBusId(customerBusId, relateObjType,
                relationType);
    }

    /**
     * 根据关联对象IDs关联类型获取数据.
     * 
     * @param context Context对象
     * @param relateObjId 关联对象IDs
     * @param relateObjType 关联对象类型
     * @param relationType 关联类型
     * @return 数据
     */
    public static List<MstbCrmCustomerRelation> getListByRelateObjId(Context context, String relateObjId,
            String relateObjType, int relationType) {
        return new MstbCrmCustomerRelationDao(context).getListByRelateObjId(relateObjId, relateObjType, relationType);
    }

    /**
     * Matches on all four keys at once, so it finds a single relation rather than a list.
     */
    public static MstbCrmCustomerRelation getByCustomerBusIdAndRelateObjId(Context context, String customerBusId,
            String relateObjType, String relateObjId, int relationType) {
        return new MstbCrmCustomerRelationDao(context).getByCustomerBusIdAndRelateObjId(customerBusId, relateObjType,
                relateObjId, relationType);
    }

    /**
     * The customer counts as VIP when a relation of type 1 exists whose relateObjId is the
     * customer id followed by "grouptype1". For example, customerBusId "C7" looks for relateObjId
     * "C7grouptype1".
     */
    public static boolean getByCustomerBusIdIsVIP(Context context, String customerBusId, String relateObjType) {
        MstbCrmCustomerRelation mstbCrmCustomerRelation = getByCustomerBusIdAndRelateObjId(context, customerBusId,
                relateObjType, customerBusId + "grouptype1", 1);
        return mstbCrmCustomerRelation != null;

    }

    /**
     * This overload filters only by customer; the next one also narrows the result by
     * relateObjType.
     */
    public static List<MstbCrmCustomerRelation> getSyncData(Context context, String customerBusId) {
        return new MstbCrmCustomerRelationDao(context).getSyncData(customerBusId);
    }

    public static List<MstbCrmCustomerRelation> getSyncData(Context context, String customerBusId,
            String relateObjType) {
        return new MstbCrmCustomerRelationDao(context).getSyncData(customerBusId, relateObjType);
    }

    /**
     * Looks up a single relation by owner and business id; the DAO decides what is returned when
     * there is no match.
     */
    public static MstbCrmCustomerRelation getByBusinessId(Context context, String ownerId, String businessId) {
        return new MstbCrmCustomerRelationDao(context).getByBusinessId(ownerId, businessId);
    }
}
