/*
 * Request copy of a purchase record; create copies the local entity and normalizes two fields for
 * sending.
 */
package com.bravimex.hub.crm.iteration.http.entity;

import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;

public class MstbCrmPurchaseRecordReq extends BaseEntityReq {

    public String customerBusId;
    public String productName;
    public String productNo;
    public Integer purchaseCount;
    public String purchaseDate;
    public Integer dstTypeCde;
    /**
     * Defaults to empty text, so the order number is never null, even when create gets a null
     * entity.
     */
    public String orderNo = "";
    public String price;

    public static MstbCrmPurchaseRecordReq create(MstbCrmPurchaseRecord entity) {
        MstbCrmPurchaseRecordReq entityReq = new MstbCrmPurchaseRecordReq();
        if (entity != null) {
            entityReq.businessId = entity.businessId;
            entityReq.md5 = entity.md5;
            entityReq.ownerada = entity.ownerada;
            entityReq.status = entity.status;
            entityReq.createTime = entity.createTime;
            entityReq.updateTime = entity.updateTime;

            entityReq.customerBusId = entity.customerBusId;
            entityReq.productName = entity.productName;
            entityReq.productNo = entity.productNo;
            entityReq.purchaseCount = entity.purchaseCount;
            entityReq.purchaseDate = entity.purchaseDate;
            entityReq.dstTypeCde = entity.dstTypeCde;
            // A null order number becomes empty text, matching the field default.
            entityReq.orderNo = entity.orderNo == null ? "" : entity.orderNo;
            // The price is sent as text, so a value of 12.5 becomes 12.5; if the entity's price is
            // a null reference, the text null is sent.
            entityReq.price = String.valueOf(entity.price);
        }
        return entityReq;
    }

}
