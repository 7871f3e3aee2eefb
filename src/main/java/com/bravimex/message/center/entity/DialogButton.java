package com.bravimex.message.center.entity;

/**
 * 弹窗按钮的配置
 */
public class DialogButton {

    /**
     * 按钮文本
     */
    public String bText;
    /**
     * 跳转url
     */
    public String bUrl;
}
