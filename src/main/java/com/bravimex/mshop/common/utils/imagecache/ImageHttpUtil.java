/*
 * Downloads one image over HTTP and decodes it to a Bitmap, with 10-second connect and read
 * timeouts. Any failure, including a bad URL, a timeout or a decode error, returns null instead of
 * throwing, and the finally block disconnects any connection that was opened.
 */
package com.bravimex.mshop.common.utils.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片。
 */
public class ImageHttpUtil {

	public static Bitmap getImageData(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
