/*
 * Reads a photo's EXIF orientation, rotates the decoded bitmap by that many degrees and overwrites
 * the same path as a full-quality JPEG. A missing file, unreadable EXIF, an upright photo or an
 * image that cannot be decoded all return before anything is written.
 */
package com.bravimex.hub.crm.iteration.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 按照片的 EXIF 方向把图片转正并写回原文件。
 */
public class NYPhotoUtil {

    public static void rotatePicture(String path) {
        if (!NYFileUtil.isFileExist(path)) {
            return;
        }
        int degree;
        try {
            // A file without the orientation tag counts as normal, so it is never rewritten.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees; mirrored or other values fall through
            // to 0 and return at the next check.
            degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With filtering on, createBitmap sizes the result to the rotated bounds, so at 90 or 270
        // degrees a 4000x3000 photo becomes 3000x4000.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (FileOutputStream out = new FileOutputStream(path)) {
            rotated.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
