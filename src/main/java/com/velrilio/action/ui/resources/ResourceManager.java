/*
 * Loads bitmaps from app assets through a context set by init, which must run before any getter. A
 * static map shared by all getters caches decoded bitmaps by path. get stores plain decodes,
 * getClearBlack stores them after BitmapUtil.clearBlack, and getNoCahce only reads the map.
 */
package com.velrilio.action.ui.resources;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ResourceManager {
	public final static String IMG_DIALOG_BG = "img/dialog/belle_frame.png";
	public final static String IMG_LAYOUT_BG = "img/common/bg.png";
	/**
	 * Keyed by asset path alone, so whichever of get or getClearBlack loads a path first decides
	 * the bitmap that both of them return.
	 */
	private static Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private static Context context;

	public static void init(Context con) {
		context = con;
	}
	
	public static void closeQuietly(InputStream inputSteram) {
		if (inputSteram != null) {
			try {
				inputSteram.close();
			} catch (Exception e) {
			}
		}
	}
	
	public static Bitmap getNoCahce(String path) {
		// A cached entry wins. Otherwise the asset is decoded again on every call and not stored.
		// On failure the error is logged and cache.get returns null.
		if (!cache.containsKey(path)) {
			AssetManager as = context.getAssets();
			InputStream ins = null;
			try {
				ins = as.open(path);
				return BitmapFactory.decodeStream(ins);
			} catch (Exception e) {
				Log.e("The Error is ", e.getMessage(), e);
			} finally {
				closeQuietly(ins);
			}
		}
		return cache.get(path);
	}

	public static Bitmap get(String path) {
		if (!cache.containsKey(path)) {
			AssetManager as = context.getAssets();
			InputStream ins = null;
			try {
				ins = as.open(path);

				Bitmap bm = BitmapFactory.decodeStream(ins);
				// A null decode result is stored too, and containsKey then stops later calls from
				// retrying that path.
				cache.put(path, bm);
			} catch (Exception e) {
				
			} finally {
				closeQuietly(ins);
			}
		}
		return cache.get(path);
	}

	public static Bitmap getClearBlack(String path) {
		if (!cache.containsKey(path)) {
			AssetManager as = context.getAssets();
			InputStream ins = null;
			try {
				ins = as.open(path);

				Bitmap bm = BitmapFactory.decodeStream(ins);
				bm = BitmapUtil.clearBlack(bm);

				cache.put(path, bm);
			} catch (Exception e) {
				
			} finally {
				closeQuietly(ins);
			}
		}
		return cache.get(path);
	}

}
