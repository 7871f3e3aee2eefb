/*
 * Lists every image row in the shared media store as ImageBean objects. Each cursor row supplies
 * the id, size, title, file path and MIME type of one bean.
 */
package com.example.coverflow;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

	/**
	 * Column order matters because the loop reads by index: 0 is _id, 1 is _size, 2 is title, 3 is
	 * _data (the file path) and 4 is mime_type.
	 */
	private static final String[] IMAGE_COLUMNS = new String[] { "_id", "_size",
			"title", "_data", "mime_type" };

	/**
	 * Queries the external (shared storage) image store; returns an empty list when the cursor is
	 * null.
	 */
	public static List<ImageBean> queryExternalImage(ContentResolver resolver) {
		List<ImageBean> images = new ArrayList<ImageBean>();
		Cursor imageCursor = MediaStore.Images.Media.query(resolver,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_COLUMNS);
		if (imageCursor != null) {
			// On an empty result, moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and the list stays empty.
			imageCursor.moveToFirst();
			while (!imageCursor.isAfterLast()) {
				ImageBean imageBean = new ImageBean();
				imageBean.setId(imageCursor.getInt(0));
				imageBean.setSize(imageCursor.getInt(1));
				imageBean.setName(imageCursor.getString(2));
				imageBean.setPath(imageCursor.getString(3));
				imageBean.setType(imageCursor.getString(4));
				images.add(imageBean);
				imageCursor.moveToNext();
			}
			imageCursor.close();
		}
		return images;
	}

}
