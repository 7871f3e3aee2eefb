/*
 * Configures the shared ImageLoader with a disk cache under external storage, a frequency-limited
 * memory cache and a custom downloader, and records that this happened. Callers get the single
 * instance from getInstance and call initImageLoader with a Context before loading images. They
 * can check isInit first to avoid configuring twice.
 */
package com.bravimex.mcommerce.util;

import android.content.Context;
import android.os.Environment;

import com.bravimex.common.lib.imgloader.cache.disc.impl.LimitedAgeDiskCache;
import com.bravimex.common.lib.imgloader.cache.disc.naming.FileNameGenerator;
import com.bravimex.common.lib.imgloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.bravimex.common.lib.imgloader.cache.memory.naming.MemoryCacheKeyGenerator;
import com.bravimex.common.lib.imgloader.core.DisplayImageOptions;
import com.bravimex.common.lib.imgloader.core.ImageLoader;
import com.bravimex.common.lib.imgloader.core.ImageLoaderConfiguration;
import com.bravimex.common.lib.imgloader.core.assist.QueueProcessingType;
import com.bravimex.hub.crm.pad.imgConfig.CrmImageDownloader;
import com.bravimex.hub.crm.pad.imgConfig.StringUrlParam;
import com.bravimex.mcommerce.R;

import java.io.File;

public class ImageLoadUtil {

    private static ImageLoadUtil imageLoadUtil;
    /**
     * Becomes true only after ImageLoader.init returns; nothing resets it.
     */
    private boolean isInit = false;

    private ImageLoadUtil() {

    }

    public static ImageLoadUtil getInstance() {
        if (imageLoadUtil == null) {
            imageLoadUtil = new ImageLoadUtil();
        }
        return imageLoadUtil;
    }

    public void initImageLoader(Context context) {
        File cacheDirectory = new File(Environment.getExternalStorageDirectory()
                + File.separator + "bravimex" + File.separator + "cache");
        if (!cacheDirectory.exists()) {
            cacheDirectory.mkdirs();
        }

        // Failed loads and empty URIs both show the empty drawable, and these options become the
        // defaults for display calls.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.empty)
                .showImageForEmptyUri(R.drawable.empty)
                .build();

        // 3 * 24 * 60 * 60 is 259,200, three days in seconds, as the maximum age of disk files. 8
        // * 1024 * 1024 is 8,388,608 bytes of memory cache, NORM_PRIORITY - 2 is 3, and LIFO loads
        // the newest requests first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .diskCache(new LimitedAgeDiskCache(cacheDirectory, 3 * 24 * 60 * 60))
                .memoryCache(new UsingFreqLimitedMemoryCache(8 * 1024 * 1024)) // You can pass your own memory cache implementation
                .threadPoolSize(5)
                .threadPriority(Thread.NORM_PRIORITY - 2)//线程优先级
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileNameGenerator(new FileNameGenerator() {
                    @Override
                    public String generate(String imageUri) {
                        // File names are the decimal hashCode of what StringUrlParam.getUrl
                        // returns, so they can start with a minus sign, and URIs that map to the
                        // same value share one file.
                        String url = StringUrlParam.getUrl(imageUri);
                        return String.valueOf(url.hashCode());
                    }
                })
                .memoryCacheKeyGenerator(new MemoryCacheKeyGenerator() {
                    @Override
                    public String generateKey(String imageUri) {
                        // Memory keys use that same derived value, unhashed.
                        String url = StringUrlParam.getUrl(imageUri);
                        return url;
                    }
                })
                .imageDownloader(new CrmImageDownloader(context))
                .writeDebugLogs()
                .build();

        ImageLoader.getInstance().init(config);
        isInit = true;
    }

    public boolean isInit() {
        return isInit;
    }
}
