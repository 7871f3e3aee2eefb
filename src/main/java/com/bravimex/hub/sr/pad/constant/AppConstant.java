package com.bravimex.hub.sr.pad.constant;

/**
 * CRM 全局常量
 */
public class AppConstant {

    // 标记类型：基本信息
    public static final int TYPE_BASIC = 8;
    // 标记类型：联系人
    public static final int TYPE_CONTACT = 4;
    // 标记类型：标签
    public static final int TYPE_TAG = 2;
    // 标记类型：家庭
    public static final int TYPE_FAMILY = 16;
    // 标记类型：爱好
    public static final int TYPE_INTEREST = 32;
    // 标记类型：备注
    public static final int TYPE_REMARK = 64;

    // 喜欢标签索引
    public static final int INDEX_LIKE_TAG = 11;
    // 不喜欢标签索引
    public static final int INDEX_DISLIKE_TAG = 12;
}
