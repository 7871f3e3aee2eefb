/*
 * Request copy of a customer tag; create copies the base fields, the system flag and the name.
 */
package com.bravimex.hub.crm.iteration.http.entity;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;

public class MstbCrmCustomerTagReq extends BaseEntityReq {

    public Integer isSystem;
    public String name;

    public static MstbCrmCustomerTagReq create(MstbCrmCustomerTag entity) {
        MstbCrmCustomerTagReq entityReq = new MstbCrmCustomerTagReq();
        // Null input returns an unfilled object instead of null.
        if (entity != null) {
            entityReq.businessId = entity.businessId;
            entityReq.md5 = entity.md5;
            entityReq.ownerada = entity.ownerada;
            entityReq.status = entity.status;
            entityReq.createTime = entity.createTime;
            entityReq.updateTime = entity.updateTime;

            entityReq.isSystem = entity.isSystem;
            entityReq.name = entity.name;
        }
        return entityReq;
    }
}
