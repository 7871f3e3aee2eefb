/*
 * Pairs a customer field with a timeline entry plus an integer type, in one holder.
 */
package com.bravimex.hub.crm.iteration.entity;

import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerTimelineDto;

public class MstbUserDetailsInfo {
    public MstbCrmCustomerField crmCustomerField;
    public MstbCrmCustomerTimelineDto crmCustomerTimelineDto;
    public int type;
}
