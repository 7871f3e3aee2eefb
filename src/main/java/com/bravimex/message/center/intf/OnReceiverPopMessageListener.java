/*
 * Receives a popup message entity when one is delivered.
 */
package com.bravimex.message.center.intf;

import com.bravimex.message.center.entity.PopMsgEntity;

/**
 * 弹窗消息的监听
 */
public interface OnReceiverPopMessageListener {
    void popMessage(PopMsgEntity entity);
}
