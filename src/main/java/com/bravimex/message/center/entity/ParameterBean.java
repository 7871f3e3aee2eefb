/*
 * Flat public-field holder for arguments that a page passes in; fields a call does not supply stay
 * null or zero.
 */
package com.bravimex.message.center.entity;

import java.util.List;

/**
 * 页面调用原生插件时的参数
 */
public class ParameterBean {
    public long msgId;
    public List<Long> msgIdArr;
    public String templateTypeId;
    public String msgTemplateTypeId;
    public String firstCategoryCode;
    public String categoryCode;
    public String parentCode;
    public String level;
    public String state;
    public String taskId;
    public long lastMsgId;
    public long lastCollectTime;
    public int count;
}
