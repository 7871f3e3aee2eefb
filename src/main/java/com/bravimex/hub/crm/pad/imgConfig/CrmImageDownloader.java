/*
 * Adds nothing to the base downloader beyond passing the context up, so all loading behaviour
 * comes from the base class.
 */
package com.bravimex.hub.crm.pad.imgConfig;

import android.content.Context;

import com.bravimex.common.lib.imgloader.core.download.BaseImageDownloader;

/**
 * 顾客图片的下载器：网络图片、本机拍照保存的 file:// 图片都由基类按地址读取。
 */
public class CrmImageDownloader extends BaseImageDownloader {

    public CrmImageDownloader(Context context) {
        super(context);
    }
}
