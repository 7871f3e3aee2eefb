/*
 * Downloads share images over HTTP into a fixed local directory and reuses a file that is already
 * there. Each file is named after the last URL segment. getSharePicture checks that cache,
 * downloads with a 20-second connection timeout and hands the body stream to saveFile, which
 * writes it in 1 KB chunks. Other helpers convert between bitmaps, files and streams.
 */
package com.talnolin.share.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.talnolin.share.constants.ShareConstants;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.HttpConnectionParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {
    /**
     * InputStream 转Bitmap
     */
    public static Bitmap InputStream2Bitmap(InputStream is) {
        return BitmapFactory.decodeStream(is);
    }

    /**
     * Always returns the local path: the cached file, the saved file, or the expected path when
     * the server answers with a status other than 200 and nothing is written.
     */
    public String getSharePicture(String url) {
        String path = ShareConstants.SHARE_PIC_PATH + getFileName(url);
        boolean isFileExist = isFileExist(path);
        if (isFileExist) {
            return path;
        }
        // These are declared outside the try so that finally can abort the request and shut down
        // the connection manager after success, an early return or an exception.
        HttpGet httpGet = null;
        DefaultHttpClient httpClient = null;
        try {
            httpGet = new HttpGet(url);
            httpClient = new DefaultHttpClient();
            httpClient.getParams().setIntParameter(
                    HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
            HttpResponse response = httpClient.execute(httpGet);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                return path;
            } else {
                HttpEntity entity = response.getEntity();
                String filePath = saveFile(entity.getContent(), getFileName(url));
                return filePath;
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
        }finally {
            if (httpGet != null) {
                httpGet.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        // Reached only after an IOException; any partly written file has been removed, so the
        // path may point to a missing file.
        return path;
    }

    public String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    public String saveFile(InputStream is, String fileName) throws IOException {
        String path = ShareConstants.SHARE_PIC_PATH;
        String mSDCardStatus = Environment.getExternalStorageState();
        Log.e("SD card Status === ", mSDCardStatus);
        File destDir = new File(path);
        if (!destDir.exists()) {
            // mkdir creates only the last directory level, not missing parents.
            destDir.mkdir();
        }

        File mediaFile = new File(path + fileName);

        if (!mediaFile.exists()) {
            Log.e("create file fail === ", "failed");
        }

        FileOutputStream fos = new FileOutputStream(mediaFile);

        byte[] buf = new byte[1024];
        int ch = -1;
        // read returns the number of bytes actually filled, so a short final chunk is copied
        // exactly, and -1 ends the loop at the end of the stream.
        while ((ch = is.read(buf)) != -1) {
            fos.write(buf, 0, ch);
        }
        is.close();
        fos.close();
        return path + fileName;
    }

    public boolean isFileExist(String path) {
        boolean isFileExist = false;
        File file = new File(path);
        isFileExist = file.exists();
        return isFileExist;
    }

    /**
     * 读取本地图片文件，文件不存在时返回 null
     */
    public Bitmap getBitmap(String path) {
        try {
            File file = new File(path);
            if (file.exists())
                return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isNetPic(String url) {
        // contains matches anywhere in the string, so a URL that has another URL embedded in it
        // also counts.
        return url.contains("http://") || url.contains("https://");
    }

    // Bitmap convert to InputStream
    public InputStream getInputStream(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so the quality argument has no effect, and the whole image is held in
        // memory before it is wrapped as a stream.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }
}
