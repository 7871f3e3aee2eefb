/*
 * Public fields for a notification style: type, an optional URL and long text.
 */
package com.bravimex.message.center.entity;

/**
 * 推送消息的通知样式(tipStyle)
 */
public class NotifyStyle {
    public int type;
    public String tipUrl;
    public String tipLongStr;
}
