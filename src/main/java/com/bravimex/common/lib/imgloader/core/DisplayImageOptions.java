package com.bravimex.common.lib.imgloader.core;

import android.graphics.Bitmap;

import com.bravimex.common.lib.imgloader.core.display.BitmapDisplayer;

/**
 * 单次显示的选项：占位图、是否缓存、解码格式、显示方式
 */
public class DisplayImageOptions {

    final int imageOnLoading;
    final int imageForEmptyUri;
    final int imageOnFail;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final Bitmap.Config bitmapConfig;
    final BitmapDisplayer displayer;

    private DisplayImageOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        bitmapConfig = builder.bitmapConfig;
        displayer = builder.displayer;
    }

    public static class Builder {
        private int imageOnLoading;
        private int imageForEmptyUri;
        private int imageOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private BitmapDisplayer displayer;

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /** 不读取EXIF方向，保留此项以兼容调用方 */
        public Builder considerExifParams(boolean considerExifParams) {
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
