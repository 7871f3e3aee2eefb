/*
 * Result of adding contacts, holding success and failure counts together with the affected
 * customer record.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerInfo;

public class ContactNamePhoneResultDto {

    /**
     * 添加成功条数
     */
    public int successNum;

    /**
     * 添加失败条数
     */
    public int failNum;

    /**
     * 客户信息
     */
    public MstbCrmCustomerInfo mstbCrmCustomerInfo;

}
