/*
 * Partial unread-count listener that answers the query itself by reading the local store through
 * MsgBusiness. It passes the count to onReceiverUnreadCount and then returns it.
 */
package com.bravimex.message.center.intf;

import android.content.Context;

import com.bravimex.message.center.business.MsgBusiness;

/**
 * 未读消息数监听：自行从本地库查询未读数，再交给 onReceiverUnreadCount.
 */
public abstract class AbstractUnReadMessageUpdateListener implements UnReadMessageUpdateListener {
    private Context context;

    public AbstractUnReadMessageUpdateListener(Context context) {
        this.context = context;
    }

    @Override
    public int onQueryUnreadCount() {
        // A new MsgBusiness is created on each call; subclasses supply only onReceiverUnreadCount,
        // which runs before the count is returned.
        int count = new MsgBusiness(context).queryUnReadMsgAmount();
        onReceiverUnreadCount(count);
        return count;
    }
}
