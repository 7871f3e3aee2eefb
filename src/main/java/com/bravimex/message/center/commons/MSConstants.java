package com.bravimex.message.center.commons;

import android.os.Environment;

/**
 * 消息中心常量
 */
public class MSConstants {
    /**
     * 广告素材的保存目录
     */
    public static final String AD_MSG_SAVE_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/MessageCenter/adverts/";
}
