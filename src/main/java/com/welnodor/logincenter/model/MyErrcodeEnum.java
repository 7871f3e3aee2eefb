/*
 * Client-side error codes. Each pairs a number (606, 607 or 608) with the message shown for no
 * data, no network or a timeout.
 */
package com.welnodor.logincenter.model;

/**
 * 客户端自身的错误码（无数据、无网络、超时）
 */
public enum MyErrcodeEnum {
    CODE_NO_DATA(606, "网络请求失败，请稍后再试"),
    CODE_NO_NET(607, "网络不可用，请检查网络设置"),
    CODE_TIMEOUT(608, "网络请求超时，请稍后再试");

    private final Integer val;
    private final String desc;

    MyErrcodeEnum(Integer val, String desc) {
        this.val = val;
        this.desc = desc;
    }

    public Integer getVal() {
        return val;
    }

    public String getDesc() {
        return desc;
    }
}
