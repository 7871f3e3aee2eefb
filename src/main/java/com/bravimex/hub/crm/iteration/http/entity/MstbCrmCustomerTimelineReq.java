/*
 * Request copy of a customer timeline entry, which can carry schedule, contact, gift product and
 * coupon details; create copies each of them from the local entity.
 */
package com.bravimex.hub.crm.iteration.http.entity;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;

public class MstbCrmCustomerTimelineReq extends BaseEntityReq {
    public String customerBusId; //客户业务Id
    public Integer isRead;
    public Integer type;
    public String scheduleBusId; // 关联日程id
    public String scheduleTitle; // 标题
    public String lineTime; // 日程时间
    public String address;
    public String phoneNum;
    public String productName; // 礼包品名
    /**
     * productCount is text here and is copied as is, with no conversion.
     */
    public String productCount; // 礼包数量
    public String couponAda; // 优惠券ada

    public static MstbCrmCustomerTimelineReq create(MstbCrmCustomerTimeline entity) {
        MstbCrmCustomerTimelineReq entityReq = new MstbCrmCustomerTimelineReq();
        // Nothing is filtered by type: every field is copied whatever the entry's type, so fields
        // a type does not use go out exactly as the entity holds them.
        if (entity != null) {
            entityReq.businessId = entity.businessId;
            entityReq.md5 = entity.md5;
            entityReq.ownerada = entity.ownerada;
            entityReq.status = entity.status;
            entityReq.createTime = entity.createTime;
            entityReq.updateTime = entity.updateTime;

            entityReq.customerBusId = entity.customerBusId;
            entityReq.isRead = entity.isRead;
            entityReq.type = entity.type;
            entityReq.scheduleBusId = entity.scheduleBusId;
            entityReq.scheduleTitle = entity.scheduleTitle;
            entityReq.lineTime = entity.lineTime;
            entityReq.address = entity.address;
            entityReq.phoneNum = entity.phoneNum;
            entityReq.productName = entity.productName;
            entityReq.productCount = entity.productCount;
            entityReq.couponAda = entity.couponAda;
        }
        return entityReq;
    }

}
