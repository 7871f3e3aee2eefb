/*
 * Extends MsgCategory with one message and an unread count.
 */
package com.bravimex.message.center.entity;

public class MsgCategoryDto extends MsgCategory {
    public MessageEntity msg;
    public int unreadCount;
}
