/*
 * Request with a lastGetTime field, null until set, plus the inherited base fields.
 */
package com.bravimex.hub.crm.iteration.http.request;

public class SyncProductsRequest extends CrmRequest {

    public String lastGetTime;
}
