/*
 * Common fields of a JSON reply; isSuccess and hasNext are each false when retcode is null and
 * otherwise compare it with "0" and "8206".
 */
package com.bravimex.message.center.base;

/**
 * Base Json response entity
 *
 */
public class BaseNetRespEntity {
    // 返回码, "0" 表示成功
    public String retcode;
    // 返回信息的说明
    public String retmemo;
    // 返回信息
    public String retmsg;

    public boolean isSuccess()
    {
        return null == retcode ? false : "0".equals(retcode);
    }

    public boolean hasNext() {
        return retcode == null ? false : "8206".equals(retcode);
    }
}
