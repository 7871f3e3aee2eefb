/*
 * Describes one advert message as an ORMLite row in the AD_MSG_TABLE_NAME table. It keeps separate
 * phone and pad columns for each image, video, video cover and video size, and pairs each image,
 * video and cover column with a matching Path column. The getters that take a Context hide that
 * split: each asks DisplayUtil.isPhone about the given Context and returns the phone column when
 * it answers true, otherwise the pad column, so callers need not know the device type. All other
 * getters and setters read or write one column as is, with no checks or conversion; the remaining
 * fields hold poster scheduling, targeting and timestamp data.
 */
package com.bravimex.message.center.entity;

import android.content.Context;

import com.bravimex.message.center.base.BaseEntity;
import com.bravimex.message.center.utils.DisplayUtil;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 广告消息
 */
@DatabaseTable(tableName = "AD_MSG_TABLE_NAME")
public class AdvertsMsgEntity extends BaseEntity{

    /**
     * 时间离线存储使用 ，记录广告播出计划
     * 格式：yyyy-MM-dd
     * 默认：1991-01-01
     */
    @DatabaseField(columnName = "playDate" ,defaultValue = "1991-01-01")
    private String playDate;

    /**
     * id
     */
    @DatabaseField(columnName = "id")
    private String id;

    /**
     * taskId 推送walle 返回的 taskId
     */
    @DatabaseField(columnName = "taskId")
    private String taskId;

    /**
     * send_group_type
     */
    @DatabaseField(columnName = "sendGroupType")
    private int sendGroupType;

    /**
     * phone_video_size为手机视频大小
     */
    @DatabaseField(columnName = "phoneVideoSize")
    private String phoneVideoSize;

    /**
     * pad_video_size为平板视频大小
     */
    @DatabaseField(columnName = "padVideoSize")
    private String padVideoSize;

    /**
     * Returns phoneVideoSize when DisplayUtil.isPhone reports a phone for the given context,
     * otherwise padVideoSize. The value is the stored string, unparsed, and is null if that column
     * was never filled. The pad branch also covers any device that isPhone does not classify as a
     * phone.
     */
    public String getVideoSize(Context mContext) {
        if (DisplayUtil.isPhone(mContext)) {
            return phoneVideoSize;
        } else {
            return padVideoSize;
        }
    }

    /**
     * phone_pic_url1 手机广告图1
     */
    @DatabaseField(columnName = "phonePicUrl1")
    private String phonePicUrl1;

    /**
     * Uses the same device switch as getVideoSize for the first image URL: phonePicUrl1 on a
     * phone, padPicUrl1 otherwise. The pad field is declared further down, which Java allows for
     * instance fields used inside methods.
     */
    public String getPic1Url(Context mContext){
        if (DisplayUtil.isPhone(mContext)) {
            return phonePicUrl1;
        } else {
            return padPicUrl1;
        }
    }

    /**
     * Phone-side companion to phonePicUrl1, returned by getPic1NativePath on phones; the pad
     * companion is padPicUrl1Path.
     */
    @DatabaseField(columnName = "phonePicUrl1Path")
    private String phonePicUrl1Path;

    /**
     * Switches between the Path columns, not the URL columns, so the two can disagree. For
     * example, with phonePicUrl1 set and phonePicUrl1Path null, a phone gets a URL from getPic1Url
     * and null here.
     */
    public String getPic1NativePath(Context mContext) {
        if (DisplayUtil.isPhone(mContext)) {
            return phonePicUrl1Path;
        } else {
            return padPicUrl1Path;
        }
    }

    /**
     * phone_pic_url2  手机广告图2
     */
    @DatabaseField(columnName = "phonePicUrl2")
    private String phonePicUrl2;

    /**
     * Second image, chosen as in getPic1Url: phonePicUrl2 on a phone, padPicUrl2 otherwise.
     */
    public String getPic2Url(Context mContext){
        if (DisplayUtil.isPhone(mContext)) {
            return phonePicUrl2;
        } else {
            return padPicUrl2;
        }
    }

    /**
     * Read by getPic2NativePath on phones; pairs with padPicUrl2Path for pads.
     */
    @DatabaseField(columnName = "phonePicUrl2Path")
    private String phonePicUrl2Path;

    /**
     * Returns phonePicUrl2Path or padPicUrl2Path by the same isPhone test. Each call asks
     * DisplayUtil afresh, so the answer follows the context passed in.
     */
    public String getPic2NativePath(Context mContext) {
        if (DisplayUtil.isPhone(mContext)) {
            return phonePicUrl2Path;
        } else {
            return padPicUrl2Path;
        }
    }
    /**
     * phone_pic_url3  手机广告图3
     */
    @DatabaseField(columnName = "phonePicUrl3")
    private String phonePicUrl3;

    /**
     * Third image URL: phonePicUrl3 on a phone, padPicUrl3 otherwise. Images are reached only
     * through the three numbered getters; there is no list form.
     */
    public String getPic3Url(Context mContext){
        if (DisplayUtil.isPhone(mContext)) {
            return phonePicUrl3;
        } else {
            return padPicUrl3;
        }
    }

    /**
     * Phone Path column for the third image, read by getPic3NativePath.
     */
    @DatabaseField(columnName = "phonePicUrl3Path")
    private String phonePicUrl3Path;

    /**
     * Path counterpart of getPic3Url, switching between phonePicUrl3Path and padPicUrl3Path.
     */
    public String getPic3NativePath(Context mContext) {
        if (DisplayUtil.isPhone(mContext)) {
            return phonePicUrl3Path;
        } else {
            return padPicUrl3Path;
        }
    }

    /**
     * pad_pic_url1  平板广告图1
     */
    @DatabaseField(columnName = "padPicUrl1")
    private String padPicUrl1;
    /**
     * Pad Path column for the first image, returned by getPic1NativePath when isPhone is false.
     */
    @DatabaseField(columnName = "padPicUrl1Path")
    private String padPicUrl1Path;
    /**
     * pad_pic_url2  平板广告图2
     */
    @DatabaseField(columnName = "padPicUrl2")
    private String padPicUrl2;

    /**
     * Pad Path column for the second image, returned by getPic2NativePath when isPhone is false.
     */
    @DatabaseField(columnName = "padPicUrl2Path")
    private String padPicUrl2Path;
    /**
     * pad_pic_url3  平板广告图3
     */
    @DatabaseField(columnName = "padPicUrl3")
    private String padPicUrl3;

    /**
     * Pad Path column for the third image, returned by getPic3NativePath when isPhone is false.
     */
    @DatabaseField(columnName = "padPicUrl3Path")
    private String padPicUrl3Path;

    /**
     * 手机视频封面图
     */
    @DatabaseField(columnName = "phoneVideoPicUrl")
    private String phoneVideoPicUrl;

    /**
     * Phone Path column for the video cover, read by getVideoPicNativePath.
     */
    @DatabaseField(columnName = "phoneVideoPicUrlPath")
    private String phoneVideoPicUrlPath;

    /**
     * 平板视频封面图
     */
    @DatabaseField(columnName = "padVideoPicUrl")
    private String padVideoPicUrl;

    /**
     * Pad Path column for the video cover, read by getVideoPicNativePath when the device is not a
     * phone.
     */
    @DatabaseField(columnName = "padVideoPicUrlPath")
    private String padVideoPicUrlPath;

    /**
     * Cover image URL for the video: phoneVideoPicUrl on a phone, padVideoPicUrl otherwise. It
     * uses the same test as getVideoUrl, so for the same context the cover and the video come from
     * the same device set.
     */
    public String getVideoPicUrl(Context mContext){
        if (DisplayUtil.isPhone(mContext)) {
            return phoneVideoPicUrl;
        } else {
            return padVideoPicUrl;
        }
    }

    /**
     * Returns the cover Path, phoneVideoPicUrlPath or padVideoPicUrlPath by device. The Path and
     * URL values are stored independently, so one may be set without the other.
     */
    public String getVideoPicNativePath(Context mContext) {
        if (DisplayUtil.isPhone(mContext)) {
            return phoneVideoPicUrlPath;
        } else {
            return padVideoPicUrlPath;
        }
    }

    /**
     * phone_video_url  手机视频广告
     */
    @DatabaseField(columnName = "phoneVideoUrl")
    private String phoneVideoUrl;

    /**
     * Video URL by device: phoneVideoUrl on a phone, padVideoUrl otherwise. Together with
     * getVideoSize and getVideoPicUrl it gives the video, its size and its cover for one device
     * type.
     */
    public String getVideoUrl(Context mContext){
        if (DisplayUtil.isPhone(mContext)) {
            return phoneVideoUrl;
        } else {
            return padVideoUrl;
        }
    }

    /**
     * Phone Path column for the video, read by getVideoNativePath.
     */
    @DatabaseField(columnName = "phoneVideoUrlPath")
    private String phoneVideoUrlPath;

    /**
     * Path counterpart of getVideoUrl, returning phoneVideoUrlPath or padVideoUrlPath. It does not
     * fall back to the URL when the Path column is null.
     */
    public String getVideoNativePath(Context mContext) {
        if (DisplayUtil.isPhone(mContext)) {
            return phoneVideoUrlPath;
        } else {
            return padVideoUrlPath;
        }
    }

    /**
     * pad_video_url   平板视频广告
     */
    @DatabaseField(columnName = "padVideoUrl")
    private String padVideoUrl;
    /**
     * Pad Path column for the video, read by getVideoNativePath on devices that are not phones.
     */
    @DatabaseField(columnName = "padVideoUrlPath")
    private String padVideoUrlPath;

    /**
     * poster_title	顶部通告语标题
     */
    @DatabaseField(columnName = "posterTitle")
    private String posterTitle;

    /**
     * poster_url	顶部通告语Url
     */
    @DatabaseField(columnName = "posterUrl")
    private String posterUrl;

    /**
     * config_url_type	发布类型
     */
    @DatabaseField(columnName = "configUrlType")
    private String configUrlType;

    /**
     * 消息状态
     */
    @DatabaseField(columnName = "status")
    private int status;
    /**
     * poster_rate	轮询任务间隔
     */
    @DatabaseField(columnName = "posterRate")
    private int posterRate;
    /**
     * poster_level	顶部通告语等级
     */
    @DatabaseField(columnName = "posterLevel")
    private int posterLevel;
    /**
     * show_time	显示时长
     */
    @DatabaseField(columnName = "showTime")
    private int showTime;

    /**
     * poster_start_time	顶部通告语开启时间(时间戳）
     */
    @DatabaseField(columnName = "posterStartTime")
    private long posterStartTime;

    /**
     * 顶部通告语结束时间(时间戳）
     */
    @DatabaseField(columnName = "posterEndTime")
    private long posterEndTime;

    /**
     * poster_count	顶部通告语投放次数
     */
    @DatabaseField(columnName = "posterCount")
    private String posterCount;

    /**
     * 用户id
     */
    @DatabaseField(columnName = "userId")
    private String userId;

    /**
     * useIds	人员
     */
    @DatabaseField(columnName = "userIds")
    private String userIds;

    /**
     * appId 消息类型
     */
    @DatabaseField(columnName = "appId")
    private String appId;

    /**
     * appName 消息类型
     * 功能名
     */
    @DatabaseField(columnName = "appName")
    private String appName;

    /**
     * 下游渠道
     */
    @DatabaseField(columnName = "channel")
    private String channel;

    /**
     * mediaType	消息类型
     */
    @DatabaseField(columnName = "mediaType")
    private int mediaType;

    /**
     * createTime	创建时间
     * 1970年到创建消息时间的毫秒数
     */
    @DatabaseField(columnName = "createTime")
    private long createTime;

    /**
     * updateTime 更新时间
     * 1970年到更新消息时间的毫秒数
     */
    @DatabaseField(columnName = "updateTime")
    private long updateTime;

    /**
     * ORMLite builds instances through a no-argument constructor when it reads rows. If this is
     * removed while constructors with arguments exist, queries on this table fail.
     */
    public AdvertsMsgEntity(){}

    /**
     * Returns the pad value whatever the device; getVideoSize chooses between this and
     * getPhoneVideoSize.
     */
    public String getPadVideoSize() {
        return padVideoSize;
    }

    public void setPadVideoSize(String padVideoSize) {
        this.padVideoSize = padVideoSize;
    }

    public String getPhoneVideoSize() {
        return phoneVideoSize;
    }

    public void setPhoneVideoSize(String phoneVideoSize) {
        this.phoneVideoSize = phoneVideoSize;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Returns the stored yyyy-MM-dd string as it is. Neither this nor setPlayDate parses or checks
     * the format, so any date comparison has to handle the text itself.
     */
    public String getPlayDate() {
        return playDate;
    }

    public void setPlayDate(String playDate) {
        this.playDate = playDate;
    }

    public String getPadVideoPicUrlPath() {
        return padVideoPicUrlPath;
    }

    public void setPadVideoPicUrlPath(String padVideoPicUrlPath) {
        this.padVideoPicUrlPath = padVideoPicUrlPath;
    }

    public String getPhoneVideoPicUrlPath() {
        return phoneVideoPicUrlPath;
    }

    public void setPhoneVideoPicUrlPath(String phoneVideoPicUrlPath) {
        this.phoneVideoPicUrlPath = phoneVideoPicUrlPath;
    }

    /**
     * Gives direct access to the phone Path column, bypassing the device switch in
     * getPic1NativePath. The other Path accessors below work the same way.
     */
    public String getPhonePicUrl1Path() {
        return phonePicUrl1Path;
    }

    public void setPhonePicUrl1Path(String phonePicUrl1Path) {
        this.phonePicUrl1Path = phonePicUrl1Path;
    }

    public String getPhonePicUrl2Path() {
        return phonePicUrl2Path;
    }

    public void setPhonePicUrl2Path(String phonePicUrl2Path) {
        this.phonePicUrl2Path = phonePicUrl2Path;
    }

    public String getPhonePicUrl3Path() {
        return phonePicUrl3Path;
    }

    public void setPhonePicUrl3Path(String phonePicUrl3Path) {
        this.phonePicUrl3Path = phonePicUrl3Path;
    }

    public String getPadPicUrl1Path() {
        return padPicUrl1Path;
    }

    public void setPadPicUrl1Path(String padPicUrl1Path) {
        this.padPicUrl1Path = padPicUrl1Path;
    }

    public String getPadPicUrl2Path() {
        return padPicUrl2Path;
    }

    public void setPadPicUrl2Path(String padPicUrl2Path) {
        this.padPicUrl2Path = padPicUrl2Path;
    }

    public String getPadPicUrl3Path() {
        return padPicUrl3Path;
    }

    public void setPadPicUrl3Path(String padPicUrl3Path) {
        this.padPicUrl3Path = padPicUrl3Path;
    }

    public String getPadVideoUrlPath() {
        return padVideoUrlPath;
    }

    public void setPadVideoUrlPath(String padVideoUrlPath) {
        this.padVideoUrlPath = padVideoUrlPath;
    }

    public String getPhoneVideoUrlPath() {
        return phoneVideoUrlPath;
    }

    public void setPhoneVideoUrlPath(String phoneVideoUrlPath) {
        this.phoneVideoUrlPath = phoneVideoUrlPath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPadVideoPicUrl() {
        return padVideoPicUrl;
    }

    public void setPadVideoPicUrl(String padVideoPicUrl) {
        this.padVideoPicUrl = padVideoPicUrl;
    }

    public String getPhoneVideoPicUrl() {
        return phoneVideoPicUrl;
    }

    public void setPhoneVideoPicUrl(String phoneVideoPicUrl) {
        this.phoneVideoPicUrl = phoneVideoPicUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getSendGroupType() {
        return sendGroupType;
    }

    public void setSendGroupType(int sendGroupType) {
        this.sendGroupType = sendGroupType;
    }

    /**
     * Gives direct access to the phone URL column; getPic1Url is the device-switched form. The
     * other phone and pad URL accessors below follow the same pattern.
     */
    public String getPhonePicUrl1() {
        return phonePicUrl1;
    }

    public void setPhonePicUrl1(String phonePicUrl1) {
        this.phonePicUrl1 = phonePicUrl1;
    }

    public String getPhonePicUrl2() {
        return phonePicUrl2;
    }

    public void setPhonePicUrl2(String phonePicUrl2) {
        this.phonePicUrl2 = phonePicUrl2;
    }

    public String getPhonePicUrl3() {
        return phonePicUrl3;
    }

    public void setPhonePicUrl3(String phonePicUrl3) {
        this.phonePicUrl3 = phonePicUrl3;
    }

    public String getPadPicUrl1() {
        return padPicUrl1;
    }

    public void setPadPicUrl1(String padPicUrl1) {
        this.padPicUrl1 = padPicUrl1;
    }

    public String getPadPicUrl2() {
        return padPicUrl2;
    }

    public void setPadPicUrl2(String padPicUrl2) {
        this.padPicUrl2 = padPicUrl2;
    }

    public String getPadPicUrl3() {
        return padPicUrl3;
    }

    public void setPadPicUrl3(String padPicUrl3) {
        this.padPicUrl3 = padPicUrl3;
    }

    public String getPadVideoUrl() {
        return padVideoUrl;
    }

    public void setPadVideoUrl(String padVideoUrl) {
        this.padVideoUrl = padVideoUrl;
    }

    public String getPosterTitle() {
        return posterTitle;
    }

    public void setPosterTitle(String posterTitle) {
        this.posterTitle = posterTitle;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getConfigUrlType() {
        return configUrlType;
    }

    public void setConfigUrlType(String configUrlType) {
        this.configUrlType = configUrlType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPosterRate() {
        return posterRate;
    }

    public void setPosterRate(int posterRate) {
        this.posterRate = posterRate;
    }

    public int getPosterLevel() {
        return posterLevel;
    }

    public void setPosterLevel(int posterLevel) {
        this.posterLevel = posterLevel;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public long getPosterStartTime() {
        return posterStartTime;
    }

    public void setPosterStartTime(long posterStartTime) {
        this.posterStartTime = posterStartTime;
    }

    public long getPosterEndTime() {
        return posterEndTime;
    }

    public void setPosterEndTime(long posterEndTime) {
        this.posterEndTime = posterEndTime;
    }

    /**
     * Stored as a String, unlike the numeric poster fields, so any count arithmetic needs the text
     * parsed first.
     */
    public String getPosterCount() {
        return posterCount;
    }

    public void setPosterCount(String posterCount) {
        this.posterCount = posterCount;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPhoneVideoUrl() {
        return phoneVideoUrl;
    }

    public void setPhoneVideoUrl(String phoneVideoUrl) {
        this.phoneVideoUrl = phoneVideoUrl;
    }

}
