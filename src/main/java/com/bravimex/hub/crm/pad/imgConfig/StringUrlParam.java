/*
 * Cuts an image address at its first question mark, so the cache key keeps only what comes before
 * it.
 */
package com.bravimex.hub.crm.pad.imgConfig;

/**
 * 图片地址带有会过期的签名参数（?e=...&token=...），缓存键只取问号前的部分，
 * 这样同一张图片换了签名也能命中缓存。
 */
public class StringUrlParam {

    public static String getUrl(String imageUri) {
        // Null yields an empty string rather than null; for example, a/b.jpg?x=1 gives a/b.jpg.
        if (imageUri == null) {
            return "";
        }
        int index = imageUri.indexOf('?');
        return index < 0 ? imageUri : imageUri.substring(0, index);
    }
}
