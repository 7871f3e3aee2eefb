/*
 * Re-encodes a customer picture's file as a JPEG under DCIM/SMG and points the record at the new
 * file. Records whose file is absent or cannot be decoded are passed to
 * MstbCrmCustomerPicBusiness.deleteOfStatus3. The result is false only when the JPEG write fails.
 */
package com.bravimex.hub.crm.iteration.common;

import android.content.Context;
import android.graphics.Bitmap;

import com.bravimex.hub.crm.iteration.business.MstbCrmCustomerPicBusiness;
import com.bravimex.hub.crm.iteration.entity.MstbCrmCustomerPic;
import com.bravimex.hub.crm.iteration.photo.NYCompressPhotoUtil;
import com.bravimex.hub.crm.iteration.photo.NYFileUtil;

import java.io.File;

public class BitmapCompressFormatUtil {
	
	public static boolean compressImage2File(Context context,MstbCrmCustomerPic pic) {

		boolean result = true;

		// A null pic also takes this branch, and the method still returns true.
		if (pic == null || pic.path == null || pic.path.length() <= 0 || !NYFileUtil.isFileExist(pic.path)) {
			MstbCrmCustomerPicBusiness.deleteOfStatus3(context, pic);
		} else {

			Bitmap bitmap = NYCompressPhotoUtil.file2Bitmap(pic.path);
			if (bitmap != null) {
				// Bitmaps of 600 bytes or fewer are left as they are, with no record update, and
				// true is returned.
				if (bitmap.getByteCount() > 600) {

					// The file is named by businessId, so compressing again for the same business
					// id overwrites this one file.
					File uploadfile = new File(NYFileUtil.SDPATH +"DCIM/SMG/SMG_" + pic.businessId + ".jpg");

					if (!uploadfile.getParentFile().exists()) {
						uploadfile.getParentFile().mkdirs();
					}

					if (NYCompressPhotoUtil.compressImage2File(bitmap, Bitmap.CompressFormat.JPEG, uploadfile, 600) && uploadfile.exists()) {
						pic.path = uploadfile.getAbsolutePath();
						MstbCrmCustomerPicBusiness.update(context, pic);
					} else {
						result = false;
					}

				}

			} else {
				MstbCrmCustomerPicBusiness.deleteOfStatus3(context, pic);
			}
		}
		
		return result;
	}
}
