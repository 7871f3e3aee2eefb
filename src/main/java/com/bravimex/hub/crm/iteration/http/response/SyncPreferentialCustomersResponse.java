/*
 * Response with a success flag, a record count and a list of MstbPc records.
 */
package com.bravimex.hub.crm.iteration.http.response;

import com.bravimex.hub.crm.iteration.http.entity.MstbPc;

import java.util.ArrayList;
import java.util.List;

/**
 * description:<br>
 *         查询优客421和零售先锋信息 响应实体
 */
public class SyncPreferentialCustomersResponse {
    public boolean success=false;//接口调用是否成功
    public int count;//记录数
    /**
     * Starts as an empty list, so it is never null unless it is reassigned.
     */
    public List<MstbPc> jsonCustomer=new ArrayList<>();//      421（零售盟)记录集合
}
