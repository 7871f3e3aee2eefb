package com.bravimex.common.lib.imgloader.core;

import android.content.Context;

import com.bravimex.common.lib.imgloader.cache.disc.impl.LimitedAgeDiskCache;
import com.bravimex.common.lib.imgloader.cache.disc.naming.FileNameGenerator;
import com.bravimex.common.lib.imgloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.bravimex.common.lib.imgloader.cache.memory.naming.MemoryCacheKeyGenerator;
import com.bravimex.common.lib.imgloader.core.assist.QueueProcessingType;
import com.bravimex.common.lib.imgloader.core.download.BaseImageDownloader;

import java.io.File;

/**
 * ImageLoader的全局配置
 */
public class ImageLoaderConfiguration {

    final DisplayImageOptions defaultOptions;
    final LimitedAgeDiskCache diskCache;
    final UsingFreqLimitedMemoryCache memoryCache;
    final int threadPoolSize;
    final int threadPriority;
    final QueueProcessingType processingType;
    final FileNameGenerator fileNameGenerator;
    final MemoryCacheKeyGenerator keyGenerator;
    final BaseImageDownloader downloader;

    private ImageLoaderConfiguration(Builder b) {
        defaultOptions = b.defaultOptions != null ? b.defaultOptions : new DisplayImageOptions.Builder().build();
        diskCache = b.diskCache != null ? b.diskCache
                : new LimitedAgeDiskCache(new File(b.context.getCacheDir(), "imgloader"), 3 * 24 * 60 * 60);
        memoryCache = b.memoryCache != null ? b.memoryCache
                : new UsingFreqLimitedMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8));
        threadPoolSize = b.threadPoolSize;
        threadPriority = b.threadPriority;
        processingType = b.processingType;
        fileNameGenerator = b.fileNameGenerator != null ? b.fileNameGenerator : new FileNameGenerator() {
            @Override
            public String generate(String imageUri) {
                return String.valueOf(imageUri.hashCode());
            }
        };
        keyGenerator = b.keyGenerator;
        downloader = b.downloader != null ? b.downloader : new BaseImageDownloader(b.context);
    }

    public static class Builder {
        private final Context context;
        private DisplayImageOptions defaultOptions;
        private LimitedAgeDiskCache diskCache;
        private UsingFreqLimitedMemoryCache memoryCache;
        private int threadPoolSize = 3;
        private int threadPriority = Thread.NORM_PRIORITY - 2;
        private QueueProcessingType processingType = QueueProcessingType.FIFO;
        private FileNameGenerator fileNameGenerator;
        private MemoryCacheKeyGenerator keyGenerator;
        private BaseImageDownloader downloader;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        /** 内存缓存按图片地址作键，同一图片只缓存一份，本项为默认行为 */
        public Builder denyCacheImageMultipleSizesInMemory() {
            return this;
        }

        public Builder defaultDisplayImageOptions(DisplayImageOptions options) {
            defaultOptions = options;
            return this;
        }

        public Builder diskCache(LimitedAgeDiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public Builder memoryCache(UsingFreqLimitedMemoryCache memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public Builder threadPoolSize(int size) {
            threadPoolSize = size;
            return this;
        }

        public Builder threadPriority(int priority) {
            threadPriority = priority;
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType type) {
            processingType = type;
            return this;
        }

        public Builder diskCacheFileNameGenerator(FileNameGenerator generator) {
            fileNameGenerator = generator;
            return this;
        }

        public Builder memoryCacheKeyGenerator(MemoryCacheKeyGenerator generator) {
            keyGenerator = generator;
            return this;
        }

        public Builder imageDownloader(BaseImageDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder writeDebugLogs() {
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }
}
