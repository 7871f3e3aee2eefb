/*
 * Both flags default to false until set, and count is a plain int that defaults to 0.
 */
package com.bravimex.hub.crm.iteration.http.response;

/**
 * description:<br>
 * 提交本地客户信息 响应实体
 */
public class SubmitCustomerResponse {
    public boolean success = false;
    public boolean hasNext = false;
    public int count;
}
