package com.bravimex.common.lib.imgloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.bravimex.common.lib.imgloader.core.assist.FailReason;

/**
 * 图片加载过程回调（主线程）
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /** 同一ImageView又开始加载别的图片时，前一次加载被取消 */
    void onLoadingCancelled(String imageUri, View view);
}
