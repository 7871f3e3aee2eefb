/*
 * Common sync fields that the request entities here inherit and copy.
 */
package com.bravimex.hub.crm.iteration.http.entity;

/**
 * 对应服务器对象
 */
public class BaseEntityReq {
    public String businessId; //唯一标识
    public String md5; //md5
    public String ownerada;
    public Integer status;
    public String createTime;
    public String updateTime;
}
