/*
 * Holds one page of CRM sync results: a success flag, a hasNext flag, and one list for each record
 * type. Every field is public and also has a getter and setter, and both paths reach the same
 * storage. The lists start out empty, but a setter stores whatever it is passed, including null.
 * After a setter call, a getter can return null, or a list shared with whoever made the call.
 */
package com.bravimex.hub.crm.iteration.http.response;

import com.bravimex.hub.crm.iteration.entity.MstbCoupon;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerRelation;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTimeline;
import com.bravimex.hub.crm.iteration.entity.MstbCrmPurchaseRecord;
import com.bravimex.hub.crm.iteration.entity.MstbCrmWorkRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * description:<br>
 * CRM信息查询 响应实体
 */
public class SyncCustomerResponse {
    /**
     * Starts false, so a response that never sets it tells the caller there is no further page.
     */
    public boolean hasNext = false;
    /**
     * Starts false, so a response that is never filled in counts as a failure.
     */
    public boolean success = false;
    /**
     * This list and the ones below start empty and non-null, so a response with no records yields
     * empty lists rather than null.
     */
    public List<MstbCrmCustomerGroup> crmGroupArray = new ArrayList<>();
    public List<MstbCrmCustomerTag> crmTagArray = new ArrayList<>();
    public List<MstbCrmCustomerInfo> customerArray = new ArrayList<>();
    public List<MstbCrmCustomerField> customerFieldArray = new ArrayList<>();
    public List<MstbCrmCustomerTimeline> customerTimeLineArray = new ArrayList<>();
    public List<MstbCrmPurchaseRecord> customerPurchaseRecordArray = new ArrayList<>();
    public List<MstbCrmWorkRecord> customerWorkRecordArray = new ArrayList<>();
    public List<MstbCrmCustomerRelation> customerRelationArray = new ArrayList<>();
    public List<MstbCrmCustomerPic> customerImageArray = new ArrayList<>();
    public List<MstbCoupon> customerCouponArray = new ArrayList<>();

    /**
     * Uses the is-prefix naming for boolean properties, so bean tools see a property named
     * hasNext.
     */
    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns the list this object holds itself, so adding to or removing from the result changes
     * this response.
     */
    public List<MstbCrmCustomerGroup> getCrmGroupArray() {
        return crmGroupArray;
    }

    /**
     * Replaces the list reference without copying. Passing null makes the getter return null from
     * then on.
     */
    public void setCrmGroupArray(List<MstbCrmCustomerGroup> crmGroupArray) {
        this.crmGroupArray = crmGroupArray;
    }

    public List<MstbCrmCustomerTag> getCrmTagArray() {
        return crmTagArray;
    }

    public void setCrmTagArray(List<MstbCrmCustomerTag> crmTagArray) {
        this.crmTagArray = crmTagArray;
    }

    public List<MstbCrmCustomerInfo> getCustomerArray() {
        return customerArray;
    }

    public void setCustomerArray(List<MstbCrmCustomerInfo> customerArray) {
        this.customerArray = customerArray;
    }

    public List<MstbCrmCustomerField> getCustomerFieldArray() {
        return customerFieldArray;
    }

    public void setCustomerFieldArray(List<MstbCrmCustomerField> customerFieldArray) {
        this.customerFieldArray = customerFieldArray;
    }

    public List<MstbCrmCustomerTimeline> getCustomerTimeLineArray() {
        return customerTimeLineArray;
    }

    public void setCustomerTimeLineArray(List<MstbCrmCustomerTimeline> customerTimeLineArray) {
        this.customerTimeLineArray = customerTimeLineArray;
    }

    public List<MstbCrmPurchaseRecord> getCustomerPurchaseRecordArray() {
        return customerPurchaseRecordArray;
    }

    public void setCustomerPurchaseRecordArray(List<MstbCrmPurchaseRecord> customerPurchaseRecordArray) {
        this.customerPurchaseRecordArray = customerPurchaseRecordArray;
    }

    public List<MstbCrmWorkRecord> getCustomerWorkRecordArray() {
        return customerWorkRecordArray;
    }

    public void setCustomerWorkRecordArray(List<MstbCrmWorkRecord> customerWorkRecordArray) {
        this.customerWorkRecordArray = customerWorkRecordArray;
    }

    public List<MstbCrmCustomerRelation> getCustomerRelationArray() {
        return customerRelationArray;
    }

    public void setCustomerRelationArray(List<MstbCrmCustomerRelation> customerRelationArray) {
        this.customerRelationArray = customerRelationArray;
    }

    public List<MstbCrmCustomerPic> getCustomerImageArray() {
        return customerImageArray;
    }

    public void setCustomerImageArray(List<MstbCrmCustomerPic> customerImageArray) {
        this.customerImageArray = customerImageArray;
    }

    /**
     * The getter and setter below name the property customerCouponArray, the same as the field.
     */
    public List<MstbCoupon> getCustomerCouponArray() {
        return customerCouponArray;
    }

    public void setCustomerCouponArray(List<MstbCoupon> customerCouponArray) {
        this.customerCouponArray = customerCouponArray;
    }
}
