/*
 * ORMLite row for one customer purchase, stored in MSTB_CRM_PURCHASE_RECORD and extending
 * BaseEntity for the shared columns. getContentValues builds the map for a write: the inherited
 * overload fills the base columns first, then this class adds its own. createMd5 concatenates
 * label/value pairs of base and own fields and hashes them into an upper-case fingerprint.
 * isEqualsValue compares two records field by field, and getPrice returns a display default when
 * no price is set.
 */
package com.bravimex.hub.crm.iteration.entity;

import android.content.ContentValues;
import android.text.TextUtils;

import com.bravimex.common.lib.utils.MD5Utils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "MSTB_CRM_PURCHASE_RECORD")
public class MstbCrmPurchaseRecord extends BaseEntity {

    /**
     * 客户业务Id
     */
    @DatabaseField(columnName = "customerBusId")
    public String customerBusId = "";
    /**
     * 产品名称
     */
    @DatabaseField(columnName = "productName")
    public String productName = "";
    /**
     * 产品编号
     */
    @DatabaseField(columnName = "productNo")
    public String productNo = "";
    /**
     * 购买数量
     */
    @DatabaseField(columnName = "purchaseCount")
    public Integer purchaseCount = 0;
    /**
     * 购买日期
     */
    @DatabaseField(columnName = "purchaseDate")
    public String purchaseDate = "";

    /**
     * 订单类型
     */
    @DatabaseField(columnName = "dstTypeCde")
    public Integer dstTypeCde = 1;

    /**
     * Order number, defaulting to an empty string like the other text fields.
     */
    @DatabaseField(columnName = "orderNo")
    public String orderNo = "";

    /**
     * Unlike the other fields it has no default, so it stays null until set or loaded; getPrice
     * covers that case.
     */
    @DatabaseField(columnName = "price")
    public String price;

    public ContentValues getContentValues(boolean isInsert) {
        ContentValues cv = new ContentValues();

        // Fills the base-entity columns into the same map before this class adds its own keys.
        getContentValues(cv, isInsert);

        cv.put("customerBusId", customerBusId);
        cv.put("productName", productName);
        cv.put("productNo", productNo);
        cv.put("purchaseCount", purchaseCount);
        cv.put("purchaseDate", purchaseDate);
        cv.put("dstTypeCde", dstTypeCde);
        cv.put("orderNo", orderNo);
        cv.put("price", price);

        return cv;
    }

    /**
     * Each value follows its label, so "B1" as businessId yields "businessIdB1customerBusId..."
     * and the same value in another field gives a different hash. The append order is part of the
     * result, so reordering changes every stored fingerprint. Null fields become "" except price,
     * which is appended as is, so a null price adds the text "null".
     */
    public String createMd5() {
        StringBuilder sb = new StringBuilder("")
                .append("businessId").append(businessId == null ? "" : businessId)
                .append("customerBusId").append(customerBusId == null ? "" : customerBusId)
                .append("ownerada").append(ownerada == null ? "" : ownerada)
                .append("status").append(status == null ? "" : status)
                .append("productName").append(productName == null ? "" : productName)
                .append("productNo").append(productNo == null ? "" : productNo)
                .append("purchaseCount").append(purchaseCount == null ? "" : purchaseCount)
                .append("purchaseDate").append(purchaseDate == null ? "" : purchaseDate)
                .append("createTime").append(createTime == null ? "" : createTime)
                .append("updateTime").append(updateTime == null ? "" : updateTime)
                .append("dstTypeCde").append(dstTypeCde == null ? "" : dstTypeCde)
                .append("orderNo").append(orderNo == null ? "" : orderNo)
                .append("price").append(price);

        try {
            // The hex digest is upper-cased so fingerprints compare as one case.
            return MD5Utils.generateMD5(sb.toString()).toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            // On any hashing failure the caller gets an empty string rather than an exception.
            return "";
        }
    }

    public String getCustomerBusId() {
        return customerBusId;
    }

    public void setCustomerBusId(String customerBusId) {
        this.customerBusId = customerBusId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public Integer getPurchaseCount() {
        return purchaseCount;
    }

    public void setPurchaseCount(Integer purchaseCount) {
        this.purchaseCount = purchaseCount;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public Integer getDstTypeCde() {
        return dstTypeCde;
    }

    public void setDstTypeCde(Integer dstTypeCde) {
        this.dstTypeCde = dstTypeCde;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPrice() {
        // A null or empty price is shown as "0.00"; the field itself keeps its null or empty
        // value.
        return TextUtils.isEmpty(this.price) ? "0.00" : this.price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "{" +
                super.toString() +
                "customerBusId='" + customerBusId + '\'' +
                ", productName='" + productName + '\'' +
                ", productNo=" + productNo +
                ", purchaseCount=" + purchaseCount +
                ", purchaseDate='" + purchaseDate + '\'' +
                ", dstTypeCde=" + dstTypeCde + '\'' +
                ", orderNo=" + orderNo + '\'' +
                ", price=" + price +
                '}';
    }

    /**
     * A null argument counts as equal and returns true. customerBusId, productName, productNo,
     * purchaseDate and orderNo call equals on this object's own value, so they must be non-null
     * here. Price goes through TextUtils.equals, which accepts null on either side.
     */
    public boolean isEqualsValue(MstbCrmPurchaseRecord mstbCrmPurchaseRecord) {
        if (mstbCrmPurchaseRecord == null) {
            return true;
        }

        boolean result = id == mstbCrmPurchaseRecord.id
                && sysId == mstbCrmPurchaseRecord.sysId
                && businessId.equals(mstbCrmPurchaseRecord.businessId)
                && md5.equals(mstbCrmPurchaseRecord.md5)
                && ownerada.equals(mstbCrmPurchaseRecord.ownerada)
                && status == mstbCrmPurchaseRecord.status
                && createTime.equals(mstbCrmPurchaseRecord.createTime)
                && updateTime.equals(mstbCrmPurchaseRecord.updateTime)
                && customerBusId.equals(mstbCrmPurchaseRecord.customerBusId)
                && productName.equals(mstbCrmPurchaseRecord.productName)
                && productNo.equals(mstbCrmPurchaseRecord.productNo)
                && purchaseCount == mstbCrmPurchaseRecord.purchaseCount
                && purchaseDate.equals(mstbCrmPurchaseRecord.purchaseDate)
                && dstTypeCde == mstbCrmPurchaseRecord.dstTypeCde
                && orderNo.equals(mstbCrmPurchaseRecord.orderNo)
                && TextUtils.equals(price, mstbCrmPurchaseRecord.price);
        return result;
    }
}
