/*
 * Request body for submitting one local customer with all its related records: fields, groups,
 * relations, tags, timeline, purchases, work records, images and coupons. The related records go
 * in lists, and each list starts out empty.
 */
package com.bravimex.hub.crm.iteration.http.request;

import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerFieldReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerGroupReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerInfoReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerPicReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerRelationReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerTagReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmCustomerTimelineReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmPurchaseRecordReq;
import com.bravimex.hub.crm.iteration.http.entity.MstbCrmWorkRecordReq;

import java.util.ArrayList;
import java.util.List;

/**
 * description:<br>
 * 提交本地客户信息请求参数
 */
public class SubmitCustomerRequest extends CrmRequest {
    /**
     * Null until the caller assigns it, unlike the lists below, which are never null on a new
     * instance.
     */
    public MstbCrmCustomerInfoReq customer;
    /**
     * Each list starts empty, so callers can add to it directly without checking for null.
     */
    public List<MstbCrmCustomerFieldReq> customerFieldArray = new ArrayList<>();
    public List<MstbCrmCustomerGroupReq> crmGroupArray = new ArrayList<>();
    public List<MstbCrmCustomerRelationReq> customerRelationArray = new ArrayList<>();
    public List<MstbCrmCustomerTagReq> crmTagArray = new ArrayList<>();
    public List<MstbCrmCustomerTimelineReq> customerTimeLineArray = new ArrayList<>();
    public List<MstbCrmPurchaseRecordReq> customerPurchaseRecordArray = new ArrayList<>();
    public List<MstbCrmWorkRecordReq> customerWorkRecordArray = new ArrayList<>();
    public List<MstbCrmCustomerPicReq> customerImageArray = new ArrayList<>();
    /**
     * Holds MstbCoupon entities directly, while every other list here holds a request type.
     */
    public List<MstbCoupon> customerCoupon = new ArrayList<>();
}
