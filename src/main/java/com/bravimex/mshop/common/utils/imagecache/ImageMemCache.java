/*
 * Holds decoded bitmaps in an LRU map keyed by the image key, and evicts the least recently used
 * entries once their total size goes over the budget.
 */
package com.bravimex.mshop.common.utils.imagecache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存（按字节数限制为可用内存的 1/8）。
 */
public class ImageMemCache {

	private final LruCache<String, Bitmap> cache;

	public ImageMemCache() {
		// maxMemory is in bytes, so a 256 MB heap gives a 32 MB budget.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Measuring each entry in bytes makes the limit use the same unit as maxSize,
				// rather than counting entries.
				return value.getByteCount();
			}
		};
	}

	public Bitmap getImgData(ImageParams params) {
		return cache.get(params.getImageKey());
	}

	public void addBitmapToCache(ImageParams params, Bitmap bitmap) {
		cache.put(params.getImageKey(), bitmap);
	}
}
