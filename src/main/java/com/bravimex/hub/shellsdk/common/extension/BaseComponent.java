/*
 * Common supertype for components; it adds no state or behaviour of its own.
 */
package com.bravimex.hub.shellsdk.common.extension;

/**
 * 组件基类，由ComponentEngine按类名创建并缓存
 */
public abstract class BaseComponent {

    /**
     * ComponentEngine创建组件时调用Class.newInstance，子类需保留无参构造函数
     */
    public BaseComponent() {
        super();
    }

}
