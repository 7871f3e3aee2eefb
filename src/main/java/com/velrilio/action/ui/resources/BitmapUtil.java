package com.velrilio.action.ui.resources;

import android.graphics.Bitmap;

public class BitmapUtil {

	/**
	 * Returns a copy in which the pure black pixels are transparent, so a black image background
	 * does not show.
	 */
	public static Bitmap clearBlack(Bitmap bm) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		// One int per pixel: a 1000 x 1000 bitmap needs 4 MB here, and the same again for the
		// result.
		int[] pixels = new int[width * height];
		bm.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			// Alpha is masked out, so any pixel with RGB 0, even a half-transparent one, becomes
			// fully transparent.
			if ((pixels[i] & 0x00FFFFFF) == 0) {
				pixels[i] = 0;
			}
		}
		// ARGB_8888 keeps the alpha channel whatever the source bitmap's config.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}

}
