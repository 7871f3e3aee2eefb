/*
 * Response for the favorites list; its payload is nested one level, so the page of messages sits
 * in result.data, not in result itself.
 */
package com.bravimex.message.center.entity.net;

import com.bravimex.message.center.base.BaseNetRespEntity;
import com.bravimex.message.center.entity.MessageEntity;

import java.util.List;

/**
 * 收藏列表：result.data 为一页收藏
 */
public class MessageCollectResp extends BaseNetRespEntity {
    public Result result;
    public String desc;

    /**
     * Matches the nested object that wraps the data list.
     */
    public static class Result {
        public List<MessageEntity> data;
    }
}
