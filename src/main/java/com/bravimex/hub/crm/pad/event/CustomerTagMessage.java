package com.bravimex.hub.crm.pad.event;

/**
 * @ClassName: CustomerTagMessage
 * @Description: 标签消息对象
 */
public class CustomerTagMessage {

}
