/*
 * Two-way unread-count hook: it receives a pushed count or answers a query on demand.
 */
package com.bravimex.message.center.intf;

/**
 * 未读消息数变化的监听
 */
public interface UnReadMessageUpdateListener {
    void onReceiverUnreadCount(int count);

    int onQueryUnreadCount();
}
