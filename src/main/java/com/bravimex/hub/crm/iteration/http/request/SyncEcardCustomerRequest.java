/*
 * Request for syncing E-card data, with lastSyncTime null until the caller sets it.
 */
package com.bravimex.hub.crm.iteration.http.request;

/**
 * description:<br>
 * E-card信息同步接口 请求参数
 */
public class SyncEcardCustomerRequest extends CrmRequest {
    public String lastSyncTime;
}
