/*
 * A response holder whose success stays false unless set to true; customerField holds the field
 * configurations.
 */
package com.bravimex.hub.crm.iteration.http.response;

import com.bravimex.hub.crm.iteration.entity.DynamicFieldConfig;

import java.util.List;

/**
 * description:<br>
 * 初始化配置（客户自定义字段分组）响应实体
 */
public class InitConfigResponse {
    public boolean success = false;
    public List<DynamicFieldConfig> customerField;
}
