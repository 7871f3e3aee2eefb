/*
 * Loads bitmaps on one shared pool of three threads. loadImageData always downloads from the
 * network, stores the result in the memory and sdcard caches and posts it to the caller's Handler,
 * while getCacheImageData reads only those caches, memory first.
 */
package com.bravimex.mshop.common.utils.imagecache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.bravimex.mshop.common.utils.LogUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片
 * 图片加载需要的参数放到 ImageParams 类中；
 * 查找缓存时先在内存中查找，再在sdcard上图片缓存里查找；
 * 从网络获取的图片会缓存于内存和sdcard上，并通过 handler 传递。
 */
public class AsynImageLoader {
	// 日志记录标记
	private static final String TAG = "AsynImageLoader";
	// 线程数量
	private static final int THREAD_NUM = 3;

	// 使用单例模式
	private static AsynImageLoader instance;
	/**
	 * Synchronized so two threads calling at once cannot create two instances and two pools.
	 */
	public static synchronized AsynImageLoader getInstance() {
		if (instance == null)
			instance = new AsynImageLoader();
		return instance;
	}
	
	// 线程池
	private ExecutorService executorService;
	// 内存缓存
	private ImageMemCache memCache;
	// sd卡缓存
	private ImageFileCache fileCache;
	
	// 构造函数
	private AsynImageLoader() {
		executorService = Executors.newFixedThreadPool(THREAD_NUM);
		memCache = new ImageMemCache();
		fileCache = new ImageFileCache();
	}

	/**
	 * 异步加载图片数据方法，通过 handler 传递数据
	 * @param imageParams
	 * @param handler
	 */
	public void loadImageData(ImageParams imageParams, Handler handler) {
		// The returned Future is dropped, so an exception inside the task, such as a null url,
		// reaches neither the caller nor the handler.
		executorService.submit(new ImgLoadTask(handler, imageParams));
	}
	
	/**
	 * 直接获取缓存图片数据，只查找本地缓存
	 * @param imageParams
	 * @return
	 */
	public Bitmap getCacheImageData(ImageParams imageParams) {
		Bitmap imgData = memCache.getImgData(imageParams);
		if(imgData==null){
			// Reached only on a memory miss; the result is null when neither cache holds the
			// image.
			imgData = fileCache.getImgData(imageParams);
		}
		return imgData;
	}

	/**
	 * 单个线程加载图片
	 */
	private class ImgLoadTask implements Callable<Void> {
		private ImageParams imageParams;
		private Handler handler;

		public ImgLoadTask(Handler handler, ImageParams imageParams) {
			this.imageParams = imageParams;
			this.handler = handler;
		}

		@Override
		public Void call() {
			Message msg = new Message();
			// The message carries only the Bitmap in obj.
			msg.obj = loadImage(imageParams);
			// A failed download sends no message, so the handler gets nothing rather than a null.
			if (msg.obj != null) {
				// 已经获取到图片
				handler.sendMessage(msg);
			}
			return null;
		}
	}

	/**
	 * 加载图片方法，从网络获取图片数据
	 * @param imageParams
	 * @return
	 */
	private Bitmap loadImage(ImageParams imageParams) {
		Bitmap bitmap = null;
		
		// 从网络下载图片
		bitmap = ImageHttpUtil.getImageData(imageParams.url.trim());
		if (bitmap != null) {
			LogUtil.d(TAG, "从网络获取到了图片数据，url = ", imageParams.url);
			// 保存到内存和sdcard缓存
			memCache.addBitmapToCache(imageParams, bitmap);
			fileCache.saveBitmapToSdcard(imageParams, bitmap);
		} else {
			LogUtil.d(TAG, "获取图片数据失败，url = ", imageParams.url);
		}
		return bitmap;
	}

}
