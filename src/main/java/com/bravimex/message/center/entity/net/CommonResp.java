/*
 * Generic response wrapper in which result and desc share the same type parameter T.
 */
package com.bravimex.message.center.entity.net;

import com.bravimex.message.center.base.BaseNetRespEntity;

/**
 * 通用返回：result 为数据，desc 为附带的数据
 */
public class CommonResp<T> extends BaseNetRespEntity {
    public T result;
    public T desc;
}
