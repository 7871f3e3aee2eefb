/*
 * Tag model with a selection flag for the UI.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerTag;

public class MstbCrmCustomerTagDto extends MstbCrmCustomerTag {

    /**
     * 标签选中状态
     */
    public boolean isChecked;

    /**
     * Copies base values, the system flag and the name from a plain tag, returns this, and leaves
     * isChecked unchanged.
     */
    public MstbCrmCustomerTagDto parseType(MstbCrmCustomerTag mstbCrmCustomerTag) {
        baseParseType(mstbCrmCustomerTag);

        setIsSystem(mstbCrmCustomerTag.getIsSystem());
        setName(mstbCrmCustomerTag.getName());

        return this;
    }
}
