/*
 * Response for E-card sync: a success flag, a serverTime string, and a list of E-card customer
 * records.
 */
package com.bravimex.hub.crm.iteration.http.response;

import com.bravimex.hub.crm.iteration.entity.MstbCrmEcardCustomerInfo;

import java.util.List;

/**
 * description:<br>
 * E-card信息同步接口  响应实体
 */
public class SyncEcardCustomerResp {
    public boolean success=false; /*接口调用是否成功*/
    public String serverTime; /*本次同步时间*/
    /**
     * Has no initializer, unlike most response lists here, so it stays null unless it is assigned.
     */
    public List<MstbCrmEcardCustomerInfo> ecardAuthCustomerArray; /*customer对象集合*/
}
