/*
 * Network response whose result is a flat list of messages, with an accompanying desc string.
 */
package com.bravimex.message.center.entity.net;

import com.bravimex.message.center.base.BaseNetRespEntity;
import com.bravimex.message.center.entity.MessageEntity;

import java.util.List;

public class MessageResp extends BaseNetRespEntity {
    public List<MessageEntity> result;
    public String desc;
}
