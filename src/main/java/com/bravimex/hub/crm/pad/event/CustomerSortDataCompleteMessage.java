/*
 * Holds a sort mode and customer lists grouped under string keys; both fields are public and unset
 * until a caller assigns them.
 */
package com.bravimex.hub.crm.pad.event;

import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: CustomerSortDataCompleteMessage
 * @Description: 顾客排序完成消息对象
 */
public class CustomerSortDataCompleteMessage {
    public int sortType;
    public Map<String, List<MstbCrmCustomerInfoDto>> data;
}
