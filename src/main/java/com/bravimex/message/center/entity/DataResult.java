/*
 * Envelope of a status code, a message and typed data. The class has setters only and exposes no
 * getters.
 */
package com.bravimex.message.center.entity;

/**
 * 原生回给页面的结果：code 200 成功，506 失败
 */
public class DataResult<T> {
    private int code;
    private String msg;
    private T data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
