package com.talnolin.share.constants;

import android.os.Environment;

/**
 * 分享常量
 */
public class ShareConstants {
    /** 分享图片的本地缓存目录 (以 / 结尾) */
    public static final String SHARE_PIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/bravimexshare/";
}
