/*
 * Two sort directions for categories; MsgConfig uses ASC by default.
 */
package com.bravimex.message.center.entity;

/**
 * 分类排序方向
 */
public enum MsgSort {
    ASC, DESC
}
