package com.bravimex.common.lib.imgloader.cache.memory.impl;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * 内存缓存：总字节数超过上限时，先移除使用次数最少的位图
 */
public class UsingFreqLimitedMemoryCache {

    private final int sizeLimit;
    private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
    private final Map<String, Integer> usage = new HashMap<String, Integer>();
    private int size;

    public UsingFreqLimitedMemoryCache(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public synchronized Bitmap get(String key) {
        Bitmap bitmap = bitmaps.get(key);
        if (bitmap != null) {
            usage.put(key, usage.get(key) + 1);
        }
        return bitmap;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        remove(key);
        int bytes = bitmap.getByteCount();
        if (bytes > sizeLimit) {
            return;
        }
        while (size + bytes > sizeLimit && !bitmaps.isEmpty()) {
            String leastUsed = null;
            for (Map.Entry<String, Integer> entry : usage.entrySet()) {
                if (leastUsed == null || entry.getValue() < usage.get(leastUsed)) {
                    leastUsed = entry.getKey();
                }
            }
            remove(leastUsed);
        }
        bitmaps.put(key, bitmap);
        usage.put(key, 0);
        size += bytes;
    }

    private void remove(String key) {
        Bitmap old = bitmaps.remove(key);
        if (old != null) {
            usage.remove(key);
            size -= old.getByteCount();
        }
    }
}
