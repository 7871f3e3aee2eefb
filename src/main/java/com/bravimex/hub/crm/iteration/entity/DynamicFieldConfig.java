package com.bravimex.hub.crm.iteration.entity;

import java.util.List;

/**
 * 动态字段-自定义字段的配置
 *
 **/
public class DynamicFieldConfig {

    public List<DynamicFieldChild> group;
    public String groupName;
    /**
     * Used as the group key, so two configs must not share a value.
     */
    public Integer groupIndex; // 唯一标示
}
