/*
 * Shrinks images either by lowering compression quality or by pixel sampling, then writes the
 * result to a file or returns a Bitmap. The quality methods re-encode in memory, stepping quality
 * down from 100 in steps of 10 until the size in whole kilobytes fits a target or quality reaches
 * 10. The resulting bytes are then saved through NYSavePhotoUtil or decoded back. The sampling
 * methods first read only the image bounds, pick an integer inSampleSize from the larger overshoot
 * of width or height, and decode once at that rate.
 */
package com.bravimex.hub.crm.iteration.photo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 压缩图片工具类
 *缩小图片,主要用于压缩图片
 */
@SuppressLint("InflateParams")
public class NYCompressPhotoUtil {

    /**
     * 缩略图大小调整
     *
     * @param bitmap
     *            源
     * @param w
     *            调整后宽
     * @param h
     *            调整后高
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio changes unless w and h keep the
        // source's proportions. For example, 400x300 to 200x200 gives factors 0.5 and about 0.667.
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);

        // The final true turns on filtering while scaling.
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return bitmap2;
    }

    public static Bitmap file2Bitmap(String path) {
        // Returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 压缩后保存到某个路径下
     *
     * @param expectKb
     *            期望的kb数
     */
    public static boolean compressImage2File(String path, Bitmap.CompressFormat format, File file, int expectKb) {
        Bitmap bitmap = file2Bitmap(path);
        // An unreadable file returns false without writing the target file.
        if (bitmap == null) {
            return false;
        }
        return compressImage2File(bitmap, format, file, expectKb);
    }

    /**
     * 压缩后保存到某个路径下
     *
     * @param expectKb
     *            期望的kb数
     */
    public static boolean compressImage2File(Bitmap bitmap, Bitmap.CompressFormat format, File file, int expectKb) {

        // 设置默认值
        if (expectKb <= 0) {
            expectKb = 600;
        }

        int quality = 100;// 初始化默认最好值
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);

        // Sizes are truncated to whole kilobytes, so 600.9 KB counts as 600 and passes a 600
        // target. Quality goes 100, 90, and so on down to 10, and the loop stops there even if the
        // data is still too large. That oversized data is then saved.
        while (baos.toByteArray().length / 1024 > expectKb && quality > 10) {

            // 清空baos
            baos.reset();
            // 改变quality
            quality = quality - 10;
            if (quality > 0) {
                bitmap.compress(format, quality, baos);
            }
        }
        // The final bytes are written whether or not the target was reached, and the save result
        // is what the method returns.
        boolean bl = NYSavePhotoUtil.saveImage2File(baos.toByteArray(), file);
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bl;
    }

    /**
     * Writes the bitmap at quality 10 first. If that output is still larger than expectKb, it
     * decodes the saved file and runs the quality loop on it, overwriting the same file. The
     * second pass starts from the already compressed image.
     */
    public static boolean compressImage2File11(Bitmap bitmap, Bitmap.CompressFormat format, File file, int expectKb) {

        // 设置默认值
        if (expectKb <= 0) {
            expectKb = 200;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // 先以质量10压缩保存,超出期望大小时再逐级压缩
        bitmap.compress(format, 10, baos);
        boolean bl = NYSavePhotoUtil.saveImage2File(baos.toByteArray(), file);
        // The length is read before reset, because reset empties the buffer.
        int length = baos.toByteArray().length;
        baos.reset();
        try {
            baos.flush();
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // For example, a 250 KB first pass exceeds the default of 200 and triggers the second
        // pass. A 200.5 KB pass truncates to 200 and does not.
        if (length / 1024 > expectKb) {
            return compressImage2File(file2Bitmap(file.getAbsolutePath()), format, file, expectKb);
        }
        return bl;
    }

    /**
     * 根据最大Kb得到合适的bitmap
     *
     * @param maxkb
     *            最大的kb数
     */
    public static Bitmap compressImage2Bitmap(String path, Bitmap.CompressFormat format, int maxkb) {
        Bitmap bitmap = file2Bitmap(path);
        return compressImage2Bitmap(bitmap, format, maxkb);
    }

    /**
     * 根据最大Kb得到合适的bitmap
     *
     * @param maxkb
     *            最大的kb数
     */
    public static Bitmap compressImage2Bitmap(Bitmap bitmap, Bitmap.CompressFormat format, int maxkb) {

        // 设置默认值
        if (maxkb <= 0) {
            maxkb = 100;
        }

        // The quality loop matches the file variant, but the default target is 100 KB. The final
        // bytes are decoded into a new Bitmap whose pixel dimensions are unchanged but which
        // carries the compression loss.
        int quality = 100;// 初始化默认最好值
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(format, quality, baos);

        while (baos.toByteArray().length / 1024 > maxkb && quality > 10) {
            baos.reset();

            quality = quality - 10;
            bitmap.compress(format, quality, baos);
        }

        ByteArrayInputStream is = new ByteArrayInputStream(baos.toByteArray());
        // The parameter is reassigned to the decoded copy. The caller's bitmap is left as it was
        // and is not recycled.
        bitmap = BitmapFactory.decodeStream(is);

        try {
            baos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 压缩图片,根据图片最大宽高按采样率缩小
     * 只能等比例缩小
     *
     * 压缩后保存到指定文件<br>
     * @param path
     *            图片路径
     * @param format
     *            保存格式
     * @param file
     *            指定路径(文件)
     * @param maxWidth
     *            最大宽度
     * @param maxHeigth
     *            最大高度
     * @return 是否操作成功
     */
    public static boolean compressImage2File(String path, Bitmap.CompressFormat format, File file, int maxWidth, int maxHeigth) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 只读取图片尺寸,不分配像素内存,防止内存不足时oom出现
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // The flag must be cleared before the real decode, otherwise the second call would again
        // return only bounds.
        opts.inJustDecodeBounds = false;

        int origionWidth = opts.outWidth;
        int origionHeight = opts.outHeight;

        // 只有实际大于压缩宽高才进行压缩
        int scale = 1;
        // The scale follows whichever side exceeds its limit by the larger factor.
        if (origionWidth > maxWidth) {
            // Integer division truncates. For example, 3000x2000 with limits 1024x1024 gives
            // 3000/1024 = 2 and 2000/1024 = 1, so scale is 2 and the decoded image is 1500x1000,
            // still wider than the limit.
            scale = opts.outWidth / maxWidth;
        }
        if (origionHeight > maxHeigth) {
            scale = Math.max(scale, opts.outHeight / maxHeigth);
        }

        // Keeps inSampleSize at least 1, which decodes at full size.
        if (scale <= 0) {
            scale = 1;
        }

        opts.inSampleSize = scale;
        // ARGB_8888 uses four bytes per pixel, so sampling is the only memory saving in this
        // decode.
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bm = BitmapFactory.decodeFile(path, opts);
        boolean bl = NYSavePhotoUtil.saveImage2File(bm, format, file);

        return bl;
    }

    /**
     * 压缩图片,根据图片最大宽高按采样率缩小
     * 只能等比例缩小
     *
     * @param path
     *            图片路径
     * @param format
     *            保存格式
     * @param maxWidth
     *            最大宽度
     * @param maxHeigth
     *            最大高度
     * @return 压缩后的bitmap
     */
    public static Bitmap compressImage2Bitmap(String path, Bitmap.CompressFormat format, int maxWidth, int maxHeigth) {
        // Uses the same bounds read and sampling as the file variant above. The decoded bitmap is
        // returned directly and is null when BitmapFactory cannot decode the file.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 只读取图片尺寸,不分配像素内存,防止内存不足时oom出现
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inJustDecodeBounds = false;

        int origionWidth = opts.outWidth;
        int origionHeight = opts.outHeight;

        // 只有实际大于压缩宽高才进行压缩
        int scale = 1;
        if (origionWidth > maxWidth) {
            scale = opts.outWidth / maxWidth;
        }
        if (origionHeight > maxHeigth) {
            scale = Math.max(scale, opts.outHeight / maxHeigth);
        }

        if (scale <= 0) {
            scale = 1;
        }

        opts.inSampleSize = scale;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bm = BitmapFactory.decodeFile(path, opts);

        return bm;
    }
}
