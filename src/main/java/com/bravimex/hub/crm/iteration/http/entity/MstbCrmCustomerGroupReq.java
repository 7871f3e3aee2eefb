/*
 * Request copy of a customer group, built by create from the local entity field by field.
 */
package com.bravimex.hub.crm.iteration.http.entity;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;

public class MstbCrmCustomerGroupReq extends BaseEntityReq {

    public Integer isSystem;
    public String name;
    public Integer groupIndex;

    public static MstbCrmCustomerGroupReq create(MstbCrmCustomerGroup entity) {
        MstbCrmCustomerGroupReq entityReq = new MstbCrmCustomerGroupReq();
        // Null input gives a request with every field null, not a null reference.
        if (entity != null) {
            entityReq.businessId = entity.businessId;
            entityReq.md5 = entity.md5;
            entityReq.ownerada = entity.ownerada;
            entityReq.status = entity.status;
            entityReq.createTime = entity.createTime;
            entityReq.updateTime = entity.updateTime;
            entityReq.isSystem = entity.isSystem;
            entityReq.name = entity.name;
            entityReq.groupIndex = entity.groupIndex;
        }
        return entityReq;
    }

}
