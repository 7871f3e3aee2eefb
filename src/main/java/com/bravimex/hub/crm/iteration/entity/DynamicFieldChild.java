package com.bravimex.hub.crm.iteration.entity;

/**
 * 动态字段-自定义字段的配置子属性
 *
 **/
public class DynamicFieldChild {

    public String name;
    public int fieldId;
    /**
     * The type codes here match the type column stored in MstbCrmCustomerField.
     */
    public int type;  //1 文本， 2 日期， 3电话，4邮箱
    public int index;
}
