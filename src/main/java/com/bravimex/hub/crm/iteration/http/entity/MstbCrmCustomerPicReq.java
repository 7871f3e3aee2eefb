/*
 * Request copy of a customer picture record; create copies the base fields plus the related
 * business id, name and type.
 */
package com.bravimex.hub.crm.iteration.http.entity;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;

public class MstbCrmCustomerPicReq extends BaseEntityReq {

    public String relateBusId;
    public String name;
    public Integer type;

    public static MstbCrmCustomerPicReq create(MstbCrmCustomerPic entity) {
        MstbCrmCustomerPicReq entityReq = new MstbCrmCustomerPicReq();
        // With null input the object comes back with all fields null.
        if (entity != null) {
            entityReq.businessId = entity.businessId;
            entityReq.md5 = entity.md5;
            entityReq.ownerada = entity.ownerada;
            entityReq.status = entity.status;
            entityReq.createTime = entity.createTime;
            entityReq.updateTime = entity.updateTime;
            entityReq.relateBusId = entity.relateBusId;
            entityReq.name = entity.name;
            entityReq.type = entity.type;
        }
        return entityReq;
    }
}
