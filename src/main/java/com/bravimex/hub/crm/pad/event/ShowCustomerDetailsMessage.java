/*
 * Carries one public customer DTO field, which stays null until a caller assigns it.
 */
package com.bravimex.hub.crm.pad.event;

import com.bravimex.hub.crm.iteration.entity.dto.MstbCrmCustomerInfoDto;

public class ShowCustomerDetailsMessage {

    public MstbCrmCustomerInfoDto dto;

}
