package com.bravimex.hub.crm.pad.event;

/**
 * @ClassName: CustomerGroupMessage
 * @Description: 群Message对象
 */
public class CustomerGroupMessage {
}
