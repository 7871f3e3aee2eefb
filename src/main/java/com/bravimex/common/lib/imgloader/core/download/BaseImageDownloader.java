package com.bravimex.common.lib.imgloader.core.download;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按地址取图片数据：http(s)://、file://、assets://、drawable://资源id、content://；不带协议时按本地文件路径
 */
public class BaseImageDownloader {

    protected final Context context;

    public BaseImageDownloader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public InputStream getStream(String imageUri, Object extra) throws IOException {
        if (imageUri.startsWith("http://") || imageUri.startsWith("https://")) {
            HttpURLConnection conn = createConnection(imageUri, extra);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                throw new IOException("HTTP " + code + ": " + imageUri);
            }
            return conn.getInputStream();
        }
        if (imageUri.startsWith("file://")) {
            return new FileInputStream(Uri.parse(imageUri).getPath());
        }
        if (imageUri.startsWith("assets://")) {
            return context.getAssets().open(imageUri.substring("assets://".length()));
        }
        if (imageUri.startsWith("drawable://")) {
            return context.getResources().openRawResource(Integer.parseInt(imageUri.substring("drawable://".length())));
        }
        if (imageUri.startsWith(ContentResolver.SCHEME_CONTENT + "://")) {
            return context.getContentResolver().openInputStream(Uri.parse(imageUri));
        }
        return new FileInputStream(imageUri);
    }

    /** 子类可覆盖以添加请求头等 */
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(20000);
        return conn;
    }
}
