/*
 * Request copy of a customer relation, linking a customer business id to another object's business
 * id with a type.
 */
package com.bravimex.hub.crm.iteration.http.entity;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;

public class MstbCrmCustomerRelationReq extends BaseEntityReq {

    public Integer type;
    public String customerBusId; // 客户businessId
    public String relateObjId; // 关联对象businessId

    public static MstbCrmCustomerRelationReq create(MstbCrmCustomerRelation entity) {
        MstbCrmCustomerRelationReq entityReq = new MstbCrmCustomerRelationReq();
        // A null entity leaves both ids and the type null, but create still returns a new object.
        if (entity != null) {
            entityReq.businessId = entity.businessId;
            entityReq.md5 = entity.md5;
            entityReq.ownerada = entity.ownerada;
            entityReq.status = entity.status;
            entityReq.createTime = entity.createTime;
            entityReq.updateTime = entity.updateTime;
            entityReq.type = entity.type;
            entityReq.customerBusId = entity.customerBusId;
            entityReq.relateObjId = entity.relateObjId;
        }
        return entityReq;
    }

}
