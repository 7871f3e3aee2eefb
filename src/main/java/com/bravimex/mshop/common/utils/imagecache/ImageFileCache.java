/*
 * Keeps decoded images as PNG files in an images folder on external storage, one file per image
 * key. Saving and reading both build the path through file(), so a save and a later read agree
 * only when their params give the same key.
 */
package com.bravimex.mshop.common.utils.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.bravimex.mshop.common.constants.AppConstants;
import com.bravimex.mshop.common.utils.encryption.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片存储卡缓存：文件名为图片键（地址加更新时间）的 MD5。
 */
public class ImageFileCache {

	private File file(ImageParams params) {
		File dir = new File(Environment.getExternalStorageDirectory(), AppConstants.APP_FILES_DIR + "/images");
		return new File(dir, MD5.getMD5Str(params.getImageKey()));
	}

	public Bitmap getImgData(ImageParams params) {
		File file = file(params);
		// A missing file yields null, and decodeFile also returns null for a file it cannot
		// decode.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void saveBitmapToSdcard(ImageParams params, Bitmap bitmap) {
		File file = file(params);
		// Creates the images folder on the first save; mkdirs does nothing when the folder already
		// exists.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			// Removes a partly written file so a later read doesn't decode a broken image.
			file.delete();
		}
	}
}
