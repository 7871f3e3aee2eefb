/*
 * Request copy of a customer field record: create copies the shared base fields and the
 * field-specific ones from the local entity.
 */
package com.bravimex.hub.crm.iteration.http.entity;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;

public class MstbCrmCustomerFieldReq extends BaseEntityReq {

    public String customerBusId;
    public String fieldName;
    /**
     * type is a primitive int, so a request built from null keeps 0 while the Integer fields stay
     * null.
     */
    public int type;
    public Integer fieldIndex;
    public Integer fieldId;
    public String fieldContent;

    public static MstbCrmCustomerFieldReq create(MstbCrmCustomerField entity) {
        MstbCrmCustomerFieldReq entityReq = new MstbCrmCustomerFieldReq();
        // A null entity yields an empty request object rather than null, so callers need no null
        // check on the result.
        if (entity != null) {
            entityReq.businessId = entity.businessId;
            entityReq.md5 = entity.md5;
            entityReq.ownerada = entity.ownerada;
            entityReq.status = entity.status;
            entityReq.createTime = entity.createTime;
            entityReq.updateTime = entity.updateTime;

            entityReq.customerBusId = entity.customerBusId;
            entityReq.fieldName = entity.fieldName;
            entityReq.type = entity.type;
            entityReq.fieldIndex = entity.fieldIndex;
            entityReq.fieldId = entity.fieldId;
            entityReq.fieldContent = entity.fieldContent;
        }
        return entityReq;
    }
}
