/*
 * Paged request starting at page 1, three rows per page, and updateTime unset.
 */
package com.bravimex.hub.crm.iteration.http.request;

/**
 * description:<br>
 * 获取优客421（零售盟）信息请求实体
 */
public class SyncPreferentialCustomersRequest extends CrmRequest {

    /**
     * Page numbers start at 1, and each page holds pageRowNum rows.
     */
    public Integer pageNo = 1;
    public Integer pageRowNum = 3;
    public String updateTime;// 时间
}
