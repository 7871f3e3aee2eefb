/*
 * Customer group model with UI state added: customer count, edit and checked flags and a display
 * position.
 */
package com.bravimex.hub.crm.iteration.entity.dto;

import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerGroup;

public class MstbCrmCustomerGroupDto extends MstbCrmCustomerGroup {

    /**
     * 分组中的客户数
     */
    public Integer count0 = 0;

    /**
     * 分组编辑状态
     */
    public boolean isUIEdit;

    /**
     * 分组选中状态
     */
    public boolean isChecked;

    /**
     * 分组位置（展示为序号）
     */
    public int uiIndex;

    /**
     * Copies base values, the system flag, name and group index from the source group into this
     * object and returns it; the UI fields keep their current values.
     */
    public MstbCrmCustomerGroupDto parseType(MstbCrmCustomerGroup mstbCrmCustomerGroup) {
        baseParseType(mstbCrmCustomerGroup);

        setIsSystem(mstbCrmCustomerGroup.getIsSystem());
        setName(mstbCrmCustomerGroup.getName());
        setGroupIndex(mstbCrmCustomerGroup.getGroupIndex());

        return this;
    }
}
