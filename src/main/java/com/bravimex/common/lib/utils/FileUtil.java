/*
 * Gives one shared instance with helpers for files and images. It can resolve a content or file
 * Uri to a local path, copying the content into the cache directory when no path can be queried.
 * It can also write byte arrays, decoded Base64 images and compressed bitmaps into a directory.
 * The two album savers write through the directory-creating logic and then send a media-scanner
 * broadcast so the new file is picked up by the gallery. Every save method reports failure as
 * false rather than throwing an I/O error.
 */
package com.bravimex.common.lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写与相册保存
 */
public class FileUtil {

    private static FileUtil instance;

    /**
     * Lazily creates the single instance. The method is synchronized so concurrent first calls
     * cannot create two. The class keeps no other state, so the instance only groups the methods.
     */
    public static synchronized FileUtil getInstance() {
        if (instance == null) {
            instance = new FileUtil();
        }
        return instance;
    }

    /** Uri对应的本地文件路径；content uri无路径时复制到缓存目录 */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri, or a Uri with no scheme, already carries its file path, so no resolver query
        // is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Asks the provider for the DATA column. If it returns a non-null path, that path is
            // used directly. Providers without that column throw, and that is caught below so the
            // method falls back to copying.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // 无DATA列，复制到缓存
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The fallback copy gets a fresh name from the current time in milliseconds, for example
        // "pick_1590000000000" in the app cache directory. Repeated picks therefore produce
        // separate files.
        File out = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream, so the loop stops there. Up to 8192 bytes are
            // copied per pass.
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** 写文件（覆盖），目录不存在时创建 */
    public boolean saveFileToPath(String dirPath, String fileName, byte[] data) {
        File dir = new File(dirPath);
        // The directory is created with all missing parents. It is a failure only when it is
        // absent and cannot be created. An existing file with the same name is overwritten.
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream os = new FileOutputStream(new File(dir, fileName))) {
            os.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Base64图片（可带data:前缀）存入相册目录并通知媒体库 */
    public boolean saveBase64ToAlbum(Context context, String base64Data, String fileName, String dirPath) {
        if (base64Data == null) {
            return false;
        }
        int comma = base64Data.indexOf(',');
        // A data-URL prefix is removed up to the first comma. For example,
        // "data:image/png;base64,iVBO" becomes "iVBO". Plain Base64 without the "data:" prefix is
        // decoded unchanged.
        String data = base64Data.startsWith("data:") && comma > 0 ? base64Data.substring(comma + 1) : base64Data;
        byte[] bytes;
        try {
            // Android's Base64.decode throws IllegalArgumentException on malformed input, and that
            // becomes a false result.
            bytes = Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (!saveFileToPath(dirPath, fileName, bytes)) {
            return false;
        }
        // Scanning runs only after the bytes were written successfully. It points at the same
        // dirPath and fileName that saveFileToPath used.
        scanFile(context, new File(dirPath, fileName));
        return true;
    }

    /** 位图按格式压缩存入相册目录并通知媒体库 */
    public boolean saveImageToGallery(Context context, String dirPath, String fileName, Bitmap.CompressFormat format, Bitmap bitmap) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, fileName);
        try (OutputStream os = new FileOutputStream(file)) {
            // The bitmap is written at quality 100 in the requested format. When compress returns
            // false, the method returns false and no scan is sent.
            if (!bitmap.compress(format, 100, os)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        scanFile(context, file);
        return true;
    }

    private void scanFile(Context context, File file) {
        // The ACTION_MEDIA_SCANNER_SCAN_FILE broadcast with a file Uri asks the media scanner to
        // index this one file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
