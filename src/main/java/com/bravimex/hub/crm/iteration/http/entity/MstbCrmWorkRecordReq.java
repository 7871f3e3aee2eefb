/*
 * Request copy of a work record for a customer: create copies the base fields plus title, date and
 * content from the local entity.
 */
package com.bravimex.hub.crm.iteration.http.entity;

import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;

public class MstbCrmWorkRecordReq extends BaseEntityReq {
    public String customerBusId;
    public String title;
    public String workDate;
    public String content;

    public static MstbCrmWorkRecordReq create(MstbCrmWorkRecord entity) {
        MstbCrmWorkRecordReq entityReq = new MstbCrmWorkRecordReq();
        // Null input yields a request with every field null.
        if (entity != null) {
            entityReq.businessId = entity.businessId;
            entityReq.md5 = entity.md5;
            entityReq.ownerada = entity.ownerada;
            entityReq.status = entity.status;
            entityReq.createTime = entity.createTime;
            entityReq.updateTime = entity.updateTime;

            entityReq.customerBusId = entity.customerBusId;
            entityReq.title = entity.title;
            entityReq.workDate = entity.workDate;
            entityReq.content = entity.content;
        }
        return entityReq;
    }

}
