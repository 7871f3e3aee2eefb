/*
 * Hooks the host app implements for notification clicks, message-detail clicks that carry
 * operation data, and newly arrived messages.
 */
package com.bravimex.message.center.intf;

import android.content.Context;

import com.bravimex.message.center.entity.MSOperationEntity;

/**
 * 宿主应用处理消息事件的监听
 */
public interface MessageHandlerListener {
    void onNotificationClick(String msg, long notifyId);

    void onMessageDetailClick(Context context, MSOperationEntity operationEntity);

    void onMessageArrived(String msg);
}
