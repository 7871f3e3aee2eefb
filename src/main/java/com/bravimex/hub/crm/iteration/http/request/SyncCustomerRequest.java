/*
 * Holds paging parameters for a customer download; by default it asks for page 1 with 20 rows.
 */
package com.bravimex.hub.crm.iteration.http.request;

/**
 * description:<br>
 * 分页下载服务器客户信息请求参数
 */
public class SyncCustomerRequest extends CrmRequest {
    public int pageNo = 1;
    public int pageRowNum = 20;
}
