/*
 * Holds the current user's identifiers as two public string fields, ada and bravimexId, with no
 * behavior.
 */
package com.bravimex.message.center.entity;

/**
 * 当前用户
 */
public class UserInfo {
    public String ada;
    public String bravimexId;
}
