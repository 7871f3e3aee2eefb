/*
 * Public-field description of a startup popup: whether to show it, its id and type, text, image
 * and link, and optional buttons.
 */
package com.bravimex.message.center.entity;

import java.util.List;

/**
 * 启动弹窗消息
 */
public class PopMsgEntity {
    public boolean isPop;
    public String popId;
    /**
     * 1、3 文本弹窗，其他为图片弹窗
     */
    public int popType;
    public String popTitle;
    public String popContent;
    public String padImageUrl;
    public String url;
    public int isPicSave;
    public boolean isShowButtons;
    public List<DialogButton> buttons;
}
