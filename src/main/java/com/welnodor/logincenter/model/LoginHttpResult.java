/*
 * Generic response wrapper whose T is the payload type. It holds two parallel sets of fields:
 * code, message and data, and errcode, errmsg and result. Only the errcode/errmsg/result set has
 * setters, so code, message and data can only be filled from outside this class.
 */
package com.welnodor.logincenter.model;

/**
 * 登录中心接口的返回：登录接口用 code/message/data，其他接口用 errcode/errmsg/result
 */
public class LoginHttpResult<T> {

    private String code;
    private String message;
    private T data;
    private String errcode;
    private String errmsg;
    private T result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
