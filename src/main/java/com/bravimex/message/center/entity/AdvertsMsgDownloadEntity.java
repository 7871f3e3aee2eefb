/*
 * Holds the details of one advert media download in public fields set by the constructor.
 */
package com.bravimex.message.center.entity;

public class AdvertsMsgDownloadEntity {

    public int mediaType;

    public String downloadUrl;

    public String savePathName;

    public String videoSize;

    public String taskId;

    public String templateName;

    public AdvertsMsgDownloadEntity(int mediaType, String videoSize, String downloadUrl, String savePathName, String taskId, String templateName) {
        // A null videoSize is stored as "0", so readers always get a string, while the other
        // arguments are stored as given.
        this.videoSize = videoSize == null ? "0" : videoSize;
        this.mediaType = mediaType;
        this.downloadUrl = downloadUrl;
        this.savePathName = savePathName;
        this.taskId = taskId;
        this.templateName = templateName;
    }

}
