/*
 * Holds one message as an ORMLite row in the MESSAGE table. The row is keyed by a generated local
 * id, separate from msgId, and stores its read, delivery, collect, top and revocation flags as
 * integers. getContentValue copies a subset of the fields into Android ContentValues, taking the
 * user id from the ConfigManager component rather than from this object. toString renders a
 * quoted, brace-wrapped summary with defaults in place of nulls. The two level2 fields are marked
 * not persisted, so they live only in memory and are absent from any row read back.
 */
package com.bravimex.message.center.entity;

import android.content.ContentValues;

import com.bravimex.message.center.base.BaseEntity;
import com.bravimex.message.center.component.SingleInstanceEngine;
import com.bravimex.message.center.manager.ConfigManager;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息
 *
 */
@DatabaseTable(tableName = "MESSAGE" )
public class MessageEntity extends BaseEntity {

    /**
     * 收藏时间
     */
    @DatabaseField(columnName = "collectTime")
    public long collectTime;

    /**
     * 是否收藏 0-未收藏，1-已收藏
     */
    @DatabaseField(columnName = "isCollect", defaultValue = "0")
    public int isCollect;

    /**
     * 收藏时间
     */
    public long getCollectTime() {
        return collectTime;
    }

    /**
     * Stores the value as given; nothing here changes isCollect along with it.
     */
    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    /**
     * 是否收藏 0-未收藏，1-已收藏
     */
    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    /**
     * 本地自增id
     */
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    /**
     * 消息id
     */
    @DatabaseField(columnName = "msgId")
    public long msgId;

    /**
     * 相当于消息分类，比如（新闻资讯，AMOS 处理消息，单据处理消息）
     */
    @DatabaseField(columnName = "msgType", defaultValue = "1")
    public Integer msgType = 1;

    /**
     * 相当于消息子类型，比如，（行业资讯，系统配置）
     */
    @DatabaseField(columnName = "templateTypeId")
    public String templateTypeId;

    /**
     * 消息标题
     */
    @DatabaseField(columnName = "msgTitle", width = 1000)
    public String msgTitle;

    /**
     * 消息摘要
     */
    @DatabaseField(columnName = "msgSummary", width = 1000)
    public String msgSummary;

    /**
     * 消息内容
     */
    @DatabaseField(columnName = "msgContent", width = 3000)
    public String msgContent;

    /**
     * 有权查看该消息的用户
     */
    @DatabaseField(columnName = "userId")
    public String userId;

    /**
     * url
     */
    @DatabaseField(columnName = "url")
    public String url;
    /**
     * 创建时间
     */
    @DatabaseField(columnName = "createDate")
    public long createDate;

    /**
     * 是否已经阅读 0-未读，1-已读
     */
    @DatabaseField(columnName = "isRead", defaultValue = "0")
    public Integer isRead = 0;

    /**
     * 一级分类code
     */
    @DatabaseField(columnName = "firstCategoryCode")
    public String firstCategoryCode;


    /**
     * 定义二级分类的code
     */
    @DatabaseField(persisted = false)
    public String level2_CategoryCode;
    /**
     * 定义二级分类的name
     */
    @DatabaseField(persisted = false)
    public String level2_name;

    /**
     * 是否已送达
     */
    @DatabaseField(columnName = "isDelivery", defaultValue = "0")
    public Integer isDelivery;

    /**
     * 是否置顶 0 未置顶 1 已置顶
     */
    @DatabaseField(columnName = "isTopping")
    public int isTopping;
    /**
     * 当type为 1 ： 视频链接
     */
    @DatabaseField(columnName = "videoUrl", defaultValue = "")
    public String videoUrl;
    /**
     * 当type为 1 ： 第三方apm推送里面 封面图片地址（这可用于图文消息封面）
     * 当type为 2 ： 首图地址
     */
    @DatabaseField(columnName = "picUrl", defaultValue = "")
    public String picUrl;
    /**
     * 当type为 1 ： 封面图片地址（这可用于图文消息封面）（适用于手机端）
     */
    @DatabaseField(columnName = "coverImgUrl", defaultValue = "")
    public String coverImgUrl;



    /**
     * Appears in toString but not in getContentValue.
     */
    @DatabaseField(columnName = "phoneUrl", defaultValue = "")
    public String phoneUrl;
    /**
     * 当type为 1 ： 封面图片地址（这可用于图文消息封面）（适用于PAD端）
     */
    @DatabaseField(columnName = "padUrl", defaultValue = "")
    public String padUrl;

    /**
     * Integer flag with column default 0; neither getContentValue nor toString includes it.
     */
    @DatabaseField(columnName = "isRevocation", defaultValue = "0")
    public int isRevocation;


    /**
     * When null, toString prints 0 for this field, whereas the other null string fields print an
     * empty string.
     */
    @DatabaseField(columnName = "taskId", defaultValue = "")
    public String taskId;


    /**
     * Builds a ContentValues from fourteen fields. Most keys match column names, but isRead goes
     * under the key readStatus. phoneUrl, padUrl, coverImgUrl, custom, launchMiniProgram,
     * isTopping, isRevocation, firstCategoryCode and the collect fields are left out, and a null
     * isDelivery or msgType is put as null.
     */
    public ContentValues getContentValue() {
        ContentValues value = new ContentValues();
        value.put("msgId", this.msgId);
        value.put("msgType", this.msgType);
        value.put("templateTypeId", this.templateTypeId);
        value.put("msgTitle", this.msgTitle);
        value.put("msgSummary", this.msgSummary);
        value.put("msgContent", this.msgContent);
        // Reads the configured user id at call time, so the result reflects the user configured
        // when this runs, not this.userId.
        value.put("userId", SingleInstanceEngine.getInstance().getComponent(ConfigManager.class).getUserId());
        value.put("url", this.url);
        value.put("createDate", this.createDate);
        value.put("readStatus", this.isRead);
        value.put("isDelivery", this.isDelivery);
        value.put("videoUrl", this.videoUrl);
        value.put("picUrl", this.picUrl);
        value.put("taskId", this.taskId);
        return value;
    }


    /**
     * msgId is separate from the generated id column; these accessors do not touch id.
     */
    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    /**
     * Can return null if setMsgType(null) was called, even though the field starts at 1; toString
     * shows 1 in that case.
     */
    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    /**
     * Returns the stored field, which getContentValue ignores in favour of the configured user id.
     */
    public String getUserId() {
        return userId;
    }

    public int getIsTopping() {
        return isTopping;
    }

    public void setIsTopping(int isTopping) {
        this.isTopping = isTopping;
    }

    public String getFirstCategoryCode() {
        return firstCategoryCode;
    }

    public void setFirstCategoryCode(String firstCategoryCode) {
        this.firstCategoryCode = firstCategoryCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMsgSummary() {
        return msgSummary;
    }

    public void setMsgSummary(String msgSummary) {
        this.msgSummary = msgSummary;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * Starts at 0 but can be null after setIsRead(null); toString then prints 0.
     */
    public Integer getIsRead() {
        return isRead;
    }

    public void setIsRead(Integer isRead) {
        this.isRead = isRead;
    }

    /**
     * This and the setter below are the only accessors for templateTypeId in this class.
     */
    public String getTempldateTypeId() {
        return this.templateTypeId;
    }

    public void setTempldateTypeId(String templateTypeId) {
        this.templateTypeId = templateTypeId;
    }

    /**
     * Synchronized on this instance, but the fields are public and the setters are not
     * synchronized, so it is ordered only against other synchronized calls on the same object.
     */
    @Override
    public synchronized String toString() {
        // Values are inserted unescaped inside single quotes. For example, msgId 42, createDate 0
        // and every other field null gives
        // {msgId:'42',msgType:'1',templateTypeId:'',…,readStatus:'0',…,taskId:'0'
        // ,custom:'',launchMiniProgram:'',createDate:'0'}, with a space after taskId's closing
        // quote.
        return "{" +
                "msgId:" + "'" + msgId + "'" +
                ",msgType:" + "'" + (msgType == null ? 1 : msgType) + "'" +
                ",templateTypeId:" + "'" + (templateTypeId == null ? "" : templateTypeId) + "'" +
                ",msgTitle:" + "'" + (msgTitle == null ? "" : msgTitle) + "'" +
                ",msgSummary:" + "'" + (msgSummary == null ? "" : msgSummary) + "'" +
                ",msgContent:" + "'" +( msgContent == null ? "" : msgContent) + "'" +
                ",useId:" + "'" + (userId == null ? "" : userId) + "'" +
                ",url:" + "'" + (url == null ? "" : url) + "'" +
                ",readStatus:" + "'" + (isRead == null ? 0 : isRead) + "'" +
                ",phoneUrl:" + "'" + (phoneUrl == null ? "" : phoneUrl) + "'" +
                ",padUrl:" + "'" + (padUrl == null ? "" : padUrl) + "'" +
                ",videoUrl:" + "'" + (videoUrl == null ? "" : videoUrl) + "'" +
                ",picUrl:" + "'" + (picUrl == null ? "" : picUrl) + "'" +
                ",taskId:" + "'" +( taskId == null ? "" + 0 : taskId) + "' " +
                ",custom:" + "'" + (custom == null ? "" : custom) + "'" +
                ",launchMiniProgram:" + "'" + (launchMiniProgram == null ? "" : launchMiniProgram) + "'" +
                ",createDate:" + "'" + createDate + "'" +

                "}";

    }

    /**
     * 消息的自定义报文 不是跳转链接的url
     */
    @DatabaseField(columnName = "custom", defaultValue = "")
    public String custom;

    /**
     * 微信  小程序打开的原始 ID
     */
    @DatabaseField(columnName = "launchMiniProgram", defaultValue = "")
    public String launchMiniProgram;

    public int getIsRevocation() {
        return isRevocation;
    }

    public void setIsRevocation(int isRevocation) {
        this.isRevocation = isRevocation;
    }
}
