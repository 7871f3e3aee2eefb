package com.bravimex.message.center.entity;

import com.bravimex.message.center.base.BaseEntity;

/**
 * Call description passed from HTML: the class and method to run, the argument, and the callback
 * name for the result. All fields are plain strings.
 */
public class JsRequestInfo  extends BaseEntity {
    /**
     * html 传过来的参数-方法名
     */
    public String funcName;
    /**
     * html 传过来的参数-类名
     */
    public String className;
    /**
     * html 传过来的参数-回调函数名
     */
    public String callBack;
    /**
     * html 传过来的参数-参数
     */
    public String parameter;
}
