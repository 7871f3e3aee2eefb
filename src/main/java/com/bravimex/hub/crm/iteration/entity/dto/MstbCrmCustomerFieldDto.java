/*
 * Customer field model built on MstbCrmCustomerField, with birthday label constants. Its equality
 * depends on field name only. parseType copies another field record into this one and returns it
 * for chaining.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerField;

/**
 * 客户字段信息
 */
public class MstbCrmCustomerFieldDto extends MstbCrmCustomerField {
    /**
     * Display labels for the solar and lunar birthday fields, and their combined label.
     */
    public static final String BIRTHDAY1 = "公历生日";
    public static final String BIRTHDAY2 = "农历生日";
    public static final String FIELDS_BIRTHDAY = "生日/农历生日";

    public MstbCrmCustomerFieldDto() {
    }

    /**
     * Two DTOs are equal when their field names match, whatever their content or ids; anything
     * that is not this DTO type is never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof MstbCrmCustomerFieldDto)
            return ((MstbCrmCustomerFieldDto) o).getFieldName().equals(getFieldName());
        return false;
    }

    /**
     * Copies the base-entity values first, then customer id, name, index, content, type and
     * fieldId, and returns this so a new instance can be filled in one expression.
     */
    public MstbCrmCustomerFieldDto parseType(MstbCrmCustomerField mstbCrmCustomerField) {
        baseParseType(mstbCrmCustomerField);

        setCustomerBusId(mstbCrmCustomerField.getCustomerBusId());
        setFieldName(mstbCrmCustomerField.getFieldName());
        setFieldIndex(mstbCrmCustomerField.getFieldIndex());
        setFieldContent(mstbCrmCustomerField.getFieldContent());
        setType(mstbCrmCustomerField.getType());
        this.fieldId = mstbCrmCustomerField.fieldId;

        return this;
    }
}
